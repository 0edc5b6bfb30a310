/*
 * Shows the fish catalog as a list backed by a cursor loader over the "fish" table. Each row has a
 * checkbox that toggles the row's "_use" flag and a popup menu for edit, photo and delete. The
 * options menu can add a fish or fill in the standard fish set from resource arrays. Every change
 * is written through FishermanDatabase and then forces a reload, and pendingSelectId carries the
 * row to scroll to into onLoadFinished. An EventBus keyed by loader id records reloads requested
 * while the view was absent, so onViewCreated can restart the loader.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.EventBus;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.LoaderRequest;
import com.lormetix.common.SystemUtils;

public class FishCatalogFragment extends androidx.fragment.app.ListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    public static String fishListTag = "fish_list_fragment";

    /**
     * Loader id taken from the fish table in onCreate. The same id keys the loader, the event bus
     * registration and every forceLoad in this class.
     */
    private int fishListId;
    private Context context;
    private FishCursorAdapter adapter;
    private AppSettings settings;
    /**
     * Used by the photo and standard-fill tasks on background threads and by the list callbacks on
     * the main thread.
     */
    final FishermanDatabase database = FishermanDatabase.getInstance(getActivity());
    /**
     * Id of the row to scroll to after the next load finishes. -1 means no scroll, and
     * onLoadFinished puts it back to -1 after one use.
     */
    private long pendingSelectId = -1;
    private final EventBus loadState = EventBus.getInstance();
    /**
     * Checked list position, saved across recreation under "activated_position". INVALID_POSITION
     * means nothing is checked and nothing is saved.
     */
    private int activatedPosition = ListView.INVALID_POSITION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        settings = AppSettings.getInstance();

        // Must run before onViewCreated, which uses this id for initLoader and the event bus.
        fishListId = database.getTable("fish").getLoaderId();

        adapter = new FishCursorAdapter(context);

        setHasOptionsMenu(true);

        // A retained fragment survives configuration changes, so the adapter, pendingSelectId and
        // activatedPosition outlive a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = getListView();

        LayoutInflater fInflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated without a parent, then added to the list's parent with match-parent size, so
        // setEmptyView can show it in the list's place when the cursor has no rows.
        View emptyView = fInflater.inflate(R.layout.empty_list, null, false);
        ((ViewGroup)listView.getParent()).addView(emptyView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        setListAdapter(adapter);

        androidx.loader.app.LoaderManager sourceManager = getActivity().getSupportLoaderManager();

        // Reuses an existing loader with this id, or creates one through onCreateLoader.
        sourceManager.initLoader(fishListId, null, this);

        loadState.register(new LoaderRequest(fishListId));

        // A fish, trophy or catch change flagged while this view did not exist is handled here.
        // The flag is reset with false and the loader is restarted so the list shows current data.
        if (loadState.isPending(fishListId)) {
            loadState.notifyTableChanged(fishListId, false);

            sourceManager.restartLoader(fishListId, null, this);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position"))
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
    }

    /**
     * INVALID_POSITION unchecks the row that was checked before; any other value checks that row.
     * Either way the value is kept for onSaveInstanceState. For example, restoring 3 checks row 3,
     * and a later INVALID_POSITION unchecks row 3.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION)
            getListView().setItemChecked(activatedPosition, false);
        else
            getListView().setItemChecked(position, true);

        activatedPosition = position;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the host activity. The activity may be null if the fragment is detached.
            case android.R.id.home:
                Activity currentActivity = getActivity();

                if (currentActivity != null)
                    currentActivity.finish();

                return true;
            case R.id.action_add:
                // -1 tells showEditRow to open the editor with a blank fish.
                showEditRow(-1);

                return true;
            case R.id.action_fill:
                showFillStandardDialog();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fish_main_menu, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (activatedPosition != ListView.INVALID_POSITION)
            outState.putInt("activated_position", activatedPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // 102 is the request code openPhoto passes to startActivityForResult. On RESULT_OK the
            // returned extras carry "id" and "picture_path".
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle args = intent.getExtras();

                    if (args != null)
                        new SavePhotoTask(args).execute();
                }
                break;
        }
    }

    /**
     * Stores the picture path returned by the photo screen in the fish row on a background thread,
     * then reloads the list and scrolls to that fish.
     */
    @SuppressLint("StaticFieldLeak")
    private class SavePhotoTask extends AsyncTask<Void, Void, Void> {
        private final String picturePath;
        private final long fishId;

        SavePhotoTask(Bundle args) {
            picturePath = args.getString("picture_path");
            fishId = args.getLong("id");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentValues updateValues = new ContentValues();

            // The row id goes inside the values, as in every update call in this class.
            updateValues.put("_id", fishId);
            updateValues.put("_photo", picturePath);

            database.update("fish", updateValues);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            reloadWithSelection(fishId);
        }
    }

    /**
     * Setting pendingSelectId after forceLoad still works, because the load result comes back on
     * the main thread only after this method has returned.
     */
    private void reloadWithSelection(long selectId) {
        getActivity().getSupportLoaderManager().getLoader(fishListId).forceLoad();

        pendingSelectId = selectId;
    }

    // Fish changes also affect the trophy and catch lists, so they are marked for reload
    void refreshCatalog(long selectId) {
        getActivity().getSupportLoaderManager().getLoader(fishListId).forceLoad();

        loadState.notifyTableChanged(database.getTableVersion("trophy"), true);
        loadState.notifyTableChanged(database.getTableVersion("catch"), true);

        // -1 means no scroll, since onLoadFinished acts only on values of 0 or more.
        pendingSelectId = selectId;
    }

    /**
     * An index of 0 or more edits the fish at that adapter position, read from the cursor row. A
     * negative index opens the dialog on an empty FishItem. The dialog's result goes to a
     * SaveFishListener bound to this fragment.
     */
    void showEditRow(int index) {
        FishItem item;

        if (index >= 0) {
            Cursor cursor = (Cursor) adapter.getItem(index);
            item = new FishItem(cursor);
        } else
            item = new FishItem();

        FishEditDialog dialog = FishEditDialog.newInstance(item);
        dialog.callback = new SaveFishListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), "edit_row");
    }

    /**
     * Sends the fish id, its stored photo path and the "fish" prefix to the photo screen. The
     * result comes back through request code 102 in onActivityResult.
     */
    void openPhoto(int index) {
        Cursor cursor = (Cursor) adapter.getItem(index);
        FishItem item = new FishItem(cursor);

        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        Bundle args = new Bundle();

        args.putLong("id", item.id);
        args.putString("picture_path", item.photo);
        args.putString("prefix", "fish");

        intent.putExtras(args);

        startActivityForResult(intent, 102);
    }

    /**
     * The warning icon comes from the current theme. The confirm callback gets this fragment so it
     * can act on the catalog.
     */
    private void showFillStandardDialog() {
        ConfirmDialog dialog = new ConfirmDialog();

        dialog.setMessageResources(R.string.action_fill_standard, R.string.fill_standard_query,
                SystemUtils.resolveThemeAttribute(getActivity(), R.attr.warning_resource_src), context.getResources());

        dialog.callback = new ConfirmTaskListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), "fill_standart");
    }

    /**
     * Inserts or refreshes the standard fish set from two parallel resource arrays, so the files
     * array needs at least as many entries as the names array. Entry pos gets "_own_id" pos + 1:
     * the first name gets own id 1, the third gets 3. A row that already has that own id is
     * updated in place and keeps its "_use" value. A missing row is inserted with "_use" 1.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadDataTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        @SuppressLint("DefaultLocale")
        protected Void doInBackground(Void... params) {
            Resources resources = context.getResources();

            String[] names = resources.getStringArray(R.array.fish_names_array);
            String[] files = resources.getStringArray(R.array.fish_files_array);

            ContentValues values = new ContentValues();

            for (int pos = 0; pos < names.length; pos++) {
                final String qry = String.format("select _id from fish where _own_id=%1$d", pos + 1);
                Cursor mainCursor = database.rawQuery(qry);

                // The one ContentValues is reused. Clearing it keeps an "_id" added for an earlier
                // update from reaching a later insert.
                values.clear();
                values.put("_own_id", pos + 1);
                values.put("_name", names[pos]);
                values.put("_photo", files[pos] + ".png");
                values.put("_shared", 0);
                values.put("_deleted", 0);

                if (!mainCursor.moveToFirst()) {
                    values.put("_use", 1);

                    database.insert("fish", values);
                } else {
                    // The existing row's own id locates the row to update, so running the fill
                    // twice refreshes rows instead of adding duplicates.
                    values.put("_id", FishermanDatabase.getLong(mainCursor, 0));

                    database.update("fish", values);
                }

                // Closed on each pass, because a new cursor is opened for every entry.
                mainCursor.close();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Fixes the screen orientation while the non-cancelable dialog is up; onPostExecute
            // undoes this with unlockOrientation.
            SystemUtils.setOrientationFromRotation((Activity) context);

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.load_data_message));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Reloads the fish list and flags trophy and catch lists for reload, since names and
            // photos may have changed.
            refreshCatalog(pendingSelectId);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
                progressDialog.dismiss();
            }

            SystemUtils.unlockOrientation((Activity) context);
        }
    }

    /**
     * Stores the checkbox state as 1 or 0 in "_use", then reloads without scrolling.
     */
    void setFishUse(long fishId, boolean use) {
        ContentValues values = new ContentValues();

        values.put("_id", fishId);
        values.put("_use", use ? 1 : 0);

        database.update("fish", values);

        refreshCatalog(-1);
    }

    /**
     * Checks whether any trophy or catch row refers to this fish through its "_fish" column. The
     * tables and columns arrays are paired by index. The result goes both to the confirmation and
     * to the listener that acts on it.
     */
    void deleteFish(long fishId) {
        Long[] ids = {fishId};
        String[] tables = {"trophy", "catch"};
        String[] columns = {"_fish", "_fish"};

        boolean referenced = database.hasRows(tables, columns, ids);

        AppSettings.showDeleteConfirm(getActivity(), referenced, true,
                new FishDeleteConfirmListener(this, referenced, tables, columns, ids));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        androidx.appcompat.widget.PopupMenu optionMenu = new androidx.appcompat.widget.PopupMenu(context, view);

        // Edit is always offered. Here 102 is a menu item id, not the activity request code.
        optionMenu.getMenu().add(0, 102, 0, R.string.menu_edit)
                .setOnMenuItemClickListener(new IndexedMenuItemListener(this, position));

        // The own id is read back from the row's hidden secondary text, which bindView fills from
        // "_own_id".
        long ownId = Long.parseLong(((PlaceViewHolder) view.getTag()).secondaryView
                .getText().toString());

        // Own id 0 marks a fish the user added. Standard fish get own ids from 1 up in
        // LoadDataTask, so only user fish offer photo and delete.
        if (ownId == 0) {
            optionMenu.getMenu().add(0, 104, 0, R.string.photo_activity_title)
                    .setOnMenuItemClickListener(new IndexMenuItemListener(this, position));
            optionMenu.getMenu().add(0, 101, 0, R.string.menu_delete)
                    .setOnMenuItemClickListener(new FishDeleteMenuListener(this, id));
        }

        optionMenu.show();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // Drops the adapter's reference to the loader's cursor before the loader releases it.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);

        // The id is looked up in the new cursor. If it is no longer there (position below 0)
        // nothing scrolls, and the pending id is cleared either way.
        if (pendingSelectId >= 0) {
            int position = database.indexOfId(adapter.getCursor(), pendingSelectId);

            if (position >= 0)
                getListView().setSelection(position);

            pendingSelectId = -1;
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new FishCursorLoader(context);
    }

    /**
     * Static so it holds no reference to the fragment. It rebuilds the query from the fish table
     * definition on every load.
     */
    static class FishCursorLoader extends androidx.loader.content.CursorLoader {
        final Context context;

        FishCursorLoader(Context context) {
            super(context);

            this.context = context;
        }

        @Override
        public Cursor loadInBackground() {
            FishermanDatabase database = FishermanDatabase.getInstance(context);

            return database.rawQuery(database.getTable("fish").getQuery());
        }
    }

    /**
     * Rows are inflated in getView with a PlaceViewHolder attached, so bindView only fills in
     * views. Column indexes are read on the first bind and cached, so every later cursor must have
     * the same column layout.
     */
    class FishCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {
        final FishCatalogFragment fragment = FishCatalogFragment.this;
        private final Context context;
        /**
         * Column indexes are looked up only while this is false.
         */
        boolean columnsReady = false;
        private int idColumn;
        private int ownIdColumn;
        private int photoColumn;
        private int nameColumn;
        private int useColumn;
        private int sharedColumn;

        FishCursorAdapter(Context context) {
            super(context, null, true);

            this.context = context;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            if (!columnsReady && cursor != null) {
                idColumn = cursor.getColumnIndex("_id");
                ownIdColumn = cursor.getColumnIndex("_own_id");
                photoColumn = cursor.getColumnIndex("_photo");
                nameColumn = cursor.getColumnIndex("_name");
                useColumn = cursor.getColumnIndex("_use");
                sharedColumn = cursor.getColumnIndex("_shared");

                columnsReady = true;
            }

            PlaceViewHolder viewHolder = (PlaceViewHolder) view.getTag();

            // Binding is skipped for a view without a holder.
            if (viewHolder != null) {
                boolean isStandard;
                boolean isSent;
                String fishPhoto;
                long fishId = FishermanDatabase.getLong(cursor, idColumn);
                long fishOwnId = FishermanDatabase.getLong(cursor, ownIdColumn);
                int fitResourceId = SystemUtils.resolveThemeAttribute(context, R.attr.fish_resource_src);

                FishItem fishItem = new FishItem(fishId, fishOwnId, FishermanDatabase.getString(cursor, nameColumn),
                        FishermanDatabase.getString(cursor, photoColumn),
                        FishermanDatabase.getInt(cursor, useColumn) == 1, FishermanDatabase.getInt(cursor, sharedColumn) == 1,
                        false, false);

                viewHolder.idView.setText(String.valueOf(fishId));
                viewHolder.secondaryView.setText(String.valueOf(fishOwnId));
                viewHolder.nameView.setText(fishItem.name);

                // An own id above 0 marks a bundled standard fish. Its photo is loaded from under
                // "fish/" with isStandard set and no size limit. A user fish photo gets a size
                // limit from settings when it has a path; otherwise the limit is 0.
                isStandard = fishOwnId > 0;
                isSent = false;
                fishPhoto = fishItem.photo;

                viewHolder.checkBox.setChecked(fishItem.usable);
                viewHolder.checkBox.setTag(fishItem);
                // The checkbox's tag carries the FishItem for its row, so the click listener knows
                // which fish to toggle.
                viewHolder.checkBox.setOnClickListener(new FishItemClickListener(this));

                int max = 0;

                if (isStandard)
                    fishPhoto = "fish/" + fishPhoto;
                else {
                    if (!TextUtils.isEmpty(fishPhoto))
                        max = settings.getSizeLimit(fishPhoto);
                }

                ImageLoader.loadImage(getActivity(), isStandard, isSent, fishPhoto, fitResourceId, max, viewHolder.photoView, true);
            }
        }

        /**
         * Not reached for rows made by getView: CursorAdapter.getView calls newView only when
         * convertView is null, and getView here always supplies one.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }

        /**
         * Inflates a row and attaches its holder only when no recycled view is given, then lets
         * CursorAdapter move the cursor to the position and call bindView.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.fish_checkbox_row_view, null);

                PlaceViewHolder viewHolder = new PlaceViewHolder();

                viewHolder.idView = (TextView) convertView.findViewById(R.id.fishId);
                viewHolder.secondaryView = (TextView) convertView.findViewById(R.id.fishOwnId);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.fishName);
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.fishPhoto);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

                convertView.setTag(viewHolder);
            }

            return super.getView(position, convertView, parent);
        }

        /**
         * Every row uses the same layout, so any recycled view fits any position.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }
}
