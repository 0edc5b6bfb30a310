/*
 * Lists the catches of one diary and drives their edit and delete flows. The diary id is read from
 * the host activity's intent into a static field, and the background loader uses it to build its
 * WHERE clause, so it must be set in onCreate before the loader runs. Tapping a row opens a popup
 * with edit and delete. Edit loads the full row into a CatchItem and starts the editor with
 * request code 101, and an OK result is passed to a save task. reloadAndSelect forces a reload,
 * and onLoadFinished then scrolls once to the id it stored.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.EventBus;
import com.lormetix.common.FileUtils;
import com.lormetix.common.LoaderRequest;

public class CatchListFragment extends androidx.fragment.app.ListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Because it is static, this value is shared by every instance and by the static
   * CatchCursorLoader, and the most recent onCreate sets it.
   */
  static long diaryId;
  private CatchAdapter adapter;
  private Context context;
  private AppSettings prefs;
  /**
   * INVALID_POSITION means no row is activated. The position is put into saved state only when
   * one is set.
   */
  private int activatedPosition = ListView.INVALID_POSITION;
  /**
   * Id to scroll to after the next load. -1 means none, and it is cleared after one attempt
   * whether or not the row is found.
   */
  private long pendingSelectId = -1;
  /**
   * Loader id taken from the catch table; the same id is used for initLoader, restartLoader,
   * forceLoad and the event bus registration.
   */
  private int catchTableId;
  final FishermanDatabase db = FishermanDatabase.getInstance(getActivity());
  private final EventBus bus = EventBus.getInstance();

  /**
   * Unchecking uses the old activatedPosition, so it has to run before the field is overwritten.
   */
  private void setActivatedPosition(int position) {
    if (position == ListView.INVALID_POSITION) {
      getListView().setItemChecked(activatedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }
    activatedPosition = position;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (activatedPosition != ListView.INVALID_POSITION) {
      outState.putInt("activated_position", activatedPosition);
    }
  }

  @Override
  public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new CatchCursorLoader(context);
  }

  /**
   * As a static nested class it cannot reach the fragment's instance fields, which is why it reads
   * the static diaryId.
   */
  static class CatchCursorLoader extends androidx.loader.content.CursorLoader {
    final Context context;

    @SuppressWarnings("deprecation")
    CatchCursorLoader(Context context) {
      super(context);
      this.context = context;
    }

    /**
     * Limits the catch query to the current diary and to rows whose deleted flag is 0 or NULL; for
     * diaryId 7 the clause is A1._diary=7 AND IFNULL(A1._deleted,0)=0. The clause is set on the
     * table object before getQuery reads it, so these two calls must stay in this order.
     */
    @Override
    public Cursor loadInBackground() {
      FishermanDatabase database = FishermanDatabase.getInstance(context);
      BaseTable catchTable = database.getTable("catch");
      catchTable.setWhereClause("A1._diary=" + diaryId +
                  " AND IFNULL(A1._deleted,0)=0");

      String sql = catchTable.getQuery();
      FileUtils.logDebug("SQL: " + sql);

      Cursor cursor = database.rawQuery(sql);
      return cursor;
    }
  }

  /**
   * Does nothing when the result carries no catch; otherwise the catch is handed to CatchSaveTask.
   */
  private void saveCatchResult(Bundle extras) {
    CatchItem catchItem = extras.getParcelable("catch");
    if (catchItem == null) return;
    new CatchSaveTask(this).execute(catchItem);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prefs = AppSettings.getInstance();
    context = getActivity();
    // Without an activity there is no intent to read, so setup stops here and the adapter stays
    // null.
    if (getActivity() == null) return;
    Bundle extras = getActivity().getIntent().getExtras();
    // A missing diary extra resets the shared id to 0 instead of keeping an earlier instance's
    // value.
    if (extras != null) {
      diaryId = extras.getLong("diary");
    } else {
      diaryId = 0;
    }

    catchTableId = db.getTable("catch").getLoaderId();
    adapter = new CatchAdapter(context);
    setHasOptionsMenu(true);
    // Retaining the instance keeps the adapter and the pending selection through configuration
    // changes.
    setRetainInstance(true);
  }

  /**
   * Only the id is stored at this point; forceLoad reruns the loader registered under
   * catchTableId, which must already exist from onViewCreated.
   */
  void reloadAndSelect(long id) {
    pendingSelectId = id;
    getActivity().getSupportLoaderManager().getLoader(catchTableId).forceLoad();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_add) {
      // Passing -1 makes loadCatch return an empty CatchItem, so the editor opens for a new catch.
      openEditor(-1);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
    adapter.swapCursor(cursor);
    // The new cursor is searched for the pending id. For example, pendingSelectId 42 found at
    // index 3 selects row 3; either way the id is then reset to -1.
    if (pendingSelectId >= 0) {
      int index = db.indexOfId(adapter.getCursor(), pendingSelectId);
      if (index >= 0) {
        getListView().setSelection(index);
      }
      pendingSelectId = -1;
    }
  }

  /**
   * The editor receives the catch as a Parcelable under "catch", and its result comes back to
   * onActivityResult with request code 101.
   */
  void openEditor(long id) {
    CatchItem catchItem = loadCatch(id);
    Intent intent = new Intent(getActivity(), EditCatchActivity.class);
    Bundle extras = new Bundle();
    extras.putParcelable("catch", catchItem);
    intent.putExtras(extras);
    startActivityForResult(intent, 101);
  }

  /**
   * Drops the adapter's cursor so the list stops using data the loader is about to release.
   */
  @Override
  public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
    adapter.swapCursor(null);
  }


  @SuppressWarnings("deprecation")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Activity activity = getActivity();
    if (activity == null) return;
    // The empty view is added to the list's parent with full size, so it fills the same space and
    // shows whenever the adapter has no rows.
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View emptyView = inflater.inflate(R.layout.empty_list, null, false);
    ListView listView = getListView();
    ((ViewGroup) listView.getParent()).addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    listView.setEmptyView(emptyView);
    listView.setDivider(null);
    listView.setDividerHeight(4);

    setListAdapter(adapter);

    // initLoader creates or reuses the loader, restartLoader then forces a fresh query so a
    // retained fragment shows current rows, and the loader id is also registered on the event bus.
    androidx.loader.app.LoaderManager loaderManager = getActivity().getSupportLoaderManager();
    loaderManager.initLoader(catchTableId, null, this);
    bus.register(new LoaderRequest(catchTableId));
    loaderManager.restartLoader(catchTableId, null, this);
    // Restores the checked row only when a position was saved, which matches onSaveInstanceState.
    if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
      setActivatedPosition(savedInstanceState.getInt("activated_position"));
    }
  }

  /**
   * Only ids above 0 query the database. An id of 0, -1, or an id with no matching row gives a
   * blank CatchItem, and the cursor is closed before returning.
   */
  private CatchItem loadCatch(long id) {
    if (id > 0) {
      BaseTable catchTable = db.getTable("catch");
      String sql = catchTable.getBaseQuery() + " WHERE A1._id=" + id;
      FileUtils.logDebug("SQL: " + sql);
      Cursor cursor = db.rawQuery(sql);
      CatchItem item = cursor.moveToFirst() ? new CatchItem(cursor) : new CatchItem();
      cursor.close();
      return item;
    }
    return new CatchItem();
  }

  /**
   * The single id is wrapped in an array because the delete listener and its task take a list of
   * ids.
   */
  void confirmDelete(long id) {
    Long[] ids = {id};
    ConfirmDeleteCatchListener listener = new ConfirmDeleteCatchListener(this, ids);
    AppSettings.showDeleteConfirm(getActivity(), false, true, listener);
  }

  /**
   * Menu id 102 edits the row's id and 101 deletes it; these ids only tell the two items apart
   * within this popup.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, v);
    popup.getMenu().add(0, 102, 0, R.string.menu_edit)
      .setOnMenuItemClickListener(new CatchListMenuItemListener(this, id));
    popup.getMenu().add(0, 101, 0, R.string.menu_delete)
      .setOnMenuItemClickListener(new CatchDeleteListener(this, id));
    popup.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK result that has extras and request code 101 reaches the save; cancelled or
    // empty results are ignored.
    if (resultCode == Activity.RESULT_OK) {
      Bundle extras = data.getExtras();
      if (extras == null) return;
      if (requestCode == 101) {
        saveCatchResult(extras);
      }
    }
  }

  private class CatchRowHolder {
    TextView mainInfoView;
    TextView idView;
    TextView commentView;
    TextView tackleView;
    TextView baitView;
  }

  /**
   * Binds rows of the catch query into row views built by getView. Column indexes are looked up on
   * the first bound row and reused afterwards, so every cursor swapped in must have the same
   * columns.
   */
  private class CatchAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    boolean columnsBound = false;
    private int idColumn;
    private int nameColumn;
    private int weightColumn;
    private int depthColumn;
    private int numberColumn;
    private int tackle1NameColumn;
    private int tackle2NameColumn;
    private int tackle3NameColumn;
    private int bait1NameColumn;
    private int bait2NameColumn;
    private int bait3NameColumn;
    private int commentColumn;
    private final Context context;

    CatchAdapter(Context context) {
      super(context, null, true);
      this.context = context;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void bindView(View view, Context context, Cursor cursor) {
      if (!columnsBound && cursor != null) {
        idColumn = cursor.getColumnIndex("_id");
        nameColumn = cursor.getColumnIndex(FishTable.withFishPrefix("_name"));
        numberColumn = cursor.getColumnIndex("_number");
        weightColumn = cursor.getColumnIndex("_weight");
        depthColumn = cursor.getColumnIndex("_depth");
        tackle1NameColumn = cursor.getColumnIndex(TackleTable.columnAlias("_name", 1));
        tackle2NameColumn = cursor.getColumnIndex(TackleTable.columnAlias("_name", 2));
        tackle3NameColumn = cursor.getColumnIndex(TackleTable.columnAlias("_name", 3));
        bait1NameColumn = cursor.getColumnIndex(BaitTable.columnAlias("_name", 1));
        bait2NameColumn = cursor.getColumnIndex(BaitTable.columnAlias("_name", 2));
        bait3NameColumn = cursor.getColumnIndex(BaitTable.columnAlias("_name", 3));
        commentColumn = cursor.getColumnIndex("_comment");
        columnsBound = true;
      }

      // Rows arrive here already inflated by getView with a CatchRowHolder tag; a view without a
      // holder is left unchanged.
      CatchRowHolder holder = (CatchRowHolder) view.getTag();
      if (holder != null) {
        long id = FishermanDatabase.getLong(cursor, idColumn);
        holder.idView.setText(String.valueOf(id));
        // The summary line combines fish name, number, weight and depth through the settings
        // formatter, and the tackle and bait lines join the names from their three slots.
        holder.mainInfoView.setText(prefs.formatSummary(
                FishermanDatabase.getString(cursor, nameColumn),
                FishermanDatabase.getInt(cursor, numberColumn),
                FishermanDatabase.getDouble(cursor, weightColumn),
                FishermanDatabase.getDouble(cursor, depthColumn)));

        holder.tackleView.setText(TackleItem.joinNotes(
                FishermanDatabase.getString(cursor, tackle1NameColumn),
                FishermanDatabase.getString(cursor, tackle2NameColumn),
                FishermanDatabase.getString(cursor, tackle3NameColumn)));

        holder.baitView.setText(BaitItem.joinNonEmpty(
                FishermanDatabase.getString(cursor, bait1NameColumn),
                FishermanDatabase.getString(cursor, bait2NameColumn),
                FishermanDatabase.getString(cursor, bait3NameColumn)));

        holder.commentView.setText(FishermanDatabase.getString(cursor, commentColumn));
      }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      return null;
    }

    /**
     * When no view is recycled, inflates the row layout and tags it with a holder of its text
     * views; CursorAdapter then moves the cursor to the position and calls bindView on that view.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        convertView = inflater.inflate(R.layout.catch_row_view, null);
        CatchRowHolder holder = new CatchRowHolder();
        holder.idView = convertView.findViewById(R.id.catchId);
        holder.mainInfoView = convertView.findViewById(R.id.catchMainInfo);
        holder.tackleView = convertView.findViewById(R.id.catchTackle);
        holder.baitView = convertView.findViewById(R.id.catchBait);
        holder.commentView = convertView.findViewById(R.id.catchComment);
        convertView.setTag(holder);
      }
      return super.getView(position, convertView, parent);
    }

    /**
     * There is only one row layout, so any recycled view can be reused for any position.
     */
    @Override
    public int getViewTypeCount() {
      return 1;
    }
  }
}
