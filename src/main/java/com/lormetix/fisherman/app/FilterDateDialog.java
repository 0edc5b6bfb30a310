/*
 * Builds the dialog for a date filter on one FilterField, passed in the "field" argument. The
 * field's minLength and maxLength set the positions of the two condition spinners. Its value and
 * hint hold the two dates as long values stored in strings, which are shown formatted. Both date
 * texts are read-only and open a date picker through one shared FilterDatePickerListener. Spinner
 * listeners link the second condition to the first, and OK hands the views and the arguments to
 * FilterApplyListener.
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
import com.lormetix.common.DateUtils;

import java.util.Calendar;

public class FilterDateDialog extends BaseDialogFragment {

    AppSettings settings;

    int year;
    int month;
    int day;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ContextThemeWrapper context = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.edit_filter_date, null);

        settings = AppSettings.getInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // If the "field" argument is missing, the title and both dates stay empty and the spinners
        // fall back to the default positions below.
        Bundle arg = getArguments();

        FilterField field = arg.getParcelable("field");
        String title = "";
        int minLength = 0;
        int maxLength = 0;
        String value1 = "";
        String value2 = "";

        if (field != null) {
            title = field.getName();
            minLength = field.getMinLength();
            maxLength = field.getMaxLength();
            value1 = field.getValue();
            value2 = field.getHint();

        }

        // A minLength of 0 is replaced, so the spinners start at positions 5 and 2. This also
        // overwrites any maxLength taken from the field.
        if (minLength == 0) {
            minLength = 5;
            maxLength = 2;
        }

        String date1 = "";
        String date2 = "";

        // A non-empty value must parse as a long, or Long.parseLong throws NumberFormatException;
        // an empty value is shown as empty text.
        if (!value1.isEmpty()) {
            date1 = DateUtils.formatDate(DateUtils.longToDate(Long.parseLong(value1)));
        } else {
            date1 = value1;
        }

        if (!value2.isEmpty()) {
            date2 = DateUtils.formatDate(DateUtils.longToDate(Long.parseLong(value2)));
        } else {
            date2 = value2;
        }

        builder.setTitle(title);
        builder.setView(layout);

        final Calendar calendar = Calendar.getInstance();
        // One calendar and one picker listener are shared by both date fields.
        final FilterDatePickerListener filterDatePickerListener = new FilterDatePickerListener(this, calendar);

        Spinner spinner = (Spinner) layout.findViewById(R.id.editFilterCondition1);
        Resources resources = context.getResources();

        String[] list = resources.getStringArray(R.array.filter_num1_conditions);
        ConditionAdapter conditionAdapter = new ConditionAdapter(context, list);
        spinner.setAdapter(conditionAdapter);
        spinner.setSelection(minLength);

        TextView editText = (TextView) layout.findViewById(R.id.editFilterValue1);
        editText.setText(date1);
        // Removing the key listener stops typing, so a date changes only through the picker opened
        // by a click.
        editText.setKeyListener(null);
        editText.setOnClickListener(filterDatePickerListener);

        Spinner spinner2 = (Spinner) layout.findViewById(R.id.editFilterCondition2);

        list = resources.getStringArray(R.array.filter_num2_conditions);
        conditionAdapter = new ConditionAdapter(context, list);
        spinner2.setAdapter(conditionAdapter);
        spinner2.setSelection(maxLength);

        TextView editText2 = (TextView) layout.findViewById(R.id.editFilterValue2);
        editText2.setText(date2);
        editText2.setKeyListener(null);
        editText2.setOnClickListener(filterDatePickerListener);

        // The first spinner's listener receives the second spinner and the second date field, so a
        // change to the first condition can act on them.
        spinner.setOnItemSelectedListener((new ConditionOneSelectListener(this, spinner2, editText2)));
        spinner2.setOnItemSelectedListener(new ConditionTwoSelectListener(this, editText2, spinner2));

        builder.setNegativeButton(android.R.string.cancel, null);
        // Cancel has no listener and just closes the dialog. OK passes both spinners, both date
        // fields and the original arguments to FilterApplyListener.
        builder.setPositiveButton(android.R.string.ok, new FilterApplyListener(this, editText, spinner, arg, spinner2, editText2));

        return builder.create();
    }

}
