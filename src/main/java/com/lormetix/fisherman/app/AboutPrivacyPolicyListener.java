/*
 * Click handler for AboutActivity that opens the privacy policy page by sending an ACTION_VIEW
 * intent through the activity, so the system picks an app to show it.
 */
package com.lormetix.fisherman.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutPrivacyPolicyListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutPrivacyPolicyListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("http://app-host.example/privacy_policy.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
