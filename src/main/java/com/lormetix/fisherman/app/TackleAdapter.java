/*
 * Array adapter that shows tackle items as rows with id, name, comment and a photo, both in the
 * closed view and in the drop-down list. Both paths go through one binder. The binder inflates a
 * new row or reuses a recycled one with its holder, fills the text views, and loads the photo with
 * the theme's tackle placeholder. Drop-down rows also get a selector background chosen by the
 * theme setting.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetix.common.ImageLoader;
import com.lormetix.common.SystemUtils;

import java.util.List;

class TackleAdapter extends ArrayAdapter<TackleItem> {
	private final Context context;
	/**
	 * Placeholder drawable resolved once from the theme when the adapter is built, then reused for
	 * every row.
	 */
	private final int tackleResourceSrc;
	private final AppSettings settings;

	TackleAdapter(Context context, int resource, List<TackleItem> values) {
		super(context, resource, values);

		this.context = context;

		this.settings = AppSettings.getInstance();

		tackleResourceSrc = SystemUtils.resolveThemeAttribute(getContext(), R.attr.tackle_resource_src);
	}

	private View bindRow(int position, View convertView, ViewGroup parent) {
		TackleItem item = getItem(position);
		PlaceViewHolder viewHolder;
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.tackle_row_view, parent, false);

			viewHolder = new PlaceViewHolder();
			viewHolder.idView = (TextView) rowView.findViewById(R.id.tackleId);
			viewHolder.photoView = (ImageView) rowView.findViewById(R.id.tacklePhoto);
			viewHolder.nameView = (TextView) rowView.findViewById(R.id.tackleName);
			viewHolder.commentView = (TextView) rowView.findViewById(R.id.tackleComment);

			rowView.setTag(viewHolder);
		} else
			viewHolder = (PlaceViewHolder) rowView.getTag();

		viewHolder.idView.setText(String.valueOf(item.id));

		viewHolder.nameView.setText(item.name);
		viewHolder.commentView.setText(item.comment);

		String photoPath = item.photo;

		// The size limit stays 0 when the item has no photo path; otherwise settings give the
		// limit for that path.
		int max = 0;

		if (!TextUtils.isEmpty(photoPath))
			max = settings.getSizeLimit(photoPath);

		ImageLoader.loadImage(getContext(), false, false, photoPath, tackleResourceSrc, max, viewHolder.photoView, true);

		return rowView;
	}

	/**
	 * Only drop-down rows get the selector background; the closed view keeps the row layout's own
	 * background.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View result = bindRow(position, convertView, parent);

		if (settings.themeIndex == 0) // Dark theme
			result.setBackgroundResource(R.drawable.preference_list_selector_dark);
		else
			result.setBackgroundResource(R.drawable.preference_list_selector_light);

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent);
	}
}
