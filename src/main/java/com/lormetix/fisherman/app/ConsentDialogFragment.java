/*
 * Builds the consent dialog: an AlertDialog whose body is the inflated consent layout, with three
 * buttons that each get their own listener holding this fragment, the shared settings and the
 * activity. The learn-more text is underlined and made clickable only when an activity is
 * available, and a click on it opens a further dialog through ConsentLearnMoreListener. The one
 * framework button, labelled with the system cancel string, has no listener, so it only dismisses
 * the dialog.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormetix.common.BaseDialogFragment;

public class ConsentDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        androidx.fragment.app.FragmentActivity context = getActivity();
        AppSettings settings = AppSettings.getInstance();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent because the AlertDialog supplies the container
        // when setView attaches it, which is why the lint warning is suppressed.
        @SuppressLint("InflateParams") View consentQueryView = inflater.inflate(R.layout.eu_consent, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.app_name);

        Button btnYes = consentQueryView.findViewById(R.id.btn_consent_yes);
        Button btnNo = consentQueryView.findViewById(R.id.btn_consent_no);
        Button btnPremium = consentQueryView.findViewById(R.id.btn_pay);

        btnYes.setOnClickListener(new PersonalizedConsentListener(this, settings, context));
        btnNo.setOnClickListener(new NonPersonalizedConsentListener(this, settings, context));
        btnPremium.setOnClickListener(new PremiumDialogClickListener(this, settings, context));

        TextView view = consentQueryView.findViewById(R.id.tv_learn_more);
        if (context != null) {
            String whatLearn = context.getResources().getString(R.string.consent_learn_more);
            SpannableString underText = new SpannableString(whatLearn);
            // The span runs from 0 to the string's length, so the whole label is underlined to
            // look like a link.
            underText.setSpan(new UnderlineSpan(), 0, underText.length(), 0);
            view.setText(underText);

            view.setOnClickListener(new ConsentLearnMoreListener(this, context));
        }

        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setView(consentQueryView);
        return builder.create();
    }
}
