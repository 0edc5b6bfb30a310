/*
 * Keeps a preference's summary in step with its new value. List preferences show the display entry
 * for the chosen value, and other preferences show the raw string. It also restarts the main
 * activity when the language or theme choice differs from the stored settings.
 */
package com.lormetix.fisherman.app;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

class ChangeListener implements Preference.OnPreferenceChangeListener {
    private final AppSettingsFragment fragment;

    ChangeListener(AppSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        String preferenceKey = preference.getKey();
        // Stays -1 for non-list preferences, so the language and theme checks below never trigger
        // a restart for them.
        int selectionIndex = -1;
        if (preference instanceof ListPreference) {
            // For list preferences, look up the display value of the selected index.
            ListPreference listPreference = (ListPreference) preference;
            selectionIndex = listPreference.findIndexOfValue(stringValue);
            // A value missing from the list gives index -1, which clears the summary instead of
            // indexing out of range.
            preference.setSummary((selectionIndex >= 0) ? listPreference.getEntries()[selectionIndex] : null);
        }
        else {
            // For other preferences, use the value's simple string representation.
            preference.setSummary(stringValue);
        }
        // Check if application language changed
        if (preferenceKey.equalsIgnoreCase("app_lang")) {
            // Comparing against the stored index means picking the language already in use causes
            // no restart.
            if (selectionIndex >= 0 && AppSettings.getInstance().languageIndex != selectionIndex) {
                fragment.restartMainActivity();
            }
        }
        // Check if theme changed
        if (preferenceKey.equalsIgnoreCase("app_style")) {
            if (selectionIndex >= 0 && AppSettings.getInstance().themeIndex != selectionIndex) {
                fragment.restartMainActivity();
            }
        }
        // Always returns true, so the new value is kept.
        return true;
    }
}
