/*
 * Click handler in PlaceEditDialog that opens LocationActivity when Play services are available.
 * It passes the place's coordinates and the typed name, and the result returns to the dialog under
 * request code 103.
 */
package com.lormetix.fisherman.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenLocationClickListener implements View.OnClickListener {
    final PlaceEditDialog fragment;

    OpenLocationClickListener(PlaceEditDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LocationChecker checker = LocationChecker.getInstance();
        // If the Play services check fails, the click does nothing more.
        if (checker.checkPlayServices(this.fragment.getActivity())) {
            Intent intent = new Intent(this.fragment.getActivity(), LocationActivity.class);
            Bundle args = new Bundle();
            args.putDouble("latitude", this.fragment.place.latitude);
            args.putDouble("longitude", this.fragment.place.longitude);
            String name = this.fragment.nameEdit.getText().toString();
            // A blank name field falls back to the new place string resource, so the location
            // screen always gets a name.
            if (name.isEmpty()) {
                name = this.fragment.getActivity().getResources().getString(R.string.new_place);
            }
            args.putString("place_name", name);
            intent.putExtras(args);
            this.fragment.startActivityForResult(intent, 103);
        }
    }
}
