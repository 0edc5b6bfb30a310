/*
 * Drives the About screen under Robolectric the way a user reaches it, from MainActivity's drawer,
 * and checks what its version field, licences dialog, privacy link and rating dialog produce.
 * openAbout starts a fresh MainActivity through AppHost and builds AboutActivity from the intent
 * the drawer item started. webViewIn searches a view tree depth first for a WebView. rate taps the
 * rate button and sets the stars on the dialog's RatingBar, idling the main looper after each step
 * so the fragment and its listeners run.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static AboutActivity openAbout() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.chooseInDrawer(main, R.id.drawer_about);
        // Robolectric records the intent the drawer item started without launching it, so the
        // screen is built here from that intent.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also does the type check: a view that is not a ViewGroup skips the
        // loop and yields null, and the first WebView in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void rate(AboutActivity about, float stars) {
        about.findViewById(R.id.rateBtn).performClick();
        AppHost.idle();
        DialogFragment rating = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("rate_app_dialog");
        ((RatingBar) rating.getDialog().findViewById(R.id.ratingBar)).setRating(stars);
        AppHost.idle();
    }

    @Test
    public void aboutShowsTheVersionTheLicencesAndThePrivacyPolicy() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionEditText)).getText().toString());

        about.findViewById(R.id.otherLib).performClick();
        AppHost.idle();
        // The WebView is found by searching from the dialog window's decor view rather than by an
        // id.
        WebView licences = webViewIn(((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("licences"))
                .getDialog().getWindow().getDecorView());
        assertEquals("file:///android_asset/licenses.html", shadowOf(licences).getLastLoadedUrl());

        about.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getData().toString().endsWith("/privacy_policy.html"));
    }

    @Test
    public void fourStarsOpenTheStoreAndFewerTheMailAndTheRatingIsKept() throws Exception {
        AboutActivity about = openAbout();
        rate(about, 4);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Uri.parse(about.getString(R.string.apps_url) + about.getString(R.string.app_this_url)), store.getData());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(about).getBoolean("rated", false));

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Mail";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null)), mail);
        rate(about, 2);
        // Two stars lead to ACTION_SENDTO with a subject starting "** ", while four stars led to
        // the apps link.
        Intent feedback = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertTrue(feedback.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("** "));
    }
}
