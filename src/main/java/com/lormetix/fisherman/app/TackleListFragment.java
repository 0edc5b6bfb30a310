/*
 * Lists tackle rows from the local database in a ListFragment fed by a CursorLoader whose id comes
 * from the tackle table definition. A row click opens a popup for editing, photo and deletion.
 * Edits, photo changes and deletions end by forcing the loader to reload and storing a row id in
 * pendingId, which onLoadFinished turns into a scroll position once the new cursor arrives. The
 * photo screen is started for result with request code 102, and its returned id and path are
 * written back to the row by a background task. The fragment is retained across configuration
 * changes and registers its loader id on a shared event bus, restarting the loader when the bus
 * reports it pending.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.EventBus;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.LoaderRequest;
import com.lormetix.common.SystemUtils;

public class TackleListFragment extends androidx.fragment.app.ListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    public static String FRAGMENT_TAG = "tackle_list_fragment";

    private AppSettings prefs;
    /**
     * Shared EventBus instance; the fragment registers its loader id on it, checks whether a
     * reload is pending and sends table-changed notices.
     */
    private final EventBus pendingLoads = EventBus.getInstance();
    final FishermanDatabase database = FishermanDatabase.getInstance(getActivity());

    private TackleCursorAdapter adapter;
    private Context context;
    private int loaderId;
    /**
     * Currently checked list position, INVALID_POSITION when none; saved in onSaveInstanceState
     * and restored in onViewCreated.
     */
    private int selectedPosition = ListView.INVALID_POSITION;

    /**
     * Row id to scroll to after the next load finishes; -1 means none, and onLoadFinished resets
     * it after one use.
     */
    private long pendingId = -1;

    /**
     * Builds a TackleItem from the cursor row at the adapter position and opens PhotoActivity with
     * its id, current photo path and the "tackle" prefix; request code 102 is the one
     * onActivityResult checks for.
     */
    private void openPhoto(int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        TackleItem item = new TackleItem(cursor);
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        Bundle args = new Bundle();
        args.putLong("id", item.id);
        args.putString("picture_path", item.photo);
        args.putString("prefix", "tackle");
        intent.putExtras(args);
        startActivityForResult(intent, 102);
    }

    private void setActivatedPosition(int position) {
        // INVALID_POSITION unchecks the previously stored position instead of checking a new one;
        // either way the given value becomes selectedPosition.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(selectedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        selectedPosition = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when no row is selected, so a restore without the key leaves the list
        // unchecked.
        if (selectedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", selectedPosition);
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are not read; each call makes a new TackleCursorLoader on the stored
        // activity context.
        return new TackleCursorLoader(context);
    }

    /**
     * These static forwarders let other classes in the package reach the private instance methods
     * scheduleReload, openPhoto, showEditor and confirmDelete.
     */
    static void scheduleReload(TackleListFragment fragment, long row) {
        fragment.scheduleReload(row);
    }

    static void openPhoto(TackleListFragment fragment, int position) {
        fragment.openPhoto(position);
    }

    /**
     * Overrides loadInBackground, so the URI, projection and selection that CursorLoader normally
     * queries are not used; the cursor comes from the database singleton on the loader's
     * background thread.
     */
    static class TackleCursorLoader extends androidx.loader.content.CursorLoader {
        final Context context;

        TackleCursorLoader(Context context) {
            super(context);
            this.context = context;
        }

        // Runs the tackle table's select query.
        @Override
        public Cursor loadInBackground() {
            FishermanDatabase database = FishermanDatabase.getInstance(context);
            return database.rawQuery(database.getTable("tackle").getQuery());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here, once the fragment is attached; the adapter and the loader
        // both use it.
        context = getActivity();
        // The same loaderId serves initLoader, restartLoader, forceLoad and the event bus
        // registration.
        loaderId = database.getTable("tackle").getLoaderId();
        prefs = AppSettings.getInstance();

        adapter = new TackleCursorAdapter(context);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the adapter, pendingId and selectedPosition across
        // configuration changes.
        setRetainInstance(true);
    }

    static void showEditor(TackleListFragment fragment, int position) {
        fragment.showEditor(position);
    }

    static void confirmDelete(TackleListFragment fragment, long id) {
        fragment.confirmDelete(id);
    }

    /**
     * A non-negative position edits the row at that adapter position; a negative one, such as the
     * -1 from the add action, opens the editor on an empty TackleItem. The dialog reports back
     * through TackleEditListener.
     */
    private void showEditor(int position) {
        TackleItem item;
        Cursor cursor;

        if (position >= 0) {
            cursor = (Cursor) adapter.getItem(position);
            item = new TackleItem(cursor);
        } else {
            item = new TackleItem();
        }
        TackleEditDialog dialog = TackleEditDialog.newInstance(item);
        dialog.callback = new TackleEditListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), "edit_row");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The home button finishes the hosting activity.
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_add:
                showEditor(-1);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor; CursorLoader closes the old one itself
        // when it delivers a new result.
        adapter.swapCursor(data);
        // For example, after scheduleSelect(42) the new cursor is searched for id 42; if it is
        // found the list scrolls there, and pendingId returns to -1 whether or not it was found.
        if (pendingId >= 0) {
            int position = database.indexOfId(adapter.getCursor(), pendingId);
            if (position >= 0) {
                getListView().setSelection(position);
            }
            pendingId = -1;
        }
    }

    /**
     * Forces the loader to reload, sends the event bus a table-changed notice with the value
     * getTableVersion returns for "catch" and true, and records the row to scroll to when the
     * reload lands.
     */
    private void scheduleReload(long row) {
        getActivity().getSupportLoaderManager().getLoader(loaderId).forceLoad();
        pendingLoads.notifyTableChanged(database.getTableVersion("catch"), true);
        pendingId = row;
    }

    /**
     * Same reload and scroll request as scheduleReload but without the event bus notice; -1
     * reloads without scrolling.
     */
    void scheduleSelect(long row) {
        getActivity().getSupportLoaderManager().getLoader(loaderId).forceLoad();
        pendingId = row;
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        adapter.swapCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity currentActivity = getActivity();
        // Nothing is wired up while the fragment has no activity.
        if (currentActivity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View empty = inflater.inflate(R.layout.empty_list, null, false);
        // The empty-list view is inflated and added to the list's parent with full-size layout
        // params, because setEmptyView only toggles the view's visibility and needs it already in
        // the hierarchy.
        ListView lv = getListView();
        ((ViewGroup)lv.getParent()).addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lv.setEmptyView(empty);

        setListAdapter(adapter);
        androidx.loader.app.LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        // initLoader reuses an existing loader for this id or creates one through onCreateLoader.
        loaderManager.initLoader(loaderId, null, this);
        pendingLoads.register(new LoaderRequest(loaderId));
        // When the bus reports this loader as pending, the flag is cleared with a false notice and
        // the loader is restarted so the list reloads its rows.
        if (pendingLoads.isPending(loaderId)) {
            pendingLoads.notifyTableChanged(loaderId, false);
            loaderManager.restartLoader(loaderId, null, this);
        }
        // The checked row saved in onSaveInstanceState is restored only after the adapter is set.
        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }
    }

    private class TackleCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {
        private final Context context;

        /**
         * Column indices are looked up once, on the first bind with a cursor, and reused for every
         * later cursor, so all cursors must share the same column layout.
         */
        boolean columnsReady = false;

        private int idColumn;
        private int nameColumn;
        private int photoColumn;
        private int commentColumn;

        TackleCursorAdapter(Context context) {
            super(context, null, true);
            this.context = context;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            if (!columnsReady && cursor != null) {
                idColumn = cursor.getColumnIndex("_id");
                nameColumn = cursor.getColumnIndex("_name");
                photoColumn = cursor.getColumnIndex("_photo");
                commentColumn = cursor.getColumnIndex("_comment");

                columnsReady = true;
            }
            PlaceViewHolder markerRow = (PlaceViewHolder) view.getTag();
            // Rows without a holder tag are left unbound.
            if (markerRow != null) {
                long id = FishermanDatabase.getLong(cursor, idColumn);
                markerRow.idView.setText(String.valueOf(id));
                markerRow.nameView.setText(FishermanDatabase.getString(cursor, nameColumn));
                markerRow.commentView.setText(FishermanDatabase.getString(cursor, commentColumn));
                String uri = FishermanDatabase.getString(cursor, photoColumn);
                // An empty or null path gives option 0; otherwise the settings' size limit for
                // that path is passed on, along with the resource resolved from the theme's
                // tackle_resource_src attribute.
                int options = TextUtils.isEmpty(uri) ? 0 : prefs.getSizeLimit(uri);
                ImageLoader.loadImage(getActivity(), false, false, uri, SystemUtils.resolveThemeAttribute(getActivity(), R.attr.tackle_resource_src), options, markerRow.photoView, true);
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Row views are inflated and tagged with their holder here, since newView() returns null.
            // The bind step reads the holder back from the tag.
            if (view == null) {
                view = ((Activity)context).getLayoutInflater().inflate(R.layout.tackle_row_view, null);

                PlaceViewHolder markerRowHolder = new PlaceViewHolder();
                markerRowHolder.idView = (TextView)view.findViewById(R.id.tackleId);
                markerRowHolder.photoView = (ImageView)view.findViewById(R.id.tacklePhoto);
                markerRowHolder.nameView = (TextView)view.findViewById(R.id.tackleName);
                markerRowHolder.commentView = (TextView)view.findViewById(R.id.tackleComment);
                view.setTag(markerRowHolder);
            }

            // CursorAdapter.getView moves the cursor to the position and binds into the given
            // view; since the view is never null at this point, newView is not called.
            return super.getView(position, view, parent);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The popup is anchored on the clicked row. Edit and photo entries get the adapter
        // position while delete gets the row id; the ids 102, 104 and 101 are only set on these
        // menu entries.
        androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(context, v);
        popupMenu.getMenu().add(0, 102, 0, R.string.menu_edit).setOnMenuItemClickListener(new MenuIntActionListener(this, position));
        popupMenu.getMenu().add(0, 104, 0, R.string.photo_activity_title).setOnMenuItemClickListener(new MenuIntAltActionListener(this, position));
        popupMenu.getMenu().add(0, 101, 0, R.string.menu_delete).setOnMenuItemClickListener(new TackleDeleteMenuListener(this, id));
        popupMenu.show();
    }

    /**
     * Asks hasRows about the catch table's _tackle1, _tackle2 and _tackle3 columns for this id and
     * shows the delete confirmation with the answer; the listener gets the answer, the table and
     * column arrays and the id, and nothing is deleted unless the user confirms.
     */
    private void confirmDelete(long position) {
        Long[] currentPositions = {position};
        String[] tables = {"catch", "catch", "catch"};
        String[] columns = {"_tackle1", "_tackle2", "_tackle3"};

        boolean has = database.hasRows(tables, columns, currentPositions);
        TackleDeleteConfirmListener callback = new TackleDeleteConfirmListener(this, has, tables, columns, currentPositions);
        AppSettings.showDeleteConfirm(getActivity(), has, true, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles results from the photo screen started in openPhoto that returned RESULT_OK;
        // a missing extras bundle is ignored.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Bundle savedState = data.getExtras();
            if (savedState != null) {
                SavePhotoTask savePhotoTask = new SavePhotoTask(savedState);
                savePhotoTask.execute();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tackle_main_menu, menu);
    }

    /**
     * Writes the returned photo path into the tackle row off the UI thread, then reloads the list
     * and scrolls to that row; the inner class holds a reference to the fragment, which the lint
     * suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private class SavePhotoTask extends AsyncTask<Void, Void, Void> {
        private final String picturePath;
        private final long id;

        SavePhotoTask(Bundle bundle) {
            this.picturePath = bundle.getString("picture_path");
            this.id = bundle.getLong("id");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentValues values = new ContentValues();

            // The ContentValues carry the row's _id together with the new _photo value for
            // database.update.
            values.put("_id", id);
            values.put("_photo", picturePath);
            database.update("tackle", values);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the loader reload and pendingId update happen there.
            scheduleSelect(id);
        }
    }
}
