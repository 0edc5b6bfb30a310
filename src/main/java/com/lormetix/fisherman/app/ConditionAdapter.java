/*
 * Spinner adapter over a fixed string array that shows each item in one of the platform's simple
 * spinner layouts. It reuses recycled views through a holder kept in the view tag. Dropdown rows
 * also get a list selector background chosen by the current theme index.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ConditionAdapter extends ArrayAdapter<String> {
    final Context context;

    /**
     * The settings instance is fetched once at construction, but themeIndex is read again for
     * every dropdown row.
     */
    AppSettings settings = AppSettings.getInstance();

    ConditionAdapter(Context context, String[] array) {
        // Resource id 0 is passed because both views are inflated here rather than by the base
        // class.
        super(context, 0, array);
        this.context = context;
    }

    /**
     * Shared by both view methods; layout selects the row layout, which must contain
     * android.R.id.text1.
     */
    private View inflateItemView(int i, View convertView, ViewGroup parent, int layout) {
        String item = getItem(i);
        PlaceViewHolder viewHolder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            viewHolder = new PlaceViewHolder();
            // The holder caches the text view so recycled rows skip the findViewById lookup.
            viewHolder.nameView = convertView.findViewById(android.R.id.text1);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        }
        else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (PlaceViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(item);
        return convertView;
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        convertView = inflateItemView(i, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
        // Set dropdown selector
        if (settings.themeIndex == 2) {
            convertView.setBackgroundResource(R.drawable.preference_list_selector_dark);
        }
        else {
            convertView.setBackgroundResource(R.drawable.preference_list_selector_light);
        }
        return convertView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        return inflateItemView(i, convertView, parent, android.R.layout.simple_spinner_item);
    }
}
