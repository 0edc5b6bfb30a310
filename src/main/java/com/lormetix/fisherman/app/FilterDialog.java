/*
 * Builds a dialog that lists a table's filter fields, one row each with the field name and its
 * current condition. The table is looked up by the "table_name" argument, its filter is passed
 * through cloneFilter, and the rows show the fields of the result held in filter. Tapping a row's
 * value button opens an editor for that field through FilterFieldClickListener. OK and Clear give
 * this dialog and the table to their listeners, and Cancel only closes.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.BaseDialogFragment;
import com.lormetix.common.DateUtils;

import java.util.List;

// Диалоговое окно для фильтрации таблицы.
public class FilterDialog extends BaseDialogFragment
{
	/**
	 * Receiver of a chosen filter set through apply(FilterSet); this class never assigns it.
	 */
	FilterCallback callback;
	/**
	 * Result of cloneFilter in onCreateDialog; getView reads it to format every row.
	 */
	FilterSet filter;
	private String andLabel;
	FilterAdapter adapter;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.catalog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		ContextThemeWrapper context = getActivity();
	    Bundle args = getArguments();
		// Precondition: the arguments must hold a "table_name" string that names a table known to
		// the database.
		String tableName = args.getString("table_name");
		
		BaseTable table = FishermanDatabase.getInstance(context).getTable(tableName);

		builder.setTitle(R.string.select_filter);
		builder.setView(view);
		
		// Add the buttons.
		builder.setNegativeButton(android.R.string.cancel, null);
		// Both listeners get this dialog and the table, so they can reach the edited filter and
		// the table it came from.
		builder.setPositiveButton(android.R.string.ok, new FilterSaveClickListener(this, table));
		builder.setNeutralButton(R.string.clear, new FilterDeleteClickListener(this, table));
        
 		Resources resources = context.getResources();
 		// andLabel and filter must be set before the adapter exists, because getView uses both
 		// to build each row's text.
 		andLabel = resources.getString(R.string.filter_and);
		filter = table.cloneFilter(table.getFilter());

 		// The adapter holds the list returned by filter.getFields(), so the rows follow that
 		// list's items.
 		adapter = new FilterAdapter(context, R.layout.filter_row_view, filter.getFields());
		
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setTextFilterEnabled(true);
		
		return builder.create();
	}
	
	/**
	 * Row adapter over the filter's fields. Each row shows its position, the field name and a
	 * button whose text is the field's condition.
	 */
	class FilterAdapter extends ArrayAdapter<FilterField>
	{
		final Context context;
		final int layoutRes;
		// Owning dialog, read by the row click listener.
		final FilterDialog dialog = FilterDialog.this;

		FilterAdapter(Context context, int layoutResource, List<FilterField> objects)
		{
			super(context, layoutResource, objects);
			layoutRes = layoutResource;
			this.context = context;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			FilterField fieldItem = getItem(position);
			ViewHolder holder;

			// A new row view and holder are made only when there is no view to reuse; a reused row
			// gets its holder back from the view tag.
			if (view == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.filter_row_view, parent, false);
				
				holder = new ViewHolder();
				holder.idView = (TextView) view.findViewById(R.id.filterId);
				holder.labelView = (TextView) view.findViewById(R.id.filterLabel);
				holder.valueButton = (Button) view.findViewById(R.id.filterValue);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			holder.idView.setText(String.valueOf(position));
			holder.labelView.setText(fieldItem.getName());
			
			String value = fieldItem.getValue();
			String hint = fieldItem.getHint();

			// For date fields a non-empty value or hint must be a long written in decimal, or
			// parseLong throws NumberFormatException; empty strings are shown as they are.
			if (fieldItem.getType() == FieldType.ftDate)
			{
				if (!value.isEmpty())
				{
					value = DateUtils.formatDate(DateUtils.longToDate(Long.parseLong(value)));
				}
				if (!hint.isEmpty())
				{
					hint = DateUtils.formatDate(DateUtils.longToDate(Long.parseLong(hint)));
				}
			}
			
			String valueAsString = filter.formatOperator(value, fieldItem.getSearchType());

			// A positive max length adds a second bound. For value "5" and hint "10" the text is
			// formatOperator("5", searchType) + " " + andLabel + " " + formatOperator("10",
			// sortType).
			if (fieldItem.getMaxLength() > 0)
			{
				valueAsString += (" " + andLabel + " " + 
					filter.formatOperator(hint, fieldItem.getSortType()));
			}

			holder.valueButton.setText(valueAsString);
			// A new listener is made on every bind, so a reused row always carries its current
			// position.
			holder.valueButton.setOnClickListener(new FilterFieldClickListener(this, position));
			
		    return view;
		}
		
		private class ViewHolder
		{
			TextView idView;
			TextView labelView;
			Button valueButton;
		}	
	}
	
	/**
	 * Интерфейс для получения результатов выбора в диалоговом окне.
	 */
	interface FilterCallback
	{
		void apply(FilterSet filter);
	}
}
