/*
 * Shows a dialog that lists stored places, with an Add button that opens an editor for a new
 * place. The list is loaded from the place table when the dialog is created, and taps on items go
 * to PlaceItemClickListener. refreshAndSelect rebuilds the adapter from the table and scrolls to a
 * given place.
 */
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

  /**
   * The editor receives a new empty PlaceItem and a save listener that holds this fragment, and it
   * is shown through the activity's fragment manager.
   */
  final void showNewPlaceEditor() {
    PlaceEditDialog dialog = PlaceEditDialog.newInstance(new PlaceItem());
    dialog.callback = new PlaceSaveListener(this);
    dialog.show(getActivity().getSupportFragmentManager(), "edit_row");
  }

  /**
   * The neutral button is built with a null listener, and such a button dismisses the dialog on
   * click. Replacing its click listener here, once the dialog and its buttons exist, keeps this
   * dialog open while the editor appears.
   */
  @Override
  public void onStart() {
    super.onStart();
    androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) this.getDialog();
    alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new AddPlaceClickListener(this));
  }

  @SuppressWarnings("deprecation")
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.catalog, null);

    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.menu_place);
    builder.setView(view);
    builder.setNeutralButton(R.string.action_add, null);
    builder.setNegativeButton(android.R.string.cancel, null);

    db = FishermanDatabase.getInstance(getActivity());
    PlaceTable placeTable = (PlaceTable) db.getTable("place");
    List<PlaceItem> data = placeTable.loadPlaces("");
    adapter = new PlaceAdapter(getActivity(), 0, data);

    listView = view.findViewById(android.R.id.list);
    listView.setAdapter(adapter);
    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    listView.setTextFilterEnabled(true);
    listView.setOnItemClickListener(new PlaceItemClickListener(this));

    return builder.create();
  }

  /**
   * Reloads every place into a new adapter and scrolls to the row with selectedId; listView must
   * already exist from onCreateDialog.
   */
  void refreshAndSelect(long selectedId) {
    FishermanDatabase database = FishermanDatabase.getInstance(getActivity());
    PlaceTable placeTable = (PlaceTable) database.getTable("place");
    List<PlaceItem> data = placeTable.loadPlaces("");
    adapter = new PlaceAdapter(getActivity(), 0, data);
    listView.setAdapter(adapter);
    int index = adapter.indexOfId(selectedId);
    listView.setSelection(index);
  }
}
