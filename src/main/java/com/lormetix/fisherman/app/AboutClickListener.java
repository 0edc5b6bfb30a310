/*
 * Forwards every click on the view it is attached to into the about screen's rating dialog.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRateDialog();
    }

    final AboutActivity activity;
}
