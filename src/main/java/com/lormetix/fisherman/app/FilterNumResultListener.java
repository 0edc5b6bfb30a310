/*
 * Applies a confirmed numeric filter dialog to the filter field at owner.position, mapping
 * condition1 and condition2 to min and max length, value1 to the value and value2 to the hint,
 * then refreshes the filter list adapter so the row shows the new values.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

class FilterNumResultListener implements com.lormetix.common.DialogCallback
{
	final FilterFieldClickListener owner;

	FilterNumResultListener(FilterFieldClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onConfirm(DialogInterface dialog, Bundle args)
	{
		String value1 = args.getString("value1");
		String value2 = args.getString("value2");

		owner.adapter.dialog.filter.getField(owner.position).setMinLength(args.getInt("condition1"));
		owner.adapter.dialog.filter.getField(owner.position).setMaxLength(args.getInt("condition2"));
		owner.adapter.dialog.filter.getField(owner.position).setValue(value1);
		owner.adapter.dialog.filter.getField(owner.position).setHint(value2);
		owner.adapter.dialog.adapter.notifyDataSetChanged();
	}
}
