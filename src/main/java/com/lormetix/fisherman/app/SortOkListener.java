/*
 * Applies the sort chosen in SortDialog when OK is pressed. It rebuilds the SortList from the
 * three spinners in order and compares its string form with the one taken when the dialog opened.
 * Only on a change does it write the order to the table and save it. A callback, when set, learns
 * through "refresh" whether the order changed, and the dialog is dismissed last.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.SortItem;
import com.lormetix.common.SortList;

class SortOkListener implements DialogInterface.OnClickListener
{
	final SortDialog dialog;
	final SortList sortList;
	final String initialSort;
	final BaseTable table;
	
	SortOkListener(SortDialog dialog, SortList sort, 
			String initialSort, BaseTable table)
	{
		this.dialog = dialog;
		this.sortList = sort;
		this.initialSort = initialSort;
		this.table = table;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int id)
	{
		// The list still holds the keys loaded when the dialog opened, so it is emptied before
		// being rebuilt.
		sortList.clear();
		
		// For example, spinner1 at 0 and spinner2 at 3 give a list with one item, taken from
		// spinner2 with button2's direction.
		if (dialog.spinner1.getSelectedItemPosition() > 0)
		{
			SortItem item = dialog.sortAdapter.getItem(dialog.spinner1.getSelectedItemPosition());
			sortList.add(new SortItem(item.getTitle(), item.getField(), SortDialog.isAscending(dialog, dialog.sortButton1)));
		}
		
		if (dialog.spinner2.getSelectedItemPosition() > 0)
		{
			SortItem item = dialog.sortAdapter.getItem(dialog.spinner2.getSelectedItemPosition());
			sortList.add(new SortItem(item.getTitle(), item.getField(), SortDialog.isAscending(dialog, dialog.sortButton2)));
		}
		
		if (dialog.spinner3.getSelectedItemPosition() > 0)
		{
			SortItem item = dialog.sortAdapter.getItem(dialog.spinner3.getSelectedItemPosition());
			sortList.add(new SortItem(item.getTitle(), item.getField(), SortDialog.isAscending(dialog, dialog.sortButton3)));
		}
		
		// The comparison ignores case, so strings that differ only in letter case count as
		// unchanged.
		boolean sortChanged = !sortList.asString().equalsIgnoreCase(initialSort);
		
		if (sortChanged)
		{
			table.setOrderBy(sortList.asString());
			table.saveSortOrder();
		}
		
		if (dialog.callback != null)
		{
			Bundle params = new Bundle();
			params.putBoolean("refresh", sortChanged);
			dialog.callback.onConfirm(dialogInterface, params);
		}
		
		dialog.getDialog().dismiss();
	}
}
