/*
 * Opens a fish catalog picker when a filter view is tapped. The picker's search text is seeded
 * from the field hint, and both its clear callback and its FishFilterResultListener receive the
 * tapped view.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class FishFilterClickListener implements View.OnClickListener
{
    final FilterCatalogDialog owner;
    final FilterField field;

    FishFilterClickListener(FilterCatalogDialog owner, FilterField field)
    {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void onClick(View view)
    {
        FishCatalogDialog dlg = new FishCatalogDialog();
        dlg.setSearchText(field.getHint());
        dlg.clearCallback = new ClearCallback(this, view);
        dlg.callback = new FishFilterResultListener(this, view);

        dlg.show(owner.getActivity().getSupportFragmentManager(), "get_places_view");
    }
}
