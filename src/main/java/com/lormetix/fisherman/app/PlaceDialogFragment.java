package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lormetix.common.BaseDialogFragment;

import java.util.List;

@SuppressWarnings("deprecation")
public class PlaceDialogFragment extends BaseDialogFragment {
  FishermanDatabase db;
  private ListView listView;
  private PlaceAdapter adapter;

  final void showNewPlaceEditor() {
    PlaceEditDialog dialog = PlaceEditDialog.newInstance(new PlaceItem());
    dialog.listener = new PlaceSaveListener(this);
    dialog.a(f().h(), "edit_row");
  }

  @Override
  public void U() {
    super.U();
    androidx.appcompat.app.n alertDialog = (androidx.appcompat.app.n) this.la();
    // A click listener set directly on the button replaces the dialog's default handling, so
    // adding a place opens the editor without closing this list.
    alertDialog.b(androidx.appcompat.app.n.BUTTON_NEUTRAL).setOnClickListener(new AddPlaceClickListener(this));
  }

  @SuppressWarnings("deprecation")
  @Override
  public Dialog n(Bundle savedInstanceState) {
    LayoutInflater inflater = (LayoutInflater) f().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.catalog, null);

    androidx.appcompat.app.n.a_2 builder = new androidx.appcompat.app.n.a_2(f());
    builder.b(R.string.menu_place);
    builder.b(view);
    builder.b(R.string.action_add, null);
    builder.a(android.R.string.cancel, null);

    db = FishermanDatabase.getInstance(f());
    PlaceTable placeTable = (PlaceTable) db.getTable("place");
    List<PlaceItem> data = placeTable.loadPlaces("");
    adapter = new PlaceAdapter(f(), 0, data);

    listView = view.findViewById(android.R.id.list);
    listView.setAdapter(adapter);
    // No item stays checked, and item clicks go to PlaceItemClickListener.
    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    // Typing filters the list through the adapter's filter.
    listView.setTextFilterEnabled(true);
    listView.setOnItemClickListener(new PlaceItemClickListener(this));

    return builder.a();
  }

  /**
   * Reloads the places into a fresh adapter and scrolls to the given place id.
   */
  private void refreshAndSelect(long selectedId) {
    FishermanDatabase database = FishermanDatabase.getInstance(f());
    PlaceTable placeTable = (PlaceTable) database.getTable("place");
    List<PlaceItem> data = placeTable.loadPlaces("");
    adapter = new PlaceAdapter(f(), 0, data);
    listView.setAdapter(adapter);
    int index = adapter.indexOfId(selectedId);
    listView.setSelection(index);
  }
}
