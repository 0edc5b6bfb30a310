/*
 * Adapter that renders FishItem rows, showing the id, own id, name and a photo loaded through
 * ImageLoader. Both the closed view and the dropdown rows go through bindFishRow. That method
 * reuses a recycled row by keeping its widgets in a PlaceViewHolder tag. Dropdown rows also get a
 * selector background that matches the theme index.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class FishArrayAdapter extends ArrayAdapter<FishItem> {

    private final Context context;
    private final int resourceSrc;
    private final AppSettings prefs;

    FishArrayAdapter(Context current_context, int resource_id, List<FishItem> fishes) {
        super(current_context, resource_id, fishes);
        context = current_context;
        prefs = AppSettings.getInstance();
        // The theme's fish_resource_src attribute is resolved once here and passed to every image
        // load.
        resourceSrc = com.lormetix.common.SystemUtils.resolveThemeAttribute(getContext(), R.attr.fish_resource_src);
    }

    private View bindFishRow(int position, View current_view, ViewGroup parent) {
        FishItem fish = getItem(position);

        PlaceViewHolder holder;
        View view = current_view;
        // A new row is inflated only when there is no view to recycle; a recycled view must carry
        // the holder set here, or the cast below fails.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fish_row_view, parent, false);
            holder = new PlaceViewHolder();
            holder.idView = view.findViewById(R.id.fishId);
            holder.secondaryView = view.findViewById(R.id.fishOwnId);
            holder.nameView = view.findViewById(R.id.fishName);
            holder.photoView = view.findViewById(R.id.fishPhoto);

            view.setTag(holder);
        } else {
            holder = (PlaceViewHolder) view.getTag();
        }

        holder.idView.setText(String.valueOf(fish.id));
        holder.secondaryView.setText(String.valueOf(fish.ownId));
        holder.nameView.setText(fish.name);

        String image_path = fish.photo;
        int size_limit = 0;
        // A positive ownId prefixes the path with "fish/" and passes true as ImageLoader's second
        // argument. Otherwise, a non-empty path takes its size limit from the settings, and an
        // empty path keeps limit 0. For example, ownId 4 with photo "pike.jpg" loads
        // "fish/pike.jpg" with limit 0.
        if (fish.ownId > 0)
            image_path = "fish/" + image_path;
        else if (!TextUtils.isEmpty(image_path))
            size_limit = prefs.getSizeLimit(image_path);
        com.lormetix.common.ImageLoader.loadImage(
                getContext(), fish.ownId > 0, false, image_path,
                resourceSrc, size_limit, holder.photoView, true
        );

        return view;
    }

    @Override
    public View getDropDownView(int position, View current_view, ViewGroup parent) {
        View view = bindFishRow(position, current_view, parent);
        // Theme index 0 picks the dark selector; any other index picks the light one.
        if (prefs.themeIndex == 0)
            view.setBackgroundResource(R.drawable.preference_list_selector_dark);
        else
            view.setBackgroundResource(R.drawable.preference_list_selector_light);
        return view;
    }

    @Override
    public View getView(int position, View current_view, ViewGroup parent) {
        return bindFishRow(position, current_view, parent);
    }
}
