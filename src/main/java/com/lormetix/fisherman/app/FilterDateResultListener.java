package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Same mapping as FilterNumResultListener: condition1 and condition2 become min and max length,
 * value1 the value and value2 the hint.
 */
class FilterDateResultListener implements com.lormetix.common.DialogCallback
{
	final FilterFieldClickListener owner;

	FilterDateResultListener(FilterFieldClickListener owner)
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
