/*
 * Builds the dialog for editing one filter field, with a text value and a condition spinner, both
 * prefilled from the FilterField passed under "field". On OK, FilterOkListener reads the two
 * widgets and reports through the fragment's callback, using the same arguments bundle. Cancel
 * closes the dialog without reporting anything.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class FilterDialogFragment extends com.lormetix.common.BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //get current filter condition
        String filter_name = "";
        // These defaults stand when no field was passed: an empty title and value, and condition
        // 0.
        String filter_value = "";
        int filter_condition = 0;
        Bundle arguments = getArguments();
        FilterField filter_field = arguments.getParcelable("field");
        if (filter_field != null) {
            filter_name = filter_field.getName();
            // The field's getMinLength() supplies the current condition index.
            filter_condition = filter_field.getMinLength();
            filter_value = filter_field.getValue();
        }
        // Condition 0 becomes 1, so the spinner never opens on position 0, which FilterOkListener
        // treats as no filter.
        if (filter_condition == 0) filter_condition = 1;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.edit_filter_string, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(filter_name);
        builder.setView(dialogView);

        TextView value_view = dialogView.findViewById(R.id.editFilterValue);
        value_view.setText(filter_value);

        Spinner condition_spinner = dialogView.findViewById(R.id.editFilterCondition);
        String[] conditions = getActivity().getResources().getStringArray(R.array.filter_expression);
        ArrayAdapter<String> adapter = new ConditionAdapter(getActivity(), conditions);
        condition_spinner.setAdapter(adapter);
        // The index must lie inside the filter_expression array loaded above.
        condition_spinner.setSelection(filter_condition);

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new FilterOkListener(
                this, value_view, condition_spinner, arguments
        ));

        return builder.create();
    }

}
