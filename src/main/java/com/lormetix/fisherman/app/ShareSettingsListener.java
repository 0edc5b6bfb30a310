/*
 * Saves the data-sharing choices from the settings dialog into default shared preferences when OK
 * is pressed, then dismisses the dialog. The two spinner positions are stored under share_diary
 * and share_trophy, and the Wi-Fi switch under only_wifi.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

/**  Когда нажимаем ОК, сохраняем параметры передачи данных. */
class ShareSettingsListener implements DialogInterface.OnClickListener {

    final SettingsDialogFragment dialog;
    final Spinner diarySpinner;
    final Spinner trophySpinner;
    final Context context;
    final SwitchCompat wifiSwitch;

    ShareSettingsListener(SettingsDialogFragment diag, Context c, Spinner s1, Spinner s2, SwitchCompat switchCompat) {
        dialog = diag;
        context = c;
        diarySpinner = s1;
        trophySpinner = s2;
        wifiSwitch = switchCompat;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Записываем настройки
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Positions are stored as text, so the third item is saved as "2".
        ed.putString("share_diary", String.valueOf(diarySpinner.getSelectedItemPosition()));
        ed.putString("share_trophy", String.valueOf(trophySpinner.getSelectedItemPosition()));
        ed.putBoolean("only_wifi", wifiSwitch.isChecked());
        // apply writes to disk asynchronously, so the dialog closes without waiting for the write.
        ed.apply();
        // Убираем окно настроек
        dialog.getDialog().dismiss();
    }
}
