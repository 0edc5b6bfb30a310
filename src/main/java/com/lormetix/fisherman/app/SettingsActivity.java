/*
 * Hosts the settings screen. onCreate applies the saved language and theme, attaches one
 * AppSettingsFragment under the tag "Settings", and sets up the toolbar. Permission results for
 * request codes 103 and 104 open the backup or recovery confirm dialog, whose callbacks are
 * SettingsDialogConfirmListener and SettingsRestoreListener. returnToMain closes this screen and
 * starts MainActivity with CLEAR_TOP.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.SystemUtils;

public class SettingsActivity extends AppCompatActivity
{
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Language and theme are applied before super.onCreate so the activity is created with
        // them.
        AppSettings settings = AppSettings.getInstance();
        settings.refreshLanguage(this);

        settings.applyTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Looking up by tag first keeps a recreated activity from adding a second settings
        // fragment on top of the one the fragment manager restored.
        AppSettingsFragment fragment = (AppSettingsFragment) getSupportFragmentManager().findFragmentByTag("Settings");
        if (fragment == null)
        {
            fragment = AppSettingsFragment.newInstance((String) null);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, fragment, "Settings");
            ft.commit();
        }

        AppSettings.setupToolbar(this, getString(R.string.menu_settings), "", false);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    private void showBackupDialog(final Context context)
    {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessageResources(
                R.string.menu_backup_title,
                R.string.menu_backup,
                SystemUtils.resolveThemeAttribute(context, R.attr.info_resource_src),
                context.getResources());

        // Both confirm dialogs share the tag "backup_and_restore"; only their message, icon and
        // callback differ.
        dialog.callback = new SettingsDialogConfirmListener(this);
        dialog.show(getSupportFragmentManager(), "backup_and_restore");
    }

    private void showRecoveryDialog(final Context context)
    {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessageResources(
                R.string.menu_recovery,
                R.string.qry_recovery,
                SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src),
                context.getResources());

        // Same tag as the backup dialog; the warning icon and the restore callback set this one
        // apart.
        dialog.callback = new SettingsRestoreListener(this);
        dialog.show(getSupportFragmentManager(), "backup_and_restore");
    }

    final void returnToMain()
    {
        finish();
        Intent in = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes activities above an existing MainActivity in the task, so the user
        // lands on it.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 103:
                // A dialog opens only if the first permission was granted; an empty result, as
                // when the request is interrupted, shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showBackupDialog(this);
                break;
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showRecoveryDialog(this);
                break;
        }
    }
}
