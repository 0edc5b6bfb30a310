/*
 * Shows the saved places in a list backed by a cursor loader and lets the user add, edit,
 * photograph and delete them. onViewCreated attaches the adapter and starts the loader.
 * onLoadFinished swaps the loader's cursor into the adapter and scrolls to a pending place id.
 * Tapping a row opens a popup menu that leads to the editor dialog, the photo screen or a delete
 * confirmation. After a change, onPlaceChanged or restartLoaderForPlace records the place to
 * scroll to and forces a reload. The shared EventBus flags the trophy, weather and diary data as
 * changed, and makes this list requery when another screen marked it pending.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lormetix.common.EventBus;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.LoaderRequest;
import com.lormetix.common.SystemUtils;

//----------------------------------------------------------------------------------------------------------------------
/**
 * A list fragment representing a list of places. List items can be given an 'activated' state upon selection.
 */
public class PlaceListFragment extends ListFragment
    implements LoaderManager.LoaderCallbacks<Cursor> {

    //--------------------------------------------------------------------------------------------------------------------
    // LoaderManager.LoaderCallbacks<Cursor> methods

    /**
     * Constructor
     */
    public PlaceListFragment() {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor returns the old cursor without closing it, so the loader stays in charge of
        // closing cursors it produced.
        adapter.swapCursor(data);
        // Example: after place 7 changes, pendingPlaceId is 7; if place 7 is row 3 of the new
        // cursor the list scrolls to row 3. The id is reset to -1 either way, so later reloads do
        // not jump.
        if (pendingPlaceId >= 0) {
            int itemPosition = db.indexOfId(adapter.getCursor(), pendingPlaceId);
            if (itemPosition >= 0)
                getListView().setSelection(itemPosition);
            pendingPlaceId = -1;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor keeps the adapter from reading one the loader is about to release.
        adapter.swapCursor(null);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored because this fragment runs only the place loader.
        return new PlaceCursorLoader(context);
    }


    //--------------------------------------------------------------------------------------------------------------------
    // Other methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored activity becomes the context for the adapter, the loader and the popup menus.
        context = getActivity();
        settings = AppSettings.getInstance();
        // The loader id comes from the place table, so onViewCreated, onPlaceChanged and the
        // EventBus all refer to the same loader.
        loaderId = db.getTable("place").getLoaderId();
        adapter = new PlaceCursorAdapter(context);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the adapter, loader id and pending state across
        // configuration changes instead of rebuilding them.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written while no row is activated, so onViewCreated restores only a position
        // that was actually set.
        if (selectedPosition != ListView.INVALID_POSITION)
            // Serialize and persist the activated item position.
            outState.putInt("activated_position", selectedPosition);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Each item gets its own listener: edit and photo receive the row position, while delete
        // receives the row id, which CursorAdapter takes from the _id column.
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuItem actionEdit = popupMenu.getMenu().add(Menu.NONE, 102, Menu.NONE, R.string.menu_edit);
        actionEdit.setOnMenuItemClickListener(new OptionMenuItemClickListener(this, position));
        MenuItem actionPhoto = popupMenu.getMenu().add(Menu.NONE, 104, Menu.NONE, R.string.photo_activity_title);
        actionPhoto.setOnMenuItemClickListener(new PlacePhotoMenuListener(this, position));
        MenuItem actionDelete = popupMenu.getMenu().add(Menu.NONE, 101, Menu.NONE, R.string.menu_delete);
        actionDelete.setOnMenuItemClickListener(new PlaceDeleteMenuListener(this, id));
        popupMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the photo screen
        if ((requestCode == 102) && (resultCode == Activity.RESULT_OK)) {
            Bundle bundle = data.getExtras();
            if (bundle != null)
                new PhotoAttachTask(bundle).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // проверяет, на какую кнопку нажал пользователь
            case android.R.id.home:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.action_add: // если на +
                // Index -1 makes showPlaceEditor start from an empty PlaceItem for a new place.
                showPlaceEditor(-1);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Home and add are reported as handled; every other id has already returned through the
        // superclass.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The empty view is inflated without a parent and then added beside the list at full size,
        // so ListView can switch to it whenever the adapter has no rows.
        View emptyView = inflater.inflate(R.layout.empty_list, null, false);
        ListView listView = getListView();
        ViewGroup lnRoot = (ViewGroup)listView.getParent();
        LinearLayout.LayoutParams vg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lnRoot.addView(emptyView, vg);
        listView.setEmptyView(emptyView);

        setListAdapter(adapter);

        // Prepare the loader.
        LoaderManager loaderManager = getActivity().getSupportLoaderManager();
        // initLoader reuses an existing loader with this id, so returning to the screen does not
        // requery unless the loader is restarted below.
        loaderManager.initLoader(loaderId, null, this);
        // Registering under the loader id lets other screens mark this list as pending when they
        // change place data.
        eventBus.register(new LoaderRequest(loaderId));

        // reload when another screen has changed the data
        if (eventBus.isPending(loaderId)) {
            eventBus.notifyTableChanged(loaderId, false);
            loaderManager.restartLoader(loaderId, null, this);
        }

        // A position is restored only if onSaveInstanceState stored one.
        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position"))
            setSelectedPosition(savedInstanceState.getInt("activated_position"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.place_main_menu, menu);
    }

    /**
     * Show place editor
     *
     * @param index Selected list item, or -1 for a new place
     */
    void showPlaceEditor(int index) {
        // Without an attached activity there is no fragment manager to show the dialog, so the
        // call does nothing.
        if (getActivity() == null) {
            return;
        }

        PlaceItem itemData;

        if (index >= 0) {
            // getItem moves the adapter's cursor to index, so PlaceItem reads that row's columns.
            Cursor cursor = (Cursor)adapter.getItem(index);
            itemData = new PlaceItem(cursor);
        }
        else
            itemData = new PlaceItem();

        PlaceEditDialog dialog = PlaceEditDialog.newInstance(itemData);
        // The callback is set on the instance after newInstance rather than passed through the
        // dialog's arguments.
        dialog.callback = new PlaceEditListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), "edit_row");
    }

    @SuppressLint("StaticFieldLeak")
    private class PhotoAttachTask extends AsyncTask<Void, Void, Void> {
        private final String picturePath;
        private final long placeId;

        PhotoAttachTask(Bundle bundle) {
            // The path and id are read under the same keys that openPhoto sent to the photo
            // screen.
            picturePath = bundle.getString("picture_path");
            placeId = bundle.getLong("id");
        }

        @Override
        protected Void doInBackground(Void... args) {
            ContentValues values = new ContentValues();
            // The row id travels inside the values together with the new photo path; update
            // receives no separate id.
            values.put("_id", placeId);
            values.put("_photo", picturePath);

            db.update("place", values);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Only this list is reloaded, with the changed place selected; unlike onPlaceChanged,
            // no other tables are flagged.
            restartLoaderForPlace(placeId);
        }
    }

    /**
     * getView builds row views and tags them with a PlaceViewHolder, and bindView fills them from
     * the cursor through the base class.
     */
    private class PlaceCursorAdapter extends CursorAdapter {
        private final Context context;
        /**
         * Column indexes are looked up from the first cursor bound and reused for all later rows
         * and cursors.
         */
        boolean columnsCached = false;
        private int idColumn;
        private int photoColumn;
        private int nameColumn;
        private int commentColumn;

        @SuppressWarnings("all")
        PlaceCursorAdapter(Context context) {
            // Starts with no cursor, since onLoadFinished supplies one; true enables auto-requery.
            super(context, null, true);
            this.context = context;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflating here before super.getView means the base class receives a non-null view
            // and binds it, so newView is not reached for these rows.
            if (view == null) {
                final android.view.LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                view = inflater.inflate(R.layout.place_row_view, null);
                PlaceViewHolder holder = new PlaceViewHolder();
                holder.idView = view.findViewById(R.id.placeId);
                holder.photoView = view.findViewById(R.id.placePhoto);
                holder.nameView = view.findViewById(R.id.placeName);
                holder.commentView = view.findViewById(R.id.placeComment);
                view.setTag(holder);
            }
            // super.getView moves the cursor to position and calls bindView with this view.
            return super.getView(position, view, parent);
        }

        @Override
        public View newView(Context context, Cursor c, ViewGroup parent) {
            // row views are created in getView
            return null;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Example: if _photo is column 1 in the first cursor, photoColumn stays 1 for every
            // later row.
            if (!columnsCached) {
                if (cursor != null) {
                    idColumn = cursor.getColumnIndex("_id");
                    photoColumn = cursor.getColumnIndex("_photo");
                    nameColumn = cursor.getColumnIndex("_name");
                    commentColumn = cursor.getColumnIndex("_comment");
                    columnsCached = true;
                }
            }
            PlaceViewHolder tag = (PlaceViewHolder)view.getTag();
            if (tag != null) {
                long placeId = FishermanDatabase.getLong(cursor, idColumn);
                tag.idView.setText(String.valueOf(placeId));
                tag.nameView.setText(FishermanDatabase.getString(cursor, nameColumn));
                tag.commentView.setText(FishermanDatabase.getString(cursor, commentColumn));

                String source = FishermanDatabase.getString(cursor, photoColumn);
                // An empty path gives size 0 and skips the settings lookup; otherwise settings
                // supply the size limit for that path.
                int size = TextUtils.isEmpty(source) ? 0 : settings.getSizeLimit(source);
                ImageLoader.loadImage(getActivity(), false, false, source, SystemUtils.resolveThemeAttribute(getActivity(), R.attr.place_resource_src), size, tag.photoView, true);
            }
        }

    }

    /**
     * Static, so the loader keeps no reference to the fragment; it runs the place table's query on
     * the database singleton.
     */
    static class PlaceCursorLoader extends CursorLoader {
        final Context context;

        PlaceCursorLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Cursor loadInBackground() {
            FishermanDatabase database = FishermanDatabase.getInstance(context);
            // The query text comes from the place table definition, so the list shows whatever
            // that table's query returns.
            Cursor cursor = database.rawQuery(database.getTable("place").getQuery());

            return cursor;
        }
    }

    /**
     * INVALID_POSITION unchecks the previously stored row, and any other value checks that row; in
     * both cases the value becomes the stored position.
     */
    private void setSelectedPosition(int position) {
        // Activate the list item view at 'position'.
        if (position == ListView.INVALID_POSITION)
            getListView().setItemChecked(selectedPosition, false);
        else
            getListView().setItemChecked(position, true);

        selectedPosition = position;
    }

    void onPlaceChanged(long placeId) {
        // The id is set before forceLoad so that onLoadFinished sees it when the new cursor
        // arrives.
        pendingPlaceId = placeId;
        if (getActivity() != null)
            getActivity().getSupportLoaderManager().getLoader(loaderId).forceLoad();

        // places are shown in these lists as well
        eventBus.notifyTableChanged(db.getTableVersion("trophy"), true);
        eventBus.notifyTableChanged(db.getTableVersion("weather"), true);
        eventBus.notifyTableChanged(db.getTableVersion("diary"), true);
    }

    private void restartLoaderForPlace(long placeId) {
        pendingPlaceId = placeId;
        if (getActivity() != null)
            getActivity().getSupportLoaderManager().getLoader(loaderId).forceLoad();
    }

    void openPhoto(int position) {
        // getItem moves the cursor to position. The place's id and photo path go to the photo
        // screen together with the prefix place, and the result comes back to onActivityResult
        // under request code 102.
        Cursor cursor = (Cursor)adapter.getItem(position);
        PlaceItem placeItem = new PlaceItem(cursor);
        Intent intent = new Intent(getActivity(), PhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", placeItem.id);
        bundle.putString("picture_path", placeItem.photo);
        bundle.putString("prefix", "place");
        intent.putExtras(bundle);

        startActivityForResult(intent, 102);
    }

    /**
     * Asks for confirmation and deletes the place record.
     * @param placeId long. The place identifier.
     */
    void confirmDelete(long placeId) {
        // The id is wrapped in an array because hasRows and the delete calls take arrays of ids.
        Long[] ids = new Long[1];
        ids[0] = placeId;
        // Tables and columns are paired by index: trophy and diary rows both point at a place
        // through _place.
        String[] tables = new String[] {"trophy", "diary"};
        String[] columns = new String[] {"_place", "_place"};
        // The result is passed to the confirmation dialog and later decides which delete path
        // PlaceDeleteTask takes.
        boolean hasPhotos = db.hasRows(tables, columns, ids);

        DeleteConfirmCallback callback = new DeleteConfirmCallback(this, hasPhotos, tables, columns, ids);
        AppSettings.showDeleteConfirm(getActivity(), hasPhotos, true, callback);
    }

    //--------------------------------------------------------------------------------------------------------------------
    // Data Members

    public static String fragmentTag = "place_list_fragment";
    private PlaceCursorAdapter adapter;
    private int loaderId;
    /**
     * INVALID_POSITION means no row is activated.
     */
    private int selectedPosition = ListView.INVALID_POSITION;
    /**
     * The value -1 means no place is waiting to be scrolled to after a reload.
     */
    private long pendingPlaceId = -1;
    final FishermanDatabase db = FishermanDatabase.getInstance(getActivity());
    private final EventBus eventBus = EventBus.getInstance();
    private Context context;
    private AppSettings settings;
}
//----------------------------------------------------------------------------------------------------------------------
