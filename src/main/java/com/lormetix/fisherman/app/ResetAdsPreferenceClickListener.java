/*
 * Preference click handler that asks for confirmation before resetting ad consent. It builds a
 * ConfirmDialog with the ads header, a confirmation question and a warning icon resolved from the
 * theme. It then wires in ResetAdsConfirmListener to do the reset.
 */
package com.lormetix.fisherman.app;

import android.view.ContextThemeWrapper;

import androidx.preference.Preference;

import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.SystemUtils;

class ResetAdsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final AppSettingsFragment fragment;

    ResetAdsPreferenceClickListener(AppSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final ContextThemeWrapper context = this.fragment.getActivity();
        // A fragment no longer attached to an activity returns false, which leaves the click
        // unhandled.
        if (context == null) {
            return false;
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessageResources(
                R.string.pref_header_ads,
                R.string.shure_qry,
                SystemUtils.resolveThemeAttribute(context,R.attr.warning_resource_src),
                context.getResources()
        );
        dialog.callback = new ResetAdsConfirmListener(this, context);

        dialog.show(this.fragment.getActivity().getSupportFragmentManager(), "reset_ads");

        return true;
    }
}
