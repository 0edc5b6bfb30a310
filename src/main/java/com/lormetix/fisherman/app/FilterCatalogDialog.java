/*
 * Builds the filter dialog for place and fish catalog fields from the FilterField passed in the
 * "field" argument. The value box is read-only and opens a picker, and a spinner chooses the match
 * condition. OK hands the box, spinner, arguments and field to FilterDialogClickListener.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.BaseDialogFragment;

public class FilterCatalogDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.edit_filter_catalog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		Bundle b = getArguments();

		FilterField field = b.getParcelable("field");

		String fieldName = field.getName();
		// The field's minimum length is used as the spinner's condition index. A stored 0 is shown
		// as index 1, so the first entry of filter_catalog_conditions is never preselected.
		int filterCondition = field.getMinLength();
		if (filterCondition == 0) {
			filterCondition = 1;
		}
		String filterValue = field.getValue();

		builder.setTitle(fieldName);
		builder.setView(dialogView);

		// Only ftPlace and ftFish get a click handler. For any other type the value box stays
		// null-listened and cannot be changed at all.
		View.OnClickListener listener = null;
		if (field.getType().equals(FieldType.ftPlace)) {
			listener = new PlacePickerClickListener(this, field);
		} else if (field.getType().equals(FieldType.ftFish)) {
			listener = new FishFilterClickListener(this, field);
		}

		TextView valE = (TextView)dialogView.findViewById(R.id.editFilterValue);
		valE.setText(filterValue);
		// With no key listener the box takes no typing, so its value can only be set through the
		// picker opened on click.
		valE.setKeyListener(null);
		valE.setOnClickListener(listener);

		Spinner spinner = (Spinner)dialogView.findViewById(R.id.editFilterCondition);

		ContextThemeWrapper context = getActivity();
		Resources res = context.getResources();
		String[] ids = res.getStringArray(R.array.filter_catalog_conditions);
		ConditionAdapter adapter = new ConditionAdapter(context, ids);
		spinner.setAdapter(adapter);
		spinner.setSelection(filterCondition);

		builder.setNegativeButton(android.R.string.cancel, null);
		// Cancel dismisses with no action. Only OK applies the chosen value and condition.
		builder.setPositiveButton(android.R.string.ok, new FilterDialogClickListener(this, valE, spinner, b, field));

		return builder.create();
	}
}
