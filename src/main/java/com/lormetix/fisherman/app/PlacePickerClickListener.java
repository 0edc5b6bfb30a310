/*
 * Opens the place picker dialog for a filter field, preset with the field's current hint. The
 * dialog's clear and select callbacks are wired back to this listener and the tapped view.
 */
package com.lormetix.fisherman.app;

import android.view.View;

//----------------------------------------------------------------------------------------------------------------------
/*package*/ class PlacePickerClickListener implements View.OnClickListener {
    final FilterCatalogDialog owner;
    final FilterField filterField;

    PlacePickerClickListener(FilterCatalogDialog owner, FilterField filterField) {
        this.owner = owner;
        this.filterField = filterField;
    }

    @Override
    public void onClick(View view) {
        // show dialog for search places
        PlacePickerDialog dialog = new PlacePickerDialog();
        // The hint is the selected string that PlacesSelectedCallback stored on the last pick,
        // handed back to the picker as its filter.
        dialog.setFilter(filterField.getHint());
        dialog.clearCallback = new ClearFieldsClickListener(this, view);
        dialog.callback = new PlacesSelectedCallback(this, view);
        dialog.show(owner.getActivity().getSupportFragmentManager(), "get_places_view");
    }
}
//----------------------------------------------------------------------------------------------------------------------
