/*
 * Shows the app settings dialog, with two spinners for the diary and trophy sharing options, a
 * Wi-Fi-only switch, and a changelog web view in the same layout. onCreateDialog fills the widgets
 * from the AppSettings singleton and sends OK to ShareSettingsListener. onStart then gives the
 * neutral button a ChangelogToggleListener. That listener swaps the two panels using the view and
 * flag fields kept here.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

public class SettingsDialogFragment extends com.lormetix.common.BaseDialogFragment {

    /**
     * Set in onCreateDialog and read by the adapter's dropdown rows to choose their selector.
     */
    private AppSettings prefs;

    /**
     * The settings panel and the changelog view, both assigned in onCreateDialog and shown or
     * hidden by ChangelogToggleListener.
     */
    View changeSettingView;
    WebView changeLogView;
    /**
     * True while the changelog panel is shown; ChangelogToggleListener inverts it on each click.
     */
    boolean showingChangeLog = false;
    /**
     * When true, the next switch to the changelog reloads its page once and sets this back to
     * false.
     */
    boolean changeLogPending = false;

    @Override
    public void onStart() {
        super.onStart();
        // The button is fetched here, not in onCreateDialog, because AlertDialog creates its
        // buttons only when the dialog is shown. A listener set directly on the button also stops
        // the neutral button from dismissing the dialog.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button changelogButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        changelogButton.setOnClickListener(new ChangelogToggleListener(this, alertDialog));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        prefs = AppSettings.getInstance();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.edit_settings, null);
        final FragmentActivity activity = getActivity();

        Spinner spinner_diary = dialogView.findViewById(R.id.spinnerShareDiary);
        String[] share_diary_titles = getResources().getStringArray(R.array.pref_share_diary_titles);
        // ShareOptionAdapter fills the platform's simple spinner layouts with these titles.
        ArrayAdapter<String> adapter = new ShareOptionAdapter(activity, share_diary_titles);
        spinner_diary.setAdapter(adapter);
        // prefs.shareDiary and prefs.shareTrophy are used as spinner positions, so each must lie
        // within its loaded title array.
        spinner_diary.setSelection(prefs.shareDiary);

        Spinner spinner_trophy = dialogView.findViewById(R.id.spinnerShareTrophy);
        String[] share_trophy_titles = getResources().getStringArray(R.array.pref_share_trophy_titles);
        adapter = new ShareOptionAdapter(activity, share_trophy_titles);
        spinner_trophy.setAdapter(adapter);
        spinner_trophy.setSelection(prefs.shareTrophy);

        SwitchCompat switch_wifi = dialogView.findViewById(R.id.switchShareWifi);
        switch_wifi.setChecked(prefs.onlyWifi);

        changeSettingView = dialogView.findViewById(R.id.changeShareSetting);
        changeLogView = dialogView.findViewById(R.id.showChangeLog);
        // The changelog page is loaded up front, using the "_b" asset for theme index 0, so the
        // first switch to it needs no load unless changeLogPending is set.
        changeLogView.loadUrl("file:///android_asset/" +
                getResources().getString(R.string.new_version_msg) + (AppSettings.getInstance().themeIndex == 0 ? "_b" : "") + ".html"
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setView(dialogView);
        builder.setPositiveButton(android.R.string.ok, new ShareSettingsListener(
                this, activity, spinner_diary, spinner_trophy, switch_wifi
        ));
        // The listener is null here; onStart attaches the real handler once the button exists.
        builder.setNeutralButton(R.string.changelog, null);

        return builder.create();
    }

    /**
     * Adapter for the share-option titles that inflates a platform spinner layout for each row and
     * writes the title into its text1 view.
     */
    private class ShareOptionAdapter extends ArrayAdapter<String> {

        final Context context;

        ShareOptionAdapter(Context current_context, String[] string_resources) {
            // Resource id 0 is passed because bindItemView receives the layout on every call.
            super(current_context, 0, string_resources);
            context = current_context;
        }

        private View bindItemView(int position, View current_view, ViewGroup parent, int resource_id) {
            String title = getItem(position);

            PlaceViewHolder holder;
            View view = current_view;
            // A recycled view must carry the holder tag set here, or the cast below fails.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(resource_id, parent, false);
                holder = new PlaceViewHolder();
                holder.nameView = view.findViewById(android.R.id.text1);
                view.setTag(holder);
            } else {
                holder = (PlaceViewHolder) view.getTag();
            }

            holder.nameView.setText(title);
            return view;
        }

        @Override
        public View getDropDownView(int position, View current_view, ViewGroup parent) {
            // Dropdown rows use the dropdown item layout; the closed spinner uses the plain item
            // layout below.
            View view = bindItemView(position, current_view, parent, android.R.layout.simple_spinner_dropdown_item);
            // Theme index 0 gives the dark selector; any other index gives the light one.
            if (prefs.themeIndex == 0)
                view.setBackgroundResource(R.drawable.preference_list_selector_dark);
            else
                view.setBackgroundResource(R.drawable.preference_list_selector_light);
            return view;
        }

        @Override
        public View getView(int position, View current_view, ViewGroup parent) {
            return bindItemView(position, current_view, parent, android.R.layout.simple_spinner_item);
        }
    }
}
