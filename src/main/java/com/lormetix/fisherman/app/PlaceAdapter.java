/*
 * Adapter that shows fishing places both as list rows and as drop-down rows. Both kinds go through
 * bindRow, which reuses recycled rows through a view holder and loads the place photo at the size
 * limit set in the settings. Drop-down rows also get a selector background that matches the
 * current theme. indexOfId maps a place id back to its position, for example to preselect an item.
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

/**
 * Адаптер списка рыболовных мест.
 */
class PlaceAdapter extends ArrayAdapter<PlaceItem> {
    /**
     * Kept for inflating row layouts in bindRow.
     */
    private final Context context;

    /**
     * Theme-dependent image resource, resolved once in the constructor and passed with each photo
     * load.
     */
    private final int placeResource;
    private final AppSettings settings;

    PlaceAdapter(Context context, int resource, List<PlaceItem> placeItems) {
        super(context, resource, placeItems);
        this.context = context;
        settings = AppSettings.getInstance();
        placeResource = SystemUtils.resolveThemeAttribute(getContext(), R.attr.place_resource_src);
    }

    /**
     * Заполнение контента строки списка данными.
     * @param position позиция элемента.
     * @param convertView виджет строки.
     * @param parent родительский элемент.
     * @return виджет представления строки.
     */
    private View bindRow(int position, View convertView, ViewGroup parent) {
        final PlaceItem place = getItem(position);
        PlaceViewHolder holder;
        // A new row gets its views looked up once and cached in the tag; a recycled row takes them
        // back from the tag, avoiding findViewById on every bind.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.place_row_view, parent, false);
            holder = new PlaceViewHolder();
            holder.idView = (TextView) convertView.findViewById(R.id.placeId);
            holder.photoView = (ImageView) convertView.findViewById(R.id.placePhoto);
            holder.nameView = (TextView) convertView.findViewById(R.id.placeName);
            holder.commentView = (TextView) convertView.findViewById(R.id.placeComment);
            convertView.setTag(holder);
        } else {
            holder = (PlaceViewHolder) convertView.getTag();
        }
        holder.idView.setText(String.valueOf(place.id));
        holder.nameView.setText(place.name);
        holder.commentView.setText(place.comment);
        String fullPath = place.photo;
        // An empty or null path gets size 0, so the settings are asked for a limit only when there
        // is a photo file.
        int imageSize = TextUtils.isEmpty(fullPath) ? 0 : settings.getSizeLimit(fullPath);
        ImageLoader.loadImage(getContext(), false, false, fullPath, placeResource, imageSize, holder.photoView, true);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View view = bindRow(position, convertView, parent);
        // themeIndex 0 picks the dark selector; any other value picks the light one.
        if (settings.themeIndex == 0) {
            view.setBackgroundResource(R.drawable.preference_list_selector_dark);
        } else {
            view.setBackgroundResource(R.drawable.preference_list_selector_light);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        return bindRow(position, convertView, parentView);
    }

    /**
     * Возвращает позицию элемента по его идентификатору.
     * @param id идентификатор места рыбалки.
     * @return позиция элемента в списке или "-1", если элемент не найден.
     */
    int indexOfId(long id) {
        // Linear scan that returns the first match. It returns -1 when nothing matches, including
        // on an empty list.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
