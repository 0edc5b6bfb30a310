/*
 * Click handler for the consent dialog's learn-more text that shows a ConsentMoreDialog through
 * the activity's support fragment manager under a fixed tag.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class ConsentLearnMoreListener implements View.OnClickListener {
    final ConsentDialogFragment outer;
    final androidx.fragment.app.FragmentActivity fragment;

    ConsentLearnMoreListener(ConsentDialogFragment consentDialogFragment, androidx.fragment.app.FragmentActivity context) {
        outer = consentDialogFragment;
        fragment = context;
    }

    @Override
    public void onClick(View view) {
        new ConsentMoreDialog().show(fragment.getSupportFragmentManager(), "consent_query_more_view");
    }
}
