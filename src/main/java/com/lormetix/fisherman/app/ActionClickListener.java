/*
 * Click handler that forwards any click on its view to the owning PlaceEditDialog's lookupGmt
 * method.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PlaceEditDialog fragment;

    ActionClickListener(PlaceEditDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.lookupGmt();
    }
}
