/*
 * Shows the trophy list from a cursor loaded in the background. When the layout holds a detail
 * container, one row stays activated and its details are shown beside the list; otherwise a tap
 * starts a detail activity. The loader id from the trophy table ties together the loader, the
 * event bus pending check and forced reloads. Editing returns through request code 101 and photo
 * editing through 102; both save in a background task, and the photo path then reloads the list
 * and reselects the saved trophy.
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
import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.LoaderRequest;
import com.lormetix.common.SystemUtils;

public class TrophyListFragment extends androidx.fragment.app.ListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    private AppSettings settings;
    private boolean hasDetailPane;
    /**
     * Row checked in the list, or INVALID_POSITION when none; it is saved across recreation only
     * when valid.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    int loaderId;
    /**
     * Id of the trophy to keep activated; -1 means none, and a two-pane load then activates the
     * first row instead.
     */
    long activatedId = -1;
    /**
     * Shared bus on which this fragment registers its loader id and checks for a pending reload.
     */
    private final EventBus reloadFlags;
    private TrophyCursorAdapter cursorAdapter;
    final FishermanDatabase dbHelper;

    public TrophyListFragment() {
        dbHelper = FishermanDatabase.getInstance(getActivity());
        reloadFlags = EventBus.getInstance();
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and arguments are ignored because this fragment runs a single loader, for
        // trophies.
        return new TrophyCursorLoader(context);
    }

    private static class TrophyCursorLoader extends androidx.loader.content.CursorLoader {

        private final Context context;

        TrophyCursorLoader(Context c) {
            super(c);
            context = c;
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on the loader's worker thread and takes its SQL from the trophy table object,
            // so this class holds no query of its own.
            FishermanDatabase dbHelper = FishermanDatabase.getInstance(context);
            String sql = dbHelper.getTable("trophy").getQuery();
            FileUtils.logDebug("SQL: " + sql);
            return dbHelper.rawQuery(sql);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        settings = AppSettings.getInstance();
        // The same id is used for initLoader, the event bus registration and the forceLoad in
        // setActivatedId.
        loaderId = dbHelper.getTable("trophy").getLoaderId();
        cursorAdapter = new TrophyCursorAdapter(context);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.catalog_layout, container, false);
        // Two-pane mode is detected by whether the inflated layout contains the detail container.
        hasDetailPane = layout.findViewById(R.id.item_detail_container) != null;
        return layout;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The empty view is added to the list's parent because setEmptyView only switches
        // visibility and needs a view that is already in the hierarchy.
        View emptyView = inflater.inflate(R.layout.empty_list, null, false);
        ListView listView = getListView();
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        listView.setDivider(null);
        listView.setDividerHeight(4);
        // Single choice is used only in two-pane mode, where the checked row marks the trophy
        // whose detail is shown.
        listView.setChoiceMode(hasDetailPane ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);

        setListAdapter(cursorAdapter);

        androidx.loader.app.LoaderManager lm = getActivity().getSupportLoaderManager();

        // initLoader reuses an existing loader and its cursor when the fragment's view is
        // recreated.
        lm.initLoader(loaderId, null, this);

        reloadFlags.register(new LoaderRequest(loaderId));
        // When the bus reports this id as pending, the loader is restarted so a fresh query
        // replaces any cursor initLoader kept.
        if (reloadFlags.isPending(loaderId)) {
            reloadFlags.notifyTableChanged(loaderId, false);
            lm.restartLoader(loaderId, null, this);
        }

        if (savedInstanceState != null) {
            // восстановить активную строку по ид
            activatedId = savedInstanceState.getLong("activated_id");
            // The stored position only checks a row right away; onLoadFinished looks the row up
            // again by activatedId, since the row order may have changed.
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", activatedPosition);
        }
        // The id is saved even when it is -1, so the restored fragment knows whether any trophy
        // was activated.
        outState.putLong("activated_id", activatedId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.trophy_main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            // -1 makes loadTrophy return a blank TrophyItem, so the editor starts a new trophy.
            openEditTrophy(-1);
            return true;
        } else if (id == android.R.id.home) {
            // back button
            if (getActivity() != null) getActivity().finish();
            return true;
        } else if (id == R.id.action_filter) {
            showFilterDialog();
            return true;
        } else if (id == R.id.action_sort) {
            showSortDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results with extras are handled: 101 comes back from openEditTrophy and
        // 102 from openPhotos.
        if (resultCode == Activity.RESULT_OK) {
            // получить параметры открытого документа
            Bundle result = data.getExtras();
            if (result != null) {
                switch (requestCode) {
                    case 101:
                        deleteTrophyFromResult(result);
                        break;
                    case 102:
                        new PhotoSaveTask(result).execute();
                        break;
                }
            }
        }
    }

    /**
     * Stores the id and forces the existing loader to reload; onLoadFinished then finds this id's
     * row, activates it and scrolls to it. The loader must already have been created in
     * onViewCreated.
     */
    void setActivatedId(long id) {
        activatedId = id;
        if (getActivity() == null) {
            return;
        }
        getActivity().getSupportLoaderManager().getLoader(loaderId).forceLoad();
    }

    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        cursorAdapter.swapCursor(data);

        // With a remembered id, the row is looked up in the new cursor; it is activated and its
        // detail shown only in two-pane mode, but the list scrolls to it in both modes. For
        // example, after photos are saved for trophy 7, the reload lands on trophy 7's row
        // wherever it now sits. If the id is not found, nothing is selected.
        if (activatedId >= 0) {
            int pos = dbHelper.indexOfId(cursorAdapter.getCursor(), activatedId);
            if (pos >= 0) {
                if (hasDetailPane) {
                    setActivatedPosition(pos);
                    showTrophyDetail(activatedId, true);
                }
                getListView().setSelection(pos);
            }
        } else {
            // Without a remembered id, two-pane mode falls back to the first row so the detail
            // pane is not left empty.
            if (hasDetailPane && cursorAdapter.getCount() > 0) {
                long id = cursorAdapter.getItemId(0);
                setActivatedPosition(0);
                showTrophyDetail(id, true);
                getListView().setSelection(0);
            }
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Only the position is stored here; showTrophyDetail sets activatedId in two-pane mode and
        // starts the detail activity in one-pane mode.
        activatedPosition = position;
        showTrophyDetail(id, hasDetailPane);
    }

    @SuppressLint("StaticFieldLeak")
    private class PhotoSaveTask extends AsyncTask<Void, Void, Void> {
        private final String picturePath;
        private final PhotoList photos;
        private final long trophyId;

        /**
         * Reads what PhotosActivity returns: the main picture path, the edited photo list and the
         * trophy id.
         */
        PhotoSaveTask(Bundle extras) {
            picturePath = extras.getString("picture_path");
            photos = extras.getParcelable("pictures_paths");
            trophyId = extras.getLong("id");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ContentValues values = new ContentValues();
            values.put("_id", trophyId);
            values.put("_photo", picturePath);
            // The trophy's main photo is rewritten first, and its shared flag is reset to 0.
            values.put("_shared_photo", 0);
            dbHelper.update("trophy", values);

            // Each photo entry falls into one case: id 0 is new and inserted, an existing id with
            // an empty path is deleted, and anything else is updated. _db is 1, the same number
            // openPhotos passes as db_number.
            for (int i = 0; i < photos.count(); i++) {
                PhotoItem photo = photos.get(i);
                if (photo.id == 0) {
                    // Clearing first keeps the trophy columns set above out of the photo rows.
                    values.clear();
                    values.put("_db_id", trophyId);
                    values.put("_db", 1);
                    values.put("_file", photo.filePath);
                    values.put("_comment", photo.comment);
                    dbHelper.insert("photo", values);
                } else if (TextUtils.isEmpty(photo.filePath)) {
                    dbHelper.deleteById("photo", photo.id);
                } else {
                    values.clear();
                    values.put("_db_id", trophyId);
                    values.put("_db", 1);
                    values.put("_id", photo.id);
                    values.put("_file", photo.filePath);
                    values.put("_comment", photo.comment);
                    dbHelper.update("photo", values);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after all writes, reloading the list and reselecting the
            // edited trophy.
            setActivatedId(trophyId);
        }
    }

    private class TrophyViewHolder {

        TextView idText;
        TextView infoText;
        TextView dateText;
        TextView placeText;
        TextView descriptionText;
        ImageView photoView;
        ImageView funcButton;
    }

    class TrophyCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {

        private final Context context;

        // Outer fragment, reached by the row menu listener
        final TrophyListFragment fragment = TrophyListFragment.this;

        /**
         * Column indices are looked up from the first cursor bound and reused for every later one,
         * so all cursors must share the same query layout.
         */
        boolean columnsResolved = false;

        private int idColumn;
        private int nameColumn;
        private int nameColumnAlt;
        private int dateColumn;
        private int commentColumn;
        private int weightColumn;
        private int lengthColumn;
        private int photoColumn;
        private int photoPathColumn;
        private int ownColumn;

        TrophyCursorAdapter(Context c) {
            // There is no cursor yet; the loader supplies one through swapCursor. The third
            // argument asks for auto-requery.
            super(c, null, true);
            context = c;
        }

        @Override
        public View newView(Context context, Cursor arg1, ViewGroup arg2) {
            // Not reached for rows: getView inflates the row before calling super, and
            // CursorAdapter.getView calls newView only when convertView is null.
            return null;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // New rows are inflated here with a TrophyViewHolder in their tag; super.getView then
            // moves the cursor to the position and calls bindView.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(R.layout.trophy_row_view, null);
                TrophyViewHolder holder = new TrophyViewHolder();
                holder.idText = row.findViewById(R.id.trophyId);
                holder.infoText = row.findViewById(R.id.trophyInfo);
                holder.dateText = row.findViewById(R.id.trophyDate);
                holder.placeText = row.findViewById(R.id.trophyPlace);
                holder.descriptionText = row.findViewById(R.id.trophyDescription);
                holder.photoView = row.findViewById(R.id.trophyPhoto);
                holder.funcButton = row.findViewById(R.id.funcTrophy);

                row.setTag(holder);
            }

            return super.getView(position, row, parent);
        }

        @Override
        public void bindView(final View view, Context context, final Cursor c) {

            if (!columnsResolved && c != null) {
                idColumn = c.getColumnIndex("_id");
                dateColumn = c.getColumnIndex("_date");
                nameColumn = c.getColumnIndex(FishTable.withFishPrefix("_name"));
                nameColumnAlt = c.getColumnIndex(PlaceTable.withPlacePrefix("_name"));
                commentColumn = c.getColumnIndex("_comment");
                photoColumn = c.getColumnIndex("_photo");
                photoPathColumn = c.getColumnIndex(FishTable.withFishPrefix("_photo"));
                ownColumn = c.getColumnIndex(FishTable.withFishPrefix("_own_id"));
                weightColumn = c.getColumnIndex("_weight");
                lengthColumn = c.getColumnIndex("_length");
                columnsResolved = true;
            }

            TrophyViewHolder holder = (TrophyViewHolder) view.getTag();
            if (holder != null) {
                long id2 = FishermanDatabase.getLong(c, idColumn);
                String info = FishermanDatabase.getString(c, nameColumn);
                String weight = FishermanDatabase.getDoubleText(c, weightColumn);
                String length = FishermanDatabase.getDoubleText(c, lengthColumn);
                String photo = "";
                int dbNumber = 0;

                boolean isPhotoShared = false;
                // Theme-resolved fish drawable, passed to ImageLoader along with the chosen path.
                int fishPhotoResource = SystemUtils.resolveThemeAttribute(context, R.attr.fish_resource_src);

                // Prefer the trophy's own photo, otherwise fall back to the fish photo
                String photo1 = FishermanDatabase.getString(c, photoColumn);
                // A trophy photo is used with a size limit from settings. Otherwise, a fish photo
                // whose own id is above 0 becomes "fish/" plus its path, is flagged shared and
                // gets no size limit, while a fish photo with own id 0 is used as it is with a
                // size limit. With neither photo the path stays empty. Example: empty trophy
                // photo, fish photo "pike.jpg" and own id 3 give "fish/pike.jpg".
                if (TextUtils.isEmpty(photo1)) {
                    String photo2 = FishermanDatabase.getString(c, photoPathColumn);
                    if (!photo2.isEmpty()) {
                        int fishFlag = FishermanDatabase.getInt(c, ownColumn) > 0 ? 1 : 0;
                        if (fishFlag == 0) {
                            photo = photo2;
                            dbNumber = settings.getSizeLimit(photo);
                        } else {
                            photo = "fish/" + photo2;
                            isPhotoShared = true;
                        }
                    } else {
                        photo = photo1;
                    }
                } else {
                    photo = photo1;
                    dbNumber = settings.getSizeLimit(photo);
                }

                // Weight and length are appended only when their text is non-empty, so a row with
                // just a weight reads as the name, a comma and the formatted weight.
                if (!weight.isEmpty()) {
                    info = info + ", " + settings.formatWeight(FishermanDatabase.getDouble(c, weightColumn));
                }
                if (!length.isEmpty()) {
                    info = info + ", " + settings.formatLength(FishermanDatabase.getDouble(c, lengthColumn));
                }

                holder.idText.setText(String.valueOf(id2));
                holder.infoText.setText(info);
                holder.dateText.setText(FishermanDatabase.getDateText(c, dateColumn));
                holder.placeText.setText(FishermanDatabase.getString(c, nameColumnAlt));
                holder.descriptionText.setText(FishermanDatabase.getString(c, commentColumn));

                ImageLoader.loadImage(TrophyListFragment.this.getActivity(), isPhotoShared, false, photo, fishPhotoResource, dbNumber, holder.photoView, true);
                // A new listener on each bind captures this row's id, because a recycled view
                // would otherwise keep a previous row's id.
                holder.funcButton.setOnClickListener(new TrophyMenuClickListener(this, id2));
            }
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    /**
     * Starts the photo editor for one trophy; its result comes back as request 102 and is saved by
     * PhotoSaveTask.
     */
    void openPhotos(long id) {
        TrophyItem lItem = loadTrophy(id);

        Intent intent = new Intent(getActivity(), PhotosActivity.class);
        Bundle result = new Bundle();
        result.putLong("id", lItem.id);
        result.putString("picture_path", lItem.photo);
        result.putInt("db_number", 1);
        result.putString("prefix", "trophy");
        intent.putExtras(result);
        startActivityForResult(intent, 102);
    }

    /**
     * Starts the trophy editor with a loaded or blank TrophyItem; the result comes back as request
     * 101.
     */
    void openEditTrophy(long id) {
        TrophyItem lItem = loadTrophy(id);

        Intent intent = new Intent(getActivity(), EditTrophyActivity.class);
        Bundle result = new Bundle();
        result.putParcelable("trophy", lItem);
        intent.putExtras(result);
        startActivityForResult(intent, 101);
    }

    private TrophyItem loadTrophy(long id) {
        TrophyItem lItem;
        // Only positive ids are queried, with the id appended to the base query as a number. A
        // missing row or a non-positive id gives a blank TrophyItem, and the cursor is closed
        // before returning.
        if (id > 0) {
            String sql = dbHelper.getTable("trophy").getBaseQuery();
            sql = sql + " WHERE A1._id = " + id;
            FileUtils.logDebug("SQL: " + sql);
            Cursor c = dbHelper.rawQuery(sql);

            if (c.moveToFirst()) {
                lItem = new TrophyItem(c);
            } else {
                lItem = new TrophyItem();
            }

            c.close();
        } else {
            lItem = new TrophyItem();
        }
        return lItem;
    }

    void showItemMenu(View anchorView, long trophyId) {
        // Each menu entry gets its own listener holding this fragment and the trophy id; these
        // menu item ids are separate from the activity request codes.
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, anchorView);

        MenuItem editFish = popup.getMenu().add(Menu.NONE, 102, Menu.NONE, R.string.menu_edit);
        editFish.setOnMenuItemClickListener(new ItemEditListener(this, trophyId));

        MenuItem photoPlace = popup.getMenu().add(Menu.NONE, 104, Menu.NONE, R.string.photos_activity_title);
        photoPlace.setOnMenuItemClickListener(new ItemDeleteListener(this, trophyId));

        MenuItem removePlace = popup.getMenu().add(Menu.NONE, 101, Menu.NONE, R.string.menu_delete);
        removePlace.setOnMenuItemClickListener(new MenuItemDeleteListener(this, trophyId));

        popup.show();
    }

    void confirmDelete(long trophyId) {
        // DeleteIdsListener takes an array of ids, so the single id is wrapped in a one-element
        // array.
        Long[] temp = new Long[1];
        temp[0] = trophyId;
        DeleteIdsListener listener = new DeleteIdsListener(this, temp);
        AppSettings.showDeleteConfirm(getActivity(), false, true, listener);
    }

    private void deleteTrophyFromResult(Bundle result) {
        // A result without a trophy is ignored; otherwise the returned trophy goes to
        // TrophySaveTask in the background.
        TrophyItem trophy = result.getParcelable("trophy");
        if (trophy == null)
            return;

        new TrophySaveTask(this).execute(trophy);
    }

    private void showTrophyDetail(long id, boolean isMultiPane) {
        // Two-pane mode records the id and swaps a new detail fragment into the container.
        // commitAllowingStateLoss lets this run from onLoadFinished even after state was saved,
        // where commit would throw. One-pane mode starts TrophyDetailActivity with the id.
        if (isMultiPane) {
            activatedId = id;
            Bundle arguments = new Bundle();
            arguments.putLong("item_id", id);
            androidx.fragment.app.Fragment fragment = new TrophyDetailFragment();
            fragment.setArguments(arguments);
            if (getActivity() == null) {
                return;
            }
            androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.item_detail_container, fragment);
            ft.commitAllowingStateLoss();
        } else {
            Intent detailIntent = new Intent(getActivity(), TrophyDetailActivity.class);
            detailIntent.putExtra("item_id", id);
            startActivity(detailIntent);
        }
    }

    private void showSortDialog() {
        if (getActivity() == null) {
            return;
        }
        // Both the sort and filter dialogs are given the table name "trophy" and a callback
        // holding this fragment.
        SortDialog sortDialog = new SortDialog();
        Bundle arguments = new Bundle();
        arguments.putString("table_name", "trophy");
        sortDialog.setArguments(arguments);
        sortDialog.callback = new RefreshResultListener(this);
        sortDialog.show(getActivity().getSupportFragmentManager(), "sort_view");
    }

    private void showFilterDialog() {
        if (getActivity() == null) {
            return;
        }
        FilterDialog filterDialog = new FilterDialog();
        Bundle arguments = new Bundle();
        arguments.putString("table_name", "trophy");
        filterDialog.setArguments(arguments);
        filterDialog.callback = new FragmentRefreshListener(this);
        filterDialog.show(getActivity().getSupportFragmentManager(), "filter_view");
    }
}
