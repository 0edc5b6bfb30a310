/*
 * Displays the about screen. It applies language and theme, shows the installed version name,
 * hides a thanks text when settings.enabled is true, makes links in the website text clickable,
 * and wires buttons for rating, licences and the privacy policy. The rate button opens
 * RateAppDialog with quit set to false, and the toolbar home button closes the activity.
 */
package com.lormetix.fisherman.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity
{

    final void showRateDialog()
    {
        RateAppDialog rateDialog = new RateAppDialog();
        Bundle bundle = new Bundle();
        // The quit flag is passed as a fragment argument, so it survives when the fragment manager
        // recreates the dialog.
        bundle.putBoolean("quit", false);
        rateDialog.setArguments(bundle);
        rateDialog.show(getSupportFragmentManager(), "rate_app_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppSettings settings = AppSettings.getInstance();
        // Language and theme are applied before setContentView so that the inflated layout picks
        // them up.
        settings.refreshLanguage(this);
	settings.applyTheme(this);

        setContentView(R.layout.about_activity_view);
        AppSettings.setupToolbar(this, getResources().getString(R.string.about),"",false);

        String versionName = "";
        

        try {
            String packageName = getPackageName();
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // If the package cannot be found, versionName stays empty and the version text is
            // blank.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
	TextView versionEditText = (TextView) findViewById(R.id.versionEditText);

        if(versionEditText!=null)
            versionEditText.setText(versionName);

        TextView thanks = (TextView) findViewById(R.id.thanksText);

        if(thanks!=null)
            thanks.setVisibility(settings.enabled ? View.GONE : View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.webSiteTextView);

        if(textView!=null)
            textView.setMovementMethod(LinkMovementMethod.getInstance());	

        Button rate = (Button) findViewById(R.id.rateBtn);
        rate.setOnClickListener(new AboutClickListener(this));
        
        Button other = findViewById(R.id.otherLib);
        other.setOnClickListener(new LicenceClickListener(this));
        
        Button privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new AboutPrivacyPolicyListener(this));
    }

    @Override
    public  boolean onOptionsItemSelected(final MenuItem item)
    {
        // android.R.id.home is the toolbar's up button, and it only finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
