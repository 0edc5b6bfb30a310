/*
 * Handles a star rating from the rate dialog by marking the app as rated in memory and in default
 * shared preferences, then routing by stars. Four or more stars open the app's store page. Fewer
 * stars open an email compose intent with the stars in the subject, or show a thank-you message
 * when no email app can take it. The rate dialog is dismissed at the end.
 */
package com.lormetix.fisherman.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.FileUtils;
import com.lormetix.common.MessageDialogFragment;
import com.lormetix.common.StringUtils;
import com.lormetix.common.SystemUtils;

import java.util.List;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener
{
    final RateAppDialog owner;
    final FragmentActivity fragment;

    RatingChangeListener(RateAppDialog owner, FragmentActivity fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        ratingBar.setRating(rating);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment).edit();

        AppSettings settings = AppSettings.getInstance();
        // Both the singleton flag and the "rated" preference are set, so the current run and later
        // launches both see the rating.
        settings.rated = true;

        FileUtils.logDebug("Rated");
        editor.putBoolean("rated", true);
        editor.apply();

        // Truncation makes 3.5 stars count as 3, which goes to feedback rather than to the store.
        int rate = (int) rating;
        if (rate >= 4)
        {
            Uri uri = Uri.parse(owner.getResources().getString(R.string.apps_url) + owner.getResources().getString(R.string.app_this_url));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            owner.startActivity(goToMarket);
        }
        else
        {
            // A rating of 2 gives "**" as the subject prefix.
            String stars = StringUtils.repeat("*", rate);
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));

            // Checks that some activity can handle the mailto intent before starting it; an empty
            // list shows the thank-you dialog instead.
            List<ResolveInfo> emailClients = fragment.getPackageManager().queryIntentActivities(intent, 0);
            boolean available = emailClients.size() > 0;

            if (available)
            {
                intent.putExtra(Intent.EXTRA_SUBJECT, stars + " " + owner.getResources().getString(R.string.app_name));
                owner.startActivity(intent);
            }
            else
            {
                MessageDialogFragment dialog = new MessageDialogFragment();
                dialog.setMessageResources(
                        R.string.thanks,
                        R.string.thanks_for_rate,
                        SystemUtils.resolveThemeAttribute(fragment, R.attr.info_resource_src),
                        fragment.getResources());
                dialog.show(fragment.getSupportFragmentManager(), "info");
            }
        }

        owner.getDialog().dismiss();
    }
}
