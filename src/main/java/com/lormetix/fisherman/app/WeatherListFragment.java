/*
 * Shows a list of daily forecast items for one place and, when a row is tapped, shows that item's
 * detail in item_detail_container. onCreate() builds a default place from the last saved
 * coordinates and starts an unforced load through LoadWeatherTask. The adapter built in
 * onViewCreated() wraps the loader's items list. The menu opens a place dialog, opens a map picker
 * or forces a refresh. A map pick returns through onActivityResult() and asks for confirmation,
 * and WeatherQueryConfirmListener then writes the coordinates into placeItem and forces a fetch.
 * activatedPosition is shared by click handling, saved instance state and the adapter's row
 * highlighting.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.DateUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.SystemUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Weather forecast item list
public class WeatherListFragment extends androidx.fragment.app.ListFragment {

    /**
     * Created in onViewCreated(); null before that.
     */
    WeatherAdapter adapter;
    /**
     * Index of the highlighted row, or INVALID_POSITION when no row is highlighted. getView()
     * compares each row's position with it.
     */
    int activatedPosition = ListView.INVALID_POSITION;
    Context context;
    /**
     * Its items list is given to the adapter as is, so the rows reflect that list's contents.
     */
    WeatherForecastLoader store;
    private AppSettings settings;
    /**
     * The place whose forecast is requested. onCreate() creates it, and after that
     * openLocationPicker() and WeatherQueryConfirmListener change its fields in place.
     */
    PlaceItem placeItem;

    final FishermanDatabase db = FishermanDatabase.getInstance(context);

    Calendar calendar;
    /**
     * Midnight of the current day, set in onCreate(), and afterwards the date of the row tapped
     * last.
     */
    long dayMillis;

    // Fetch data
    private void fetchWeather(boolean force) {
        (new LoadWeatherTask(this, force)).execute();
    }

    // User input for weather location
    private void showPlaceDialog() {
        // No dialog is shown when getActivity() is null.
        if (getActivity() == null) {
            return;
        }
        // PlaceResultListener receives the dialog's result and keeps a reference to this fragment.
        PlaceDialogFragment dialog = new PlaceDialogFragment();
        dialog.callback = new PlaceResultListener(this);
        dialog.show(getActivity().getSupportFragmentManager(),
                "get_place_view");
    }

    // Select location on map
    private void openLocationPicker() {
        // When checkPlayServices returns false, the menu action does nothing.
        if (LocationChecker.getInstance().checkPlayServices(getActivity())) {
            Intent intent = new Intent(getActivity(), LocationActivity.class);
            Bundle extras = new Bundle();
            // placeItem is reset to the default coordinates from settings, with id -1 and offset 0
            // here, whereas onCreate() uses id 0.
            placeItem.id = -1;
            // parseDouble throws NumberFormatException if the saved text is not a number.
            placeItem.latitude = Double.parseDouble(settings.lastLatitude);
            placeItem.longitude = Double.parseDouble(settings.lastLongitude);
            if (getActivity() != null){
                placeItem.name = getActivity().getResources()
                        .getString(com.lormetix.fisherman.app.R.string.new_place);
            } else {
                placeItem.name = "";
            }
            placeItem.gmtOffset = 0;
            // The result comes back as request code 103 and is handled in onActivityResult(int, int, Intent).
            extras.putDouble("latitude", placeItem.latitude);
            extras.putDouble("longitude", placeItem.longitude);
            extras.putString("place_name", placeItem.name);
            intent.putExtras(extras);
            startActivityForResult(intent,
                    103);
        }
    }

    // Accessor for helper classes
    static void showDetailOf(WeatherListFragment fragment, WeatherItem item) {
        fragment.showDetail(item);
    }

    // Mark/unmark selected item
    private void setActivatedPosition(int position) {
        // INVALID_POSITION unchecks the previously activated row: if activatedPosition is 2, row 2
        // is unchecked. Otherwise the new row is checked and the old one is not explicitly
        // unchecked here.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        activatedPosition = position;
    }

    // Menu handler
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The place dialog consumes the event. The other two actions also fall through to super.onOptionsItemSelected.
        if (id == com.lormetix.fisherman.app.R.id.action_get_place) {
            showPlaceDialog();
            return true;
        }
        if (id == com.lormetix.fisherman.app.R.id.action_get_weather) {
            openLocationPicker();
        } else if (id == com.lormetix.fisherman.app.R.id.action_refresh) {
            // A forced fetch. The initial load in onCreate() passes false.
            fetchWeather(true);
        }
        return super.onOptionsItemSelected(item);
    }

    // Initializer
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        calendar = Calendar.getInstance();
        store = new WeatherForecastLoader();
        settings = AppSettings.getInstance();
        // Start of the current day
        calendar.setTime(new Date());
        // Zeroing every field from milliseconds up to the hour gives local midnight: 14:35:12.345
        // becomes 00:00:00.000 of the same day.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        dayMillis = calendar.getTimeInMillis();
        // Default location to display forecast
        placeItem = new PlaceItem();
        placeItem.id = 0;
        placeItem.latitude = Double.parseDouble(settings.lastLatitude);
        placeItem.longitude = Double.parseDouble(settings.lastLongitude);
        // getActivity() can return null, and then the default place name is an empty string.
        Activity activity = getActivity();
        if (activity != null) {
            placeItem.name = activity.getResources()
                    .getString(com.lormetix.fisherman.app.R.string.new_place);
        } else {
            placeItem.name = "";
        }
        placeItem.gmtOffset = 0;
        if (savedInstanceState != null) {
            // No row is activated when the key is absent.
            activatedPosition = savedInstanceState.getInt("activated_position", ListView.INVALID_POSITION);
        } else {
            activatedPosition = ListView.INVALID_POSITION;
        }
        // This first load starts in onCreate(), before onCreateView() has built the list.
        fetchWeather(false);
        // Without this call the fragment's onCreateOptionsMenu() and onOptionsItemSelected() are
        // not invoked.
        setHasOptionsMenu(true);
    }

    // Save selected position
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a row is selected. onViewCreated(View, Bundle) checks containsKey
        // before restoring it.
        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", activatedPosition);
        }
    }

    // Accessor for helper classes
    static void fetchWeatherOf(WeatherListFragment fragment, boolean force) {
        // WeatherQueryConfirmListener calls this after it updates placeItem, because
        // fetchWeather() is private.
        fragment.fetchWeather(force);
    }

    // Open weather item detail
    private void showDetail(WeatherItem item) {
        Bundle arguments = new Bundle();
        // The item is passed as a Parcelable, using WeatherItem.writeToParcel() and its Parcel
        // constructor.
        arguments.putParcelable("weather_item", item);
        androidx.fragment.app.Fragment fragment = new WeatherDetailFragment();
        fragment.setArguments(arguments);
        // Without getActivity() the detail fragment is built but never added.
        if (getActivity() != null) {
            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // replace() removes whatever fragment the container already shows, so only the latest
            // tapped item's detail stays visible.
            transaction.replace(com.lormetix.fisherman.app.R.id.item_detail_container, fragment);
            // commit() is asynchronous, and it throws IllegalStateException if called after the
            // activity has saved its state.
            transaction.commit();
        }
    }

    // Make views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(com.lormetix.fisherman.app.R.layout.weather_layout,
                container,
                false);
    }

    // View initializations
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null divider removes the separator lines between rows.
        getListView().setDivider(null);
        adapter = new WeatherAdapter(context, store.items);
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("activated_position")) {
            // Restores the checked state on the list view as well as the field; onCreate() has
            // already set the field from the same key.
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Set before notifyDataSetChanged(), so rebinding the rows moves the highlight background
        // to the tapped row.
        activatedPosition = position;
        WeatherItem item = adapter.getItem(position);
        // If the list element is null, dayMillis keeps its previous value.
        if (item != null) {
            dayMillis = item.date;
        }
        showDetail(adapter.getItem(activatedPosition));
        adapter.notifyDataSetChanged();
    }

    // Handle callbacks from subordinate activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with no getActivity() are ignored.
        if (getActivity() == null) {
            return;
        }
        // Only request code 103, which openLocationPicker() sends, is handled; other codes do
        // nothing here.
        switch (requestCode) {
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    // getExtras() returns null when the result intent has no extras, and in that
                    // case no dialog appears.
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        break;
                    }
                    // getDouble returns 0.0 for a missing key.
                    double latitude = extras.getDouble("latitude");
                    double longitude = extras.getDouble("longitude");
                    // The formatted coordinate text appears in the dialog and also becomes the
                    // place name saved on confirm.
                    String name = AppSettings.formatCoordinates(context, latitude, longitude, false);
                    // User dialog result
                    final ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setMessage(getResources().getString(com.lormetix.fisherman.app.R.string.menu_forecast),
                            name, SystemUtils.resolveThemeAttribute(context,
                                    com.lormetix.fisherman.app.R.attr.info_resource_src));
                    // The listener captures these values, and placeItem stays unchanged until the
                    // user confirms.
                    dialog.callback = new WeatherQueryConfirmListener(this, latitude,
                            longitude, name);
                    dialog.show(getActivity().getSupportFragmentManager(),
                            "qry_dialog");
                }
                break;
        }
    }

    // Make activity menu items
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.lormetix.fisherman.app.R.menu.weather_main_menu, menu);
    }

    // Row holder
    private class WeatherRowHolder {

        /**
         * Caches the row's two child views so findViewById runs only when a row is first inflated.
         */
        ImageView iconView;
        TextView dateView;
    }

    // Organize items
    class WeatherAdapter extends ArrayAdapter<WeatherItem> {

        private final Context context;

        WeatherAdapter(Context context, List<WeatherItem> items) {
            // Resource id 0 is passed because getView() inflates its own row layout and never uses
            // ArrayAdapter's default view.
            super(context, 0, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            WeatherRowHolder rowHolder;
            // Data item
            WeatherItem item = getItem(position);

            // A recycled convertView already carries its holder as its tag, so only new rows are
            // inflated and looked up.
            if (convertView == null) {
                rowView = LayoutInflater.from(context).inflate(
                        com.lormetix.fisherman.app.R.layout.weather_row_view,
                        parent, false);
                // View cache
                rowHolder = new WeatherRowHolder();
                rowHolder.iconView = (ImageView) rowView.findViewById(com.lormetix.fisherman.app.R.id.imageWeather);
                rowHolder.dateView = (TextView) rowView.findViewById(com.lormetix.fisherman.app.R.id.textDate);
                rowView.setTag(rowHolder);
            } else {
                rowView = convertView;
                rowHolder = (WeatherRowHolder) convertView.getTag();
            }
            // The background is set on both branches because a recycled row may still carry the
            // highlight from another position.
            if (position == activatedPosition) {
                rowView.setBackgroundResource(com.lormetix.fisherman.app.R.drawable.weather_button);
            } else {
                rowView.setBackgroundResource(com.lormetix.fisherman.app.R.drawable.transparent_button);
            }
            Date date = DateUtils.longToDate(item.date);
            // Only day and month are shown. The icon path is then built from item.icon: an icon
            // value of "3" gives weather/w3.png.
            rowHolder.dateView.setText(DateUtils.formatDayAndMonth(date));
            // Load icon
            ImageLoader.loadImage(getActivity(),
                    true,
                    false,
                    "weather/w" + item.icon + ".png",
                    0,
                    0,
                    rowHolder.iconView,
                    true);
            return rowView;
        }
    }
}
