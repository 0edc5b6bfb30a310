/*
 * Switches the settings dialog between its settings panel and its changelog web view, and relabels
 * the neutral button with the name of the panel it will switch to next. The fragment's
 * showingChangeLog flag holds the panel now shown. When changeLogPending is set, the page reloads
 * once on the next switch to the changelog.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ChangelogToggleListener implements View.OnClickListener {

    final AlertDialog alertDialog;
    final SettingsDialogFragment fragment;

    ChangelogToggleListener(SettingsDialogFragment settings_fragment, AlertDialog alert_dialog) {
        fragment = settings_fragment;
        alertDialog = alert_dialog;
    }

    @Override
    public void onClick(View view) {
        if (fragment.showingChangeLog) {
            fragment.changeLogView.setVisibility(View.GONE);
            fragment.changeSettingView.setVisibility(View.VISIBLE);
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.changelog);
        } else {
            fragment.changeSettingView.setVisibility(View.GONE);
            fragment.changeLogView.setVisibility(View.VISIBLE);
            if (fragment.changeLogPending) {
                // Theme index 0 selects the asset variant with the "_b" suffix; any other index
                // uses the plain name.
                String html_suffix = AppSettings.getInstance().themeIndex == 0 ? "_b" : "";
                fragment.changeLogView.loadUrl("file:///android_asset/" +
                        fragment.getResources().getString(R.string.new_version_msg) + html_suffix + ".html");
                // Clearing the flag keeps later switches from reloading the page again.
                fragment.changeLogPending = false;
            }
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.menu_settings);
        }
        // The flag is inverted last, so both branches test the state from before the click.
        fragment.showingChangeLog = !fragment.showingChangeLog;
    }
}
