/*
 * Shows a dialog listing fish records from the fish table, each row with id, name, checkbox and
 * photo, for the user to check and confirm. onCreateDialog reads the list with getFishItems(true,
 * searchText) once, so setSearchText only takes effect if called before the dialog is created. Row
 * taps go to ItemCheckToggleListener, checkbox changes go to CheckedChangeListener, and the OK and
 * optional neutral buttons go to their own listeners, each handed this dialog or its adapter.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.BaseDialogFragment;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.SystemUtils;

import java.util.List;

public class FishCatalogDialog extends BaseDialogFragment {

  /**
   * Filled in onCreateDialog; the adapter is built over this same list, so the rows show the
   * objects held here.
   */
  List<FishItem> fishes;
  private AppSettings settings;
  private String searchText = "";

  void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    settings = AppSettings.getInstance();
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rootView = inflater.inflate(R.layout.catalog, null);
    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.text_fish_name);
    builder.setView(rootView);
    // The neutral button is added only when a clear callback was assigned before the dialog is
    // built.
    if (clearCallback != null) {
      builder.setNeutralButton(R.string.all_rows, new FishClearListener(this));
    }
    builder.setPositiveButton(android.R.string.ok, new FishPickerClickListener(this));
    FishermanDatabase fishermanDb = FishermanDatabase.getInstance(getActivity());
    FishTable table = (FishTable) fishermanDb.getTable("fish");
    fishes = table.getFishItems(true, searchText);
    FishAdapter fishAdapter = new FishAdapter(getActivity(), fishes);

    ListView list = (ListView) rootView.findViewById(android.R.id.list);
    list.setAdapter(fishAdapter);
    list.setItemsCanFocus(false);
    // Choice mode is NONE because each row's checkbox shows the item's pending flag instead of a
    // list selection.
    list.setChoiceMode(ListView.CHOICE_MODE_NONE);
    list.setOnItemClickListener(new ItemCheckToggleListener(this));
    return builder.create();
  }

  /**
   * Адаптер списка.
   */
  class FishAdapter extends ArrayAdapter<FishItem> {

    /**
     * Контекст.
     */
    private final Context context;
    /**
     * Resolved from the theme once per adapter and passed to every loadImage call as its resource
     * argument.
     */
    private final int resourceSrcAttr;

    /**
     * Адаптер списка справочника.
     */
    FishAdapter(Context context, List<FishItem> items) {
      super(context, 0, items);
      this.context = context;
      resourceSrcAttr = SystemUtils.resolveThemeAttribute(context, R.attr.fish_resource_src);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      FishItem item = getItem(position);
      PlaceViewHolder viewHolder;
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.fish_checkbox_row_view, parent, false);
        viewHolder = new PlaceViewHolder();
        viewHolder.idView = (TextView) convertView.findViewById(R.id.fishId);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.fishName);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, viewHolder));
        viewHolder.photoView = (ImageView) convertView.findViewById(R.id.fishPhoto);
        convertView.setTag(viewHolder);
        // The checkbox tag is set on both new and recycled rows, so it refers to the item at the
        // current position.
        viewHolder.checkBox.setTag(item);
      } else {
        viewHolder = (PlaceViewHolder) convertView.getTag();
        viewHolder.checkBox.setTag(item);
      }
      viewHolder = (PlaceViewHolder) convertView.getTag();
      if (viewHolder != null) {
        viewHolder.idView.setText(String.valueOf(item.id));
        viewHolder.nameView.setText(item.name);
        viewHolder.checkBox.setChecked(item.pending);

        String photoPath = item.photo;
        int maxSize = 0;
        // Items with ownId above zero get their path prefixed with fish/, loadImage's second flag
        // set and no size limit. Other items with a non-empty path get a size limit from settings,
        // and an empty path keeps maxSize 0.
        if (item.ownId > 0) {
          photoPath = "fish/" + photoPath;
        } else if (!TextUtils.isEmpty(photoPath)) {
          maxSize = settings.getSizeLimit(photoPath);
        }
        ImageLoader.loadImage(context, item.ownId > 0, false, photoPath, resourceSrcAttr, maxSize, viewHolder.photoView, true);
      }
      return convertView;
    }

  }
}
