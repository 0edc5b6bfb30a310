/*
 * Shows the licences dialog through the about activity's support fragment manager on each click,
 * under the tag licences.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class LicenceClickListener implements View.OnClickListener {
    LicenceClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LicensesDialog dialog = new LicensesDialog();
        dialog.show(activity.getSupportFragmentManager(), "licences");
    }

    final AboutActivity activity;
}
