/*
 * Builds a dialog with three spinners and three direction buttons for choosing up to three sort
 * keys of a table. The table comes from the "table_name" argument. Its current sorter is copied
 * into a SortList, and that list's string form is kept as the starting point. The spinners share
 * one adapter over the table's sortable items. Each button keeps its direction in its tag, "0" for
 * ascending and "1" for descending, which toggleSortOrder flips and isAscending reads. OK hands
 * the list, the starting string and the table to SortOkListener, which reads the spinners and
 * buttons.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.BaseDialogFragment;
import com.lormetix.common.SortItem;
import com.lormetix.common.SortList;

import java.util.List;

// Диалоговое окно для сортировки таблицы.
public class SortDialog extends BaseDialogFragment
{
	/**
	 * SortAdapter reads this to choose the drop-down row background by theme.
	 */
	private AppSettings prefs;
	/**
	 * Set in onCreateDialog and read by SortOkListener when OK is pressed.
	 */
	SortAdapter sortAdapter;
	Spinner spinner1;
	Spinner spinner2;
	Spinner spinner3;
	ImageView sortButton1;
	ImageView sortButton2;
	ImageView sortButton3;

	// Lets the sort buttons' listener flip the sort order.
	static void toggleSortOrder(SortDialog dialog, ImageView button)
	{
		dialog.toggleSortOrder(button);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		prefs = AppSettings.getInstance();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.edit_sort, null);
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.menu_sort);
		builder.setView(view);
		
		SortList sortList = new SortList();
	    Bundle args = getArguments();
		String tableName = args.getString("table_name");
		BaseTable table = FishermanDatabase.getInstance(getActivity()).getTable(tableName);
       	
		// initialSort is taken before any change, so SortOkListener can tell whether the chosen
		// order differs from the stored one.
		sortList.set(table.getSorter());
        String initialSort = sortList.asString();
	
		SortOrderClickListener step = new SortOrderClickListener(this);
		FragmentActivity context = getActivity();
		
		// A spinner left at position 0 of this list adds no key in SortOkListener.
		SortList sort = table.createSortList();
		sortAdapter = new SortAdapter(context, sort.getItems());

		spinner1 = (Spinner) view.findViewById(R.id.spinnerSort1);
		sortButton1 = (ImageView) view.findViewById(R.id.imageSort1);
		sortButton1.setOnClickListener(step);
		spinner1.setAdapter(sortAdapter);

		// For example, with two stored keys, spinners 1 and 2 show them and spinner 3 stays at 0.
		// A stored field for which indexOf returns -1 also falls back to 0.
		int index = 0;
		
		if (sortList.getItems().size() >= 1)
		{
			index = sort.indexOf(sortList.get(0).getField());
			
			if (index < 0)
				index = 0;
		}

		spinner1.setSelection(index);
		
		// The stored direction is shown only when a real item is selected; position 0 always
		// starts as ascending.
		if (index > 0)
			setSortIcon(sortButton1, sortList.get(0).isAscending());
		else
			setSortIcon(sortButton1, true);

		
		spinner2 = (Spinner) view.findViewById(R.id.spinnerSort2);
		sortButton2 = (ImageView) view.findViewById(R.id.imageSort2);
		sortButton2.setOnClickListener(step);
		spinner2.setAdapter(sortAdapter);

		index = 0;
		
		if (sortList.getItems().size() >= 2)
		{
			index = sort.indexOf(sortList.get(1).getField());
			
			if (index < 0)
				index = 0;
		}

		spinner2.setSelection(index);

		if (index > 0)
			setSortIcon(sortButton2, sortList.get(1).isAscending());
		else
			setSortIcon(sortButton2, true);
        
		
		spinner3 = (Spinner) view.findViewById(R.id.spinnerSort3);
		sortButton3 = (ImageView) view.findViewById(R.id.imageSort3);
		sortButton3.setOnClickListener(step);
		spinner3.setAdapter(sortAdapter);

		index = 0;
		
		if (sortList.getItems().size() >= 3)
		{
			index = sort.indexOf(sortList.get(2).getField());
			
			if (index < 0)
				index = 0;
		}
		
		spinner3.setSelection(index);

		if (index > 0)
			setSortIcon(sortButton3, sortList.get(2).isAscending());
		else
			setSortIcon(sortButton3, true);
        
        // Add action buttons
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new SortOkListener(this, sortList, 
        	initialSort, table));

        // Create the AlertDialog object.
        return builder.create();
	}

	// Lets the OK listener read the sort order of a button.
	static boolean isAscending(SortDialog dialog, ImageView button)
	{
		return dialog.isAscending(button);
	}
	  
    /**
     * Writes the tag that isAscending and toggleSortOrder depend on, together with the matching
     * icon, so every button has a tag before it can be clicked.
     */
    private void setSortIcon(ImageView button, boolean ascending)
    {
    	if (ascending)
    	{
    		button.setTag("0");
    		button.setImageResource(R.drawable.ic_sort_asc_white_24dp);
    	}
    	else
    	{
    		button.setTag("1");
    		button.setImageResource(R.drawable.ic_sort_white_24dp);
    	}
    }
    
    // Осуществляет сброс/установку переключателя сортировки вправо/влево
    // при нажатии на кнопку.
    private void toggleSortOrder(ImageView button)
    {
    	// Any tag other than "1" becomes "1", so the button switches between the two states on
    	// each tap.
    	if (button.getTag().equals("1"))
    	{
    		button.setTag("0");
    		button.setImageResource(R.drawable.ic_sort_asc_white_24dp);
    	}
    	else
    	{
    		button.setTag("1");
    		button.setImageResource(R.drawable.ic_sort_white_24dp);
    	}
    }
    
    private boolean isAscending(ImageView button)
    {
    	return button.getTag().equals("0");
    }
    
	/**
	 * One instance serves all three spinners. Each row shows the item's title; getView draws the
	 * closed spinner and getDropDownView draws the open list.
	 */
	class SortAdapter extends ArrayAdapter<SortItem>
	{
		final Context context;

	    SortAdapter(Context context, List<SortItem> items)
	    {
	        super(context, 0, items);
	        this.context = context;
	    }

		/**
		 * Inflates layoutId only when there is no view to reuse and keeps the holder in the view
		 * tag. Both platform layouts hold their text in android.R.id.text1.
		 */
		private View bindView(int position, View view, ViewGroup parent, int layoutId)
		{
			SortItem sortItem = getItem(position);
			PlaceViewHolder holder;
			
			if (view == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(layoutId, parent, false);
				
				holder = new PlaceViewHolder();
				holder.nameView = (TextView) view.findViewById(android.R.id.text1);
				view.setTag(holder);
			}
			else
			{
				holder = (PlaceViewHolder) view.getTag();
			}

			holder.nameView.setText(sortItem.getTitle()); 

			return view;
		}

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent)
	    {
	        View view = bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item); 

	        // Для задания цвета фона на спиннере.
			if (prefs.themeIndex == 0)
				view.setBackgroundResource(R.drawable.preference_list_selector_dark);
			else
				view.setBackgroundResource(R.drawable.preference_list_selector_light);
	        return view;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	    }
	}
}
