/*
 * Builds a dialog that shows the app's privacy policy link and the ad providers reported by the
 * consent library, and each provider row opens that provider's policy when tapped. onCreateDialog
 * inflates the layout, wires the link text, fills a ListView through the inner adapter, and
 * returns an AlertDialog with a single button. The adapter stores each provider's policy URL as
 * the tag of the row's id TextView. The item click listener reads the URL back from that tag, so
 * both depend on the PlaceViewHolder kept in the row's tag.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.BaseDialogFragment;
import com.lormetix.common.SystemUtils;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;

import java.util.List;

//----------------------------------------------------------------------------------------------------------------------
public class ConsentMoreDialog extends BaseDialogFragment {

    /**
     * Empty public constructor, which the fragment framework needs to recreate the dialog.
     */
    public ConsentMoreDialog() { }

    @Override
    @SuppressWarnings("all")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class result is discarded; only the AlertDialog built below is returned.
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = getActivity();

        // Inflated without a parent because the builder attaches the view to the dialog through
        // setView.
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.eu_consent_more, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.privacy_policy);

        // set html text in alert
        TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
        // The anchor text is the app name from resources, so the link reads as the app's name.
        SystemUtils.setHtmlText(tvPrivacy, "<a href=http://app-site.example/privacy_policy.html>" + getResources().getString(R.string.app_name) + "</a>");

        // make links work
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setOnClickListener(new PrivacyPolicyClickListener(this, activity));

        // Providers come from the consent library's current state; an empty list leaves the
        // ListView with no rows.
        List<AdProvider> providers = ConsentInformation.getInstance(activity).getAdProviders();

        // create providers list
        ProviderAdapter adapter = new ProviderAdapter(getActivity(), providers);
        ListView lvProviders = view.findViewById(android.R.id.list);
        lvProviders.setAdapter(adapter);
        // Rows keep no selection state; a tap is handled only by the item click listener.
        lvProviders.setItemsCanFocus(false);
        lvProviders.setChoiceMode(ListView.CHOICE_MODE_NONE);
        lvProviders.setOnItemClickListener(new ConsentMoreItemClickListener(this, activity));

        // The single button has no listener, so pressing it only dismisses the dialog.
        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setView(view);

        Dialog dialog = builder.create();
        return dialog;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Adapter

    @SuppressWarnings("unused")
    private class ProviderAdapter extends ArrayAdapter<AdProvider> {
        private final Context context;

        @SuppressWarnings("all")
        ProviderAdapter(Context context, List<AdProvider> values) {
            // Resource id 0 is passed because getView inflates rows itself and never relies on the
            // base class's default row view.
            super(context, 0, values);
            this.context = context;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            AdProvider item = getItem(position);
            // A null item gives an empty URL, which the click listener treats as nothing to open.
            String policyUrl = item != null ? item.getPrivacyPolicyUrlString() : "";
            if (view == null) { // view recycling
                // if convertView doesn't exist then inflate and generate holder
                view = LayoutInflater.from(context).inflate(R.layout.text_row_view1, parent, false);
                PlaceViewHolder holder = new PlaceViewHolder();
                holder.idView = view.findViewById(R.id.textId);
                holder.nameView = view.findViewById(R.id.textName);
                view.setTag(holder);
    
                // Both branches set the URL tag on every call, because a recycled row still
                // carries the previous provider's URL.
                holder.idView.setTag(policyUrl);
            }
            else {
                PlaceViewHolder holder = (PlaceViewHolder)view.getTag();
                holder.idView.setTag(policyUrl);
            }
            // and then you are ready to go
            PlaceViewHolder tag = (PlaceViewHolder)view.getTag();
            // set data to your views in each row
            if (tag != null && item != null) {
                tag.idView.setText(String.valueOf(item.getId()));
                tag.nameView.setText(item.getName());
            }
            return view;
        }
    }

}
//----------------------------------------------------------------------------------------------------------------------
