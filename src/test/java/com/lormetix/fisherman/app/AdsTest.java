/*
 * Checks the ad banner and the ad-consent flow under Robolectric. The first test opens a trip's
 * CatchListActivity and runs the main looper task by task to watch the banner's visibility change
 * as a connectivity broadcast arrives and its load ends with no fill. The second answers the
 * consent dialog at MainActivity's start, resets consent from a SettingsActivity preference, and
 * starts MainActivity again to see the dialog asked anew. Consent status is read from the
 * ConsentInformation singleton throughout.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Returns null when no fragment has this tag, so a closed dialog fails at the caller's next
     * call.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aScreensConnectivityReceiverLoadsItsBannerAndHidesItOnNoFill() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // The trip gives CatchListActivity the diary id it is opened with.
        long trip = AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_shared", 0, "_deleted", 0);
        CatchListActivity catches = Robolectric.buildActivity(CatchListActivity.class,
                new Intent(main, CatchListActivity.class).putExtra("diary", trip)).setup().get();
        AppHost.idle();
        // The sticky broadcast ran the receiver at registration: the banner was made and loaded.
        assertNotNull(catches.adView);
        assertEquals(View.GONE, catches.adView.getVisibility());

        // A new broadcast runs the registered receiver a second time.
        catches.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver shows the banner while its load runs; the load's "no fill" then hides it.
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // One task at a time, so the short window in which the banner is visible can be caught;
        // stopping when the looper is idle keeps the loop from spinning if it never shows.
        while (catches.adView.getVisibility() != View.VISIBLE && !mainLooper.isIdle()) {
            mainLooper.runOneTask();
        }
        assertEquals(View.VISIBLE, catches.adView.getVisibility());
        AppHost.idle();
        assertEquals(View.GONE, catches.adView.getVisibility());
    }

    @Test
    public void adConsentIsAskedAtStartAndAskedAgainAfterAResetInSettings() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // The consent dialog is looked up only after the background tasks and the looper have been
        // drained.
        AppHost.waitForBackgroundWork();
        DialogFragment consent = dialog(main, "consent_query_view");
        consent.getDialog().findViewById(R.id.tv_learn_more).performClick();
        AppHost.idle();
        ListView providers = dialog(main, "consent_query_more_view").getDialog().findViewById(android.R.id.list);
        // The details list has one row per ad provider that ConsentInformation knows.
        assertEquals(ConsentInformation.getInstance(main).getAdProviders().size(), providers.getCount());
        dialog(main, "consent_query_more_view").dismiss();
        consent.getDialog().findViewById(R.id.btn_consent_no).performClick();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppSettingsFragment fragment = (AppSettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("Settings");
        Preference reset = fragment.findPreference("reset_ads_button");
        // The click listener is called directly rather than through a click on the preference's
        // view.
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        AppHost.idle();
        AppHost.alertDialog(settings, "reset_ads").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // After the confirmed reset the status is back to UNKNOWN, and the next start below is
        // expected to ask again.
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(main).getConsentStatus());

        // startMainActivity runs newProcess again, clearing the app's static singletons as for a
        // new process.
        main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();
        dialog(main, "consent_query_view").getDialog().findViewById(R.id.btn_consent_yes).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
    }
}
