/*
 * Builds a dialog listing four handbooks (fish, places, baits and tackle), each with a localized
 * title, an icon and the tag of the fragment that shows it. The items are sorted by title and
 * shown in the catalog layout's list through an ArrayAdapter that uses a view holder. Item clicks
 * go to a TagItemClickListener created for this dialog.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HandbookDialogFragment extends BaseDialogFragment {

	/**
	 * One dialog row; tag holds the target fragment's tag and is the text the row's id view shows.
	 */
	class HandbookItem implements Comparable<HandbookItem> {
		String title;
		String tag;
		int iconRes;

		HandbookItem(String title, int icon, String tag) {
			this.title = title;
			this.tag = tag;
			this.iconRes = icon;
		}

		@Override
		public int compareTo(@NonNull HandbookItem item) {
			// String.compareTo compares character codes, so the order can differ from a locale's
			// alphabetical order.
			return this.title.compareTo(item.title);
		}

		@Override
		public String toString() {
			// ArrayAdapter's text filter matches items through toString, so filtering works on the
			// title.
			return this.title;
		}
	}

	private class HandbookAdapter extends ArrayAdapter<HandbookItem> {
		private final Context context;

		HandbookAdapter(Context context, List<HandbookItem> objects) {
			super(context, 0, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HandbookItem item = getItem(position);
			// Recycled rows keep their holder in the tag, so view lookups happen only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.text_row_view, parent, false);
				PlaceViewHolder holder = new PlaceViewHolder();
				holder.idView = convertView.findViewById(R.id.idHandbook);
				holder.nameView = convertView.findViewById(R.id.nameHandbook);
				holder.photoView = convertView.findViewById(R.id.imageHandbook);
				convertView.setTag(holder);
			}
			PlaceViewHolder holder = (PlaceViewHolder) convertView.getTag();
			if (holder != null) {
				holder.idView.setText(item.tag);
				holder.nameView.setText(item.title);
				holder.photoView.setImageResource(item.iconRes);
			}
			return (convertView);
		}
	}

	@Override
	public @NonNull
	Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the dialog attaches it through setView.
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.catalog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.menu_handbooks);
		builder.setView(view);
		builder.setNegativeButton(android.R.string.cancel, null);
		List<HandbookItem> items = new ArrayList<>();
		Resources resources = getResources();
		items.add(new HandbookItem(resources.getString(R.string.menu_fish), R.drawable.ic_fish_white, FishCatalogFragment.fishListTag));
		items.add(new HandbookItem(resources.getString(R.string.menu_place), R.drawable.ic_place_white_24dp, PlaceListFragment.fragmentTag));
		items.add(new HandbookItem(resources.getString(R.string.menu_bait), R.drawable.ic_bait_white, BaitListFragment.TAG));
		items.add(new HandbookItem(resources.getString(R.string.menu_tackle), R.drawable.ic_tackle_white, TackleListFragment.FRAGMENT_TAG));
		// Sorting runs after the titles are resolved, so the order follows the current language.
		Collections.sort(items);
		HandbookAdapter adapter = new HandbookAdapter(getActivity(), items);
		ListView listView = view.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new TagItemClickListener(HandbookDialogFragment.this));
		return (builder.create());
	}

}
