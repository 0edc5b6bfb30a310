/*
 * Opens the editor dialog that matches a tapped filter field. The field is read from the dialog's
 * adapter at the stored position and passed to the editor under "field". Binary fields always get
 * the catalog dialog; other fields are chosen by type: string, integer or float, or date. Any
 * other type opens nothing. Each editor gets a callback built from this listener, and the catalog
 * and string callbacks also get the field.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

class FilterFieldClickListener implements View.OnClickListener
{
	final FilterDialog.FilterAdapter adapter;
	final int position;
	
	FilterFieldClickListener(FilterDialog.FilterAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view)
	{
	    // The item is read through the owning dialog's current adapter, so it is whatever sits at
	    // this position when the tap happens.
	    FilterField field = adapter.dialog.adapter.getItem(position);
	    Bundle args = new Bundle();

	    if (field.isBinary())
	    {
	    	args.putParcelable("field", field);
	    	FilterCatalogDialog catalogDialog = new FilterCatalogDialog();
	    	catalogDialog.setArguments(args);
	    	catalogDialog.callback = new FilterUpdateListener(this, field);
	    	catalogDialog.show(adapter.dialog.getActivity().getSupportFragmentManager(), "get_filter_catalog_view");
	    }
	    else
	    {
	    	args.putParcelable("field", field);
	    	
	    	if (field.getType().equals(FieldType.ftString))
	    	{
	    		FilterDialogFragment filterDialog = new FilterDialogFragment();
	    		filterDialog.setArguments(args);
	    		filterDialog.callback = new FilterDialogCallback(this, field);
	    		filterDialog.show(adapter.dialog.getActivity().getSupportFragmentManager(), "get_filter_string_view");
	    	}
	    	else if (field.getType().equals(FieldType.ftInteger) || field.getType().equals(FieldType.ftFloat))
	    	{
	    		FilterNumDialog numFilterDialog = new FilterNumDialog();
	    		numFilterDialog.setArguments(args);
	    		numFilterDialog.callback = new FilterNumResultListener(this);
	    		numFilterDialog.show(adapter.dialog.getActivity().getSupportFragmentManager(), "get_filter_num_view");
	    	}
	    	else if (field.getType().equals(FieldType.ftDate))
	    	{
	    		FilterDateDialog dateFilterDialog = new FilterDateDialog();
	    		dateFilterDialog.setArguments(args);
	    		dateFilterDialog.callback = new FilterDateResultListener(this);
	    		dateFilterDialog.show(adapter.dialog.getActivity().getSupportFragmentManager(), "get_filter_date_view");
	    	}
	    }
	}
}
