/*
 * Follows settings changes through to what the app shows and stores. The weight test reads a
 * trip's weight text from the diary, switches weight_unit in SettingsActivity, follows the restart
 * intent the change starts, and reads the text again. The update test brings up the new_version
 * dialog by setting current_version to 0, then checks the preferences its buttons write.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reads the weight text of the first diary row; a trip must already be stored, and the wait
     * lets the list fill after activateItem(-1).
     */
    private static String tripWeight(MainActivity main) throws InterruptedException {
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        diary.activateItem(-1);
        AppHost.waitForBackgroundWork();
        return ((TextView) diary.getListView().getChildAt(0).findViewById(R.id.diaryWeight)).getText().toString();
    }

    @Test
    public void aUnitChangedInSettingsIsShownInTheDiary() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_weight", 2.0, "_shared", 0, "_deleted", 0);
        String inKilograms = tripWeight(main);

        AppHost.chooseInDrawer(main, R.id.drawer_settings);
        // The settings drawer item starts SettingsActivity for a result, and the screen is built
        // from that intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppSettingsFragment fragment = (AppSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("Settings");
        ListPreference weight = (ListPreference) fragment.findPreference("weight_unit");
        // As the list dialog does when Pounds is picked.
        if (weight.callChangeListener("3")) {
            weight.setValue("3");
        }
        // The accepted change starts a new main screen and finishes settings, and the test starts
        // that intent itself.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertTrue(settings.isFinishing());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AppHost.waitForBackgroundWork();
        String inPounds = tripWeight(restarted);
        // The same 2.0 trip reads kg before the change and lb after; each message argument shows
        // the actual text if an assertion fails.
        assertTrue(inKilograms, inKilograms.contains("kg"));
        assertTrue(inPounds, inPounds.contains("lb"));
    }

    @Test
    public void theUpdateDialogShowsTheChangelogAndWritesTheSharingChoices() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // current_version 0 with firstLoad false brings up the new_version dialog at start.
        preferences.edit().putBoolean("firstLoad", false).putInt("current_version", 0).commit();
        MainActivity main = AppHost.startMainActivity();
        AlertDialog update = AppHost.alertDialog(main, "new_version");

        Button changelog = update.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.changelog), changelog.getText().toString());
        // The neutral button toggles. The first click shows the changelog and hides the sharing
        // controls; the second click shows the sharing controls again.
        changelog.performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.showChangeLog).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.changeShareSetting).getVisibility());
        changelog.performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.changeShareSetting).getVisibility());

        ((Spinner) update.findViewById(R.id.spinnerShareDiary)).setSelection(0);
        ((Spinner) update.findViewById(R.id.spinnerShareTrophy)).setSelection(1);
        ((SwitchCompat) update.findViewById(R.id.switchShareWifi)).setChecked(false);
        // OK writes the spinner positions as the strings "0" and "1", the switch as only_wifi
        // false, and current_version as 1. Because getBoolean defaults to true, reading false
        // shows the switch was written.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertEquals("0", preferences.getString("share_diary", ""));
        assertEquals("1", preferences.getString("share_trophy", ""));
        assertEquals(false, preferences.getBoolean("only_wifi", true));
        assertEquals(1, preferences.getInt("current_version", 0));
    }
}
