/*
 * Preference change listener that refreshes the summary. List preferences show the matching entry,
 * boolean values leave the summary untouched, and other values show their string.
 */
package com.lormetix.fisherman.app;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

final class SummaryProvider implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            String stringValue = newValue.toString();
            ListPreference listPreference = (ListPreference) preference;
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            // A value missing from the list gives index -1 and clears the summary.
            preference.setSummary((prefIndex >= 0) ? listPreference.getEntries()[prefIndex] : null);
        }
        else if (!(newValue instanceof Boolean)) {
            // Other non-boolean preferences use the value's simple string representation.
            preference.setSummary(newValue.toString());
        }
        // Always accepts the change.
        return true;
    }
}
