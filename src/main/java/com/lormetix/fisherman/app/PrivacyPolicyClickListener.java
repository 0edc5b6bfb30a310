/*
 * A click opens the fixed privacy policy page through SystemUtils.openUrl, using the context given
 * at construction.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.view.View;

import com.lormetix.common.SystemUtils;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final ConsentMoreDialog owner;
    final Context context;

    PrivacyPolicyClickListener(ConsentMoreDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.openUrl(context, "http://app-site.example/privacy_policy.html");
    }
}
