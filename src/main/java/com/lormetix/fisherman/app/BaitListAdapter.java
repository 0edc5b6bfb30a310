/*
 * Adapter that fills rows showing a BaitItem's id, name, comment and photo, used both for the
 * collapsed view and for the drop-down list. getView and getDropDownView both go through bindRow,
 * which inflates a row once, keeps its child views in a holder stored as the row's tag, and reuses
 * that holder when a recycled row is passed back in. Drop-down rows also get a list selector
 * background that depends on the theme index in AppSettings.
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

class BaitListAdapter extends ArrayAdapter<BaitItem> {

    private final Context context;
    private final AppSettings settings;
    /**
     * Theme attribute resolved once in the constructor and passed to every image load in bindRow.
     */
    private final int iconSrcAttr;

    BaitListAdapter(Context context, List<BaitItem> items) {
        super(context, 0, items);
        this.context = context;
        this.settings = AppSettings.getInstance();
        iconSrcAttr = SystemUtils.resolveThemeAttribute(getContext(), R.attr.bait_resource_src);
    }

    private View bindRow(int position, View row, ViewGroup parent) {
        BaitItem pl = getItem(position);
        PlaceViewHolder vh;
        // A null row means nothing can be recycled, so the layout is inflated and its holder is
        // attached as the tag; a recycled row already carries a holder from an earlier call.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.bait_row_view, parent, false);
            vh = new PlaceViewHolder();
            vh.idView = (TextView) row.findViewById(R.id.baitId);
            vh.photoView = (ImageView) row.findViewById(R.id.baitPhoto);
            vh.nameView = (TextView) row.findViewById(R.id.baitName);
            vh.commentView = (TextView) row.findViewById(R.id.baitComment);
            row.setTag(vh);
        } else {
            vh = (PlaceViewHolder) row.getTag();
        }
        vh.idView.setText(String.valueOf(pl.id));
        vh.nameView.setText(pl.name);
        vh.commentView.setText(pl.comment);
        String imageFileName = pl.photo;
        // An empty or null photo name gives a size limit of 0 without asking settings; otherwise
        // settings.getSizeLimit gives the limit for that file name.
        int maxWidthAndHeight = TextUtils.isEmpty(imageFileName) ? 0 : settings.getSizeLimit(imageFileName);
        ImageLoader.loadImage(getContext(), false, false, imageFileName, iconSrcAttr, maxWidthAndHeight, vh.photoView, true);
        return row;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        View view = bindRow(position, row, parent);
        // Theme index 0 gets the dark selector and any other index gets the light one.
        if (settings.themeIndex == 0) {
            view.setBackgroundResource(R.drawable.preference_list_selector_dark);
        } else {
            view.setBackgroundResource(R.drawable.preference_list_selector_light);
        }
        return view;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        return bindRow(position, row, parent);
    }
}
