/*
 * Backs up through SettingsActivity's backup preference and restores through its recovery
 * preference, checking what a restore brings back. confirmInSettings calls a preference's click
 * listener directly, confirms the "backup_and_restore" question and waits for the background work;
 * trips counts diary rows with a given comment. The first test loses a trip and a bait photo after
 * the backup and expects both back. The second halves the backed-up database XML file and expects
 * the restore to report something other than success and leave the current trip in place.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.lormetix.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private static void confirmInSettings(SettingsActivity settings, String preferenceKey) throws Exception {
        AppSettingsFragment fragment = (AppSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("Settings");
        Preference preference = fragment.findPreference(preferenceKey);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        AppHost.idle();
        // Backup and recovery ask through the same dialog tag, so one helper serves both
        // preference keys.
        DialogFragment question = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("backup_and_restore");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backup or restore runs in the background; without this wait the assertions would
        // read the data before it changes.
        AppHost.waitForBackgroundWork();
    }

    private static int trips(MainActivity main, String comment) {
        // count(*) always returns one row, so moveToFirst needs no check and zero means no match.
        try (Cursor cursor = main.database.rawQuery("select count(*) from diary where _comment='" + comment + "'")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void aRestoreBringsBackTheDataAndPhotosOfTheBackup() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_comment", "Ice fishing", "_shared", 0, "_deleted", 0);
        // The photo lives in the app directory and a bait row points at it; the restore must bring
        // the file back, not only the row.
        File baitPhoto = new File(FileUtils.getAppDirectory(main), "bait_1_1700000000000.jpg");
        try (FileOutputStream out = new FileOutputStream(baitPhoto)) {
            out.write(new byte[] {1, 2, 3});
        }
        AppHost.insert(main.database, "bait", "_name", "Worm", "_photo", baitPhoto.getPath(), "_shared", 0, "_deleted", 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        confirmInSettings(settings, "backup_button");
        // The trip rows and the photo file go after the backup, so only the restore can bring them
        // back.
        main.database.deleteOrMarkAll("diary", true);
        assertTrue(baitPhoto.delete());
        assertEquals(0, trips(main, "Ice fishing"));

        confirmInSettings(settings, "recovery_button");
        assertEquals(1, trips(main, "Ice fishing"));
        assertTrue(baitPhoto.isFile());
    }

    @Test
    public void aBackupWhoseDatabaseFileIsCutShortRestoresNothingAndKeepsTheData() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_comment", "Ice fishing", "_shared", 0, "_deleted", 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        confirmInSettings(settings, "backup_button");
        // The backup reports in an "info" dialog; dismissing it leaves the recovery's own info
        // dialog as the one read below.
        AppHost.alertDialog(settings, "info").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        try (RandomAccessFile xml = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "fisherman/backup/fisherman_db.xml"), "rw")) {
            // Halving the length cuts the XML off in its middle, so the file can no longer be read
            // whole.
            xml.setLength(xml.length() / 2);
        }

        confirmInSettings(settings, "recovery_button");
        TextView message = AppHost.alertDialog(settings, "info").findViewById(android.R.id.message);
        // The message only has to differ from the success text, not match a particular error.
        assertNotEquals(settings.getString(R.string.recovery_success), message.getText().toString());
        // The trip inserted before the backup is still counted once: the failed restore left the
        // live data as it was.
        assertEquals(1, trips(main, "Ice fishing"));
    }
}
