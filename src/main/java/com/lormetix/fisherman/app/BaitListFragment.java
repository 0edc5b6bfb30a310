/*
 * Shows the rows of the bait table in a list and lets the user add, edit, photograph and delete
 * them. A CursorLoader queries the table in the background, and onLoadFinished swaps each result
 * into a CursorAdapter whose rows keep a view holder. Saving a photo and markCaught both force
 * that loader to reload and store a row id in pendingSelectId. The next onLoadFinished turns that
 * id into a list position and scrolls to it. loaderId is read from the bait table in onCreate,
 * before onViewCreated starts the loader, and every later loader lookup depends on it.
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
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BaitListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	private static final String BAIT_TABLE = "bait";
	private static final String CATCH_TABLE = "catch";
	private static final String BAIT_ID = "_id";
	private static final String BAIT_PHOTO = "_photo";
	private static final String BAIT_NAME = "_name";
	private static final String BAIT_COMMENT = "_comment";
	private static final String CATCH_BAIT1 = "_bait1";
	private static final String CATCH_BAIT2 = "_bait2";
	private static final String CATCH_BAIT3 = "_bait3";
	private static final String PICTURE_PATH = "picture_path";
	private static final String PICTURE_ID = "id";
	private static final String ARG_ACTIVATED_POSITION = "activated_position";
	private static final int MENU_EDIT = 102;
	private static final int MENU_PHOTO = 104;
	private static final int MENU_DELETE = 101;
	private static final int PICTURE_REQUEST_CODE = 102;

	/**
	 * Fragment tag; the handbook dialog uses it to identify this list.
	 */
	public static String TAG = "bait_list_fragment";
	private BaitCursorAdapter cursorAdapter;
	private Context context;
	/**
	 * Checked row restored from saved state; INVALID_POSITION means no row is checked.
	 */
	private int selectedPosition = AdapterView.INVALID_POSITION;
	/**
	 * Id of a row to scroll to once the next load finishes; -1 means nothing is pending.
	 * onLoadFinished resets it to -1 whether or not the row was found.
	 */
	private long pendingSelectId = -1;
	final FishermanDatabase database;
	private final EventBus eventBus;
	private AppSettings settings;
	/**
	 * Loader id taken from the bait table in onCreate; loader lookups and the event bus request
	 * all use it.
	 */
	private int loaderId;

	/**
	 * Saves the photo path returned by the photo screen for one bait row off the main thread, then
	 * reselects that row. The extras are expected to hold PICTURE_PATH and PICTURE_ID as openPhoto
	 * put them; a missing id reads as 0 through Bundle.getLong.
	 */
	@SuppressLint("StaticFieldLeak")
	private class SaveBaitPhotoTask extends AsyncTask<Void, Void, Void>
	{
		private final String picturePath;
		private final long baitId;

		SaveBaitPhotoTask(Bundle data)
		{
			this.picturePath = data.getString(PICTURE_PATH);
			this.baitId = data.getLong(PICTURE_ID);
		}

		@Override
		protected Void doInBackground(@NonNull Void... params)
        {
			ContentValues values = new ContentValues();
			// The row id goes in with the photo column, because database.update receives only the
			// table and these values.
			values.put(BAIT_ID, baitId);
			values.put(BAIT_PHOTO, picturePath);
			database.update(BAIT_TABLE, values);
			return null;
		}

		@Override
		protected void onPostExecute(Void ignored)
		{
			super.onPostExecute(ignored);
			// Runs on the main thread after the update, so the forced reload reads the new photo
			// and the list scrolls back to this bait.
			scheduleSelect(baitId);
		}
	}

	/**
	 * Binds bait rows to bait_row_view through a PlaceViewHolder stored in each row's tag.
	 */
	private class BaitCursorAdapter extends CursorAdapter
	{
		/**
		 * Column indexes are read once from the first cursor bindView sees and reused for every
		 * later cursor, so each cursor must share the bait query's column layout.
		 */
		boolean columnsResolved = false;
		private int idColumn;
		private int photoColumn;
		private int nameColumn;
		private int commentColumn;
		private final Context context;

		BaitCursorAdapter(Context context)
		{
			super(context, null, true);
			this.context = context;
		}

		/**
		 * getView below always hands CursorAdapter.getView a non-null convertView, and
		 * CursorAdapter calls newView only when that view is null.
		 */
		@Override
		public View newView(Context ignored, Cursor cursor, ViewGroup parent)
		{
			return null;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			if (!columnsResolved && cursor != null)
			{
				// The id is read through BaseColumns._ID, which has the same name as BAIT_ID.
				idColumn = cursor.getColumnIndex(BaseColumns._ID);
				photoColumn = cursor.getColumnIndex(BAIT_PHOTO);
				nameColumn = cursor.getColumnIndex(BAIT_NAME);
				commentColumn = cursor.getColumnIndex(BAIT_COMMENT);
				columnsResolved = true;
			}
			PlaceViewHolder holder = (PlaceViewHolder) view.getTag();
			if (holder != null)
			{
				long fieldId = FishermanDatabase.getLong(cursor, idColumn);
				holder.idView.setText(String.valueOf(fieldId));
				holder.nameView.setText(FishermanDatabase.getString(cursor, nameColumn));
				holder.commentView.setText(FishermanDatabase.getString(cursor, commentColumn));
				String photoFileName = FishermanDatabase.getString(cursor, photoColumn);
				// A size limit is looked up only for a named photo; with no name the size passed
				// is 0. The resolved bait_resource_src theme attribute is passed alongside the
				// file name.
				int thumbnailSize = TextUtils.isEmpty(photoFileName) ? 0 : settings.getSizeLimit(photoFileName);
				ImageLoader.loadImage(getActivity(), false, false, photoFileName,
						SystemUtils.resolveThemeAttribute(getActivity(), R.attr.bait_resource_src),
						thumbnailSize, holder.photoView, true);
			}
		}

		@Override
		@SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated and tagged here, so super.getView gets a view that already
			// carries a holder and goes straight to bindView.
			if (convertView == null)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.bait_row_view, null);
				PlaceViewHolder holder = new PlaceViewHolder();
				holder.idView = convertView.findViewById(R.id.baitId);
				holder.photoView = convertView.findViewById(R.id.baitPhoto);
				holder.nameView = convertView.findViewById(R.id.baitName);
				holder.commentView = convertView.findViewById(R.id.baitComment);
				convertView.setTag(holder);
			}
			return super.getView(position, convertView, parent);
		}
	}

	/**
	 * Static, so the loader keeps no reference to the fragment; it runs the bait table's own query
	 * against the shared database instance in loadInBackground.
	 */
	static class BaitCursorLoader extends CursorLoader
	{
		final Context context;

		BaitCursorLoader(Context context)
		{
			super(context);
			this.context = context;
		}

		@Override
		public Cursor loadInBackground()
		{
			FishermanDatabase database = FishermanDatabase.getInstance(context);
			return database.rawQuery(database.getTable(BAIT_TABLE).getQuery());
		}
	}

	public BaitListFragment()
	{
		this.database = FishermanDatabase.getInstance(getActivity());
		this.eventBus = EventBus.getInstance();
	}

	/**
	 * Opens PhotoActivity for the row at position with its id, current photo path and a bait
	 * prefix. The result returns to onActivityResult under PICTURE_REQUEST_CODE and is stored by
	 * SaveBaitPhotoTask.
	 */
	void openPhoto(int position)
	{
		// CursorAdapter.getItem returns the adapter's cursor moved to that position, so BaitItem
		// reads that row.
		Cursor cursor = (Cursor) cursorAdapter.getItem(position);
		BaitItem item = new BaitItem(cursor);
		Intent intent = new Intent(getActivity(), PhotoActivity.class);
		Bundle extras = new Bundle();
		extras.putLong(PICTURE_ID, item.id);
		extras.putString(PICTURE_PATH, item.photo);
		extras.putString("prefix", "bait");
		intent.putExtras(extras);
		startActivityForResult(intent, PICTURE_REQUEST_CODE);
	}

	private void setSelectedPosition(int position)
	{
		// Clearing unchecks the row that was checked before, not the invalid position itself.
		if (position == AdapterView.INVALID_POSITION)
		{
			getListView().setItemChecked(selectedPosition, false);
		}
		else
		{
			getListView().setItemChecked(position, true);
		}
		selectedPosition = position;
	}

	@Override
    public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Nothing is written when no row is checked, so onViewCreated finds no key and leaves the
		// selection alone.
		if (selectedPosition != AdapterView.INVALID_POSITION)
		{
			outState.putInt(ARG_ACTIVATED_POSITION, selectedPosition);
		}
	}

	@NonNull
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
	{
		// The loader gets the activity context stored in onCreate; the id and args are not used.
		return new BaitCursorLoader(this.context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		BaseTable table = database.getTable(BAIT_TABLE);
		this.loaderId = table.getLoaderId();
		this.settings = AppSettings.getInstance();
		cursorAdapter = new BaitCursorAdapter(context);
		setHasOptionsMenu(true);
		// Retaining the instance keeps the adapter, loaderId and pendingSelectId across
		// configuration changes.
		setRetainInstance(true);
	}

	/**
	 * A negative position opens the dialog with an empty BaitItem for adding; otherwise the item
	 * is filled from the row at that position. BaitSaveResultListener receives the dialog's
	 * result.
	 */
	void showEditRow(int itemPosition)
	{
		BaitItem item;
		if (itemPosition >= 0)
		{
			Cursor cursor = (Cursor) cursorAdapter.getItem(itemPosition);
			item = new BaitItem(cursor);
		}
		else
		{
			item = new BaitItem();
		}
		BaitDialogFragment dialog = BaitDialogFragment.newInstance(item);
		dialog.callback = new BaitSaveResultListener(this);
		dialog.show(getActivity().getSupportFragmentManager(), "edit_row");
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_add:
				// -1 makes showEditRow open an empty item for a new bait.
				showEditRow(-1);
				return (true);
			case android.R.id.home:
				Activity activity = getActivity();
				if (activity != null)
					activity.finish();
				return (true);
		}
		return super.onOptionsItemSelected(item);
    }

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> cursorLoader, Cursor cursor)
	{
		cursorAdapter.swapCursor(cursor);
		if (pendingSelectId >= 0)
		{
			// Looks the pending id up in the fresh cursor. For example, pendingSelectId 42 found
			// at position 7 scrolls row 7 into view, while an id that is not found scrolls
			// nothing.
			int position = database.indexOfId(cursorAdapter.getCursor(), pendingSelectId);
			if (position >= 0)
				getListView().setSelection(position);
			pendingSelectId = -1;
		}
	}

	/**
	 * Reloads this list, reports the catch table's current version to the event bus as changed,
	 * and remembers id so the next load scrolls to it. getLoader returns the loader only after
	 * onViewCreated has called initLoader.
	 */
	void markCaught(long id)
	{
		Loader<?> loader = getActivity().getSupportLoaderManager().getLoader(loaderId);
		loader.forceLoad();
		eventBus.notifyTableChanged(database.getTableVersion(CATCH_TABLE), true);
		pendingSelectId = id;
	}

	/**
	 * Like markCaught, but with no catch table notice; SaveBaitPhotoTask calls it after a photo
	 * update.
	 */
	void scheduleSelect(long id)
	{
		Loader<?> loader = getActivity().getSupportLoaderManager().getLoader(loaderId);
		loader.forceLoad();
		pendingSelectId = id;
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> cursorLoader)
	{
		// Releases the adapter's cursor so it no longer reads data the loader is resetting.
		cursorAdapter.swapCursor(null);
	}

	@Override
	public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.catalog, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
	{
        super.onViewCreated(view, savedInstanceState);
		Activity hostActivity = getActivity();
		if (hostActivity == null)
			return;
		LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added to the list's own container with match_parent
		// size; setEmptyView shows it whenever the adapter has no rows.
		View emptyView = inflater.inflate(R.layout.empty_list, null, false);
		ListView listView = getListView();
        ((ViewGroup) listView.getParent()).addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyView);
		setListAdapter(cursorAdapter);
		LoaderManager support = getActivity().getSupportLoaderManager();
		// initLoader reuses an existing loader with this id and its last cursor instead of
		// querying again.
		support.initLoader(loaderId, null, this);
		eventBus.register(new LoaderRequest(loaderId));
		// When the event bus reports this loader as pending, the flag is sent back with false and
		// the loader is restarted, so the list queries again instead of showing the cached cursor.
		if (eventBus.isPending(loaderId))
		{
			eventBus.notifyTableChanged(loaderId, false);
			support.restartLoader(loaderId, null, this);
		}

		// Restored after setListAdapter, so the checked position applies to the adapter just set.
		if (savedInstanceState != null && savedInstanceState.containsKey(ARG_ACTIVATED_POSITION))
			setSelectedPosition(savedInstanceState.getInt(ARG_ACTIVATED_POSITION));
    }

	@Override
	public void onListItemClick(@NonNull ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);
		// Edit and photo take the list position, while delete takes the row id that ListView gets
		// from the adapter's _id column.
		PopupMenu popup = new PopupMenu(context, view);
		popup.getMenu().add(0, MENU_EDIT, 0, R.string.menu_edit).setOnMenuItemClickListener(new BaitMenuIntListener(this, position));
		popup.getMenu().add(0, MENU_PHOTO, 0, R.string.photo_activity_title).setOnMenuItemClickListener(new PositionMenuListener(this, position));
		popup.getMenu().add(0, MENU_DELETE, 0, R.string.menu_delete).setOnMenuItemClickListener(new DeleteMenuListener(this, id));
		popup.show();
	}

	void deleteBait(long id)
	{
		// tables and columns are parallel arrays that pair the one id with catch._bait1,
		// catch._bait2 and catch._bait3. hasRow, together with the same arrays, goes both to the
		// confirmation dialog and to its listener.
		Long[] params = new Long[]{id};
		String[] tables = new String[]{CATCH_TABLE, CATCH_TABLE, CATCH_TABLE};
		String[] columns = new String[]{CATCH_BAIT1, CATCH_BAIT2, CATCH_BAIT3};
		boolean hasRow = database.hasRows(tables, columns, params);
		AppSettings.showDeleteConfirm(getActivity(), hasRow, true, new BaitDeleteConfirmListener(this, hasRow, tables, columns, params));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result of the photo request is saved; a cancelled result, or one whose
		// intent has no extras, leaves the row unchanged.
		if (requestCode == PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			Bundle extras = data.getExtras();
			if (extras != null)
				new SaveBaitPhotoTask(extras).execute();
		}
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.bait_main_menu, menu);
	}
}
