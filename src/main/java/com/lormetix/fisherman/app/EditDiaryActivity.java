/*
 * Edits one diary entry passed in as a parcelable under the "diary" key and, when the user saves,
 * returns the updated entry as the activity result under the same key. onCreate loads the entry,
 * initViews copies its fields into the form, and readFormIntoDiary copies the form back before the
 * save result or the saved instance state is written. The start and end moments live in startDate
 * and endDate together with their split calendar fields, which initDates seeds from the shared
 * calendar. The fill action looks up stored weather for the chosen place and start day, and ads
 * and a connectivity receiver run only when settings.enabled is set.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormetix.common.AdConfig;
import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;
import com.lormetix.common.MessageDialogFragment;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.SystemUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditDiaryActivity extends AppCompatActivity {
    
    private FishermanDatabase database;
    private DiaryItem diary;
    
    private EditText commentEdit;
    private EditText pressureEdit;
    private EditText temperatureEdit;
    private EditText humidityEdit;
    private EditText cloudinessEdit;
    private EditText windEdit;
    private EditText precipitationEdit;

    private Spinner windDirectionSpinner;
    private Spinner placeSpinner;

    EditText beginEdit;
    EditText endEdit;
    
    /**
     * Shared and mutable: initDates and fillFromWeather both overwrite its time, so its state
     * after one call means nothing to the next.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Split date and time parts of the start and end moments, filled by initDates; fillFromWeather
     * builds its lookup day from startYear, startMonth and startDay.
     */
    int startYear, startMonth, startDay, startHour, startMinute;
    int endYear, endMonth, endDay, endHour, endMinute;

    /**
     * These are the moments readFormIntoDiary stores; the text shown in beginEdit and endEdit is
     * never parsed back.
     */
    Date startDate, endDate;
    
    /**
     * Set only by the save action; finish attaches a result only when it is true.
     */
    private boolean saved = false;

    /**
     * Created only when settings.enabled is set; onResume registers it and onPause unregisters it,
     * and the null checks there keep the two calls paired.
     */
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    PublisherAdView adView;
    AppSettings settings;
    AdConfig adConfig;


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // An id above zero marks an existing entry and picks the edit title; zero or a negative id
        // picks the new title.
        String title = diary.id > 0 ? getResources().getString(R.string.menu_edit) : getResources().getString(R.string.menu_new);
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Clears the built-in title so that only the custom title view inside the toolbar
            // layout shows text.
            actionBar.setTitle((CharSequence) null);
            @SuppressWarnings("ConstantConditions")
            TextView textTitle = toolbar.findViewById(R.id.title);
            @SuppressWarnings("ConstantConditions")
            TextView textSubtitle = toolbar.findViewById(R.id.subtitle);
            textSubtitle.setVisibility(View.GONE);
            textTitle.setText(title);

        }

    }

    /**
     * Copies the form back into diary. Each numeric field falls back to 0 when parsing fails, so
     * empty text, "abc" or a decimal such as "12.5" all store 0. initViews in turn shows that 0 as
     * an empty field for pressure, humidity, cloudiness and wind.
     */
    private void readFormIntoDiary() {
        diary.precipitation = precipitationEdit.getText().toString();
        diary.comment = commentEdit.getText().toString();

        try {
            diary.pressure = Integer.parseInt(pressureEdit.getText().toString());
        } catch (Exception e) {
            diary.pressure = 0;
        }

        try {
            diary.temperature = Integer.parseInt(temperatureEdit.getText().toString());
        } catch (Exception e) {
            diary.temperature = 0;
        }

        try {
            diary.humidity = Integer.parseInt(humidityEdit.getText().toString());
        } catch (Exception e) {
            diary.humidity = 0;
        }

        try {
            diary.cloudiness = Integer.parseInt(cloudinessEdit.getText().toString());
        } catch (Exception e) {
            diary.cloudiness = 0;
        }

        try {
            diary.windPower = Integer.parseInt(windEdit.getText().toString());
        } catch (Exception e) {
            diary.windPower = 0;
        }

        // Stores the position in the wind-direction array, not a degree value.
        diary.windDirection = windDirectionSpinner.getSelectedItemPosition();

        diary.date = DateUtils.dateToMillis(startDate);
        diary.dateEnd = DateUtils.dateToMillis(endDate);
        // Keeps the range from running backwards: with a start of 10:00 and an end of 09:00, the
        // end is stored as 10:00.
        if (diary.dateEnd < diary.date) diary.dateEnd = diary.date;

        diary.place = (PlaceItem) placeSpinner.getSelectedItem();

    }

    /**
     * Does nothing when ads are disabled in settings or the device is offline. Otherwise the ad
     * view is set up on first use, then either shown with a fresh request when adConfig allows ads
     * or hidden when it does not.
     */
    final void showAd() {
        if (settings.enabled) {
            boolean online = NetworkUtils.isOnline(EditDiaryActivity.this);
            if (online) {
                if (adView == null) initAd();
                if (adConfig.enabled) {
                    FileUtils.logDebug("showAd: adMob");
                    adView.setVisibility(View.VISIBLE);
                    com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                else {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void finish() {
    
        // Without a save no result is set, so the caller receives the platform default of
        // RESULT_CANCELED with no data; back, the home arrow and cancel all discard edits.
        if (saved) {
            Intent data = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("diary", diary);
            data.putExtras(mBundle);
        
            setResult(RESULT_OK, data);
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {

        // Routes back presses through finish so that the saved check there applies.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Language and theme are applied before super.onCreate and setContentView, so the inflated
        // layout picks them up.
        settings = AppSettings.getInstance();
        settings.refreshLanguage(EditDiaryActivity.this);
        settings.applyTheme(EditDiaryActivity.this);
        adConfig = AdConfig.getInstance();
        
        database = FishermanDatabase.getInstance(this);

        if (settings.enabled) {
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            connectivityReceiver = new ConnectivityReceiver(EditDiaryActivity.this);
        }

        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.edit_diary_activity);

        // After recreation the entry comes from the state written in onSaveInstanceState, which
        // already holds the unsaved form edits; otherwise it comes from the launching intent.
        if (savedInstanceState != null) {
            diary = savedInstanceState.getParcelable("diary");
        }
        else {
            Bundle extras = getIntent().getExtras();
            // Without extras the method returns before the toolbar and the form are set up.
            if (extras == null) return;

            diary = extras.getParcelable("diary");
        }

        initToolbar();
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_diary_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        int id = item.getItemId();
    
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                readFormIntoDiary();
                // saved must be set before finish, because finish reads it to decide whether to
                // return the entry.
                saved = true;
                finish();
                return true;
            case R.id.action_fill:
                fillFromWeather();
                return true;
        }
    
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
        // Unregisters what onResume registered; both steps are skipped when the receiver was never
        // created.
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (connectivityReceiver != null) registerReceiver(connectivityReceiver, connectivityFilter);
        if (adView != null) adView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the values you need from your textview into "outState"-object
        readFormIntoDiary();
        // Uses the same key that onCreate reads back, after readFormIntoDiary has captured the
        // current form.
        outState.putParcelable("diary", diary);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the weather fields from a stored weather row for the selected place and the start day.
     * The lookup date is midnight of the start day in local time, with seconds and milliseconds
     * zeroed, so a start of 14:35 matches only a row whose _date is exactly that day's
     * 00:00:00.000. The end date plays no part.
     */
    private void fillFromWeather() {
        calendar.set(startYear, startMonth, startDay, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long date = calendar.getTimeInMillis();

        FileUtils.logDebug(String.valueOf(DateUtils.longToDate(date)));

        PlaceItem place = (PlaceItem) placeSpinner.getSelectedItem();
        // With no place selected, an empty PlaceItem is used, so the query runs with that item's
        // default id.
        if (place == null) {
            place = new PlaceItem();
        }

        WeatherTable table = (WeatherTable) database.getTable("weather");

        // Matches on exact equality of both columns; the numeric values are concatenated into the
        // SQL text.
        Cursor c = database.rawQuery(table.getBaseQuery() + "  WHERE _place=" + place.id + " AND _date=" + date);
        // Only the first matching row is used.
        if (c.moveToFirst()) {
            WeatherItem weatherItem = new WeatherItem(c);

            precipitationEdit.setText(settings.getWeatherText(EditDiaryActivity.this, weatherItem.precipitation));
            pressureEdit.setText(settings.formatPressure(Double.parseDouble(weatherItem.pressure), true, false));
            temperatureEdit.setText(settings.formatTemperature(Double.parseDouble(weatherItem.tempDay), true, false));
            humidityEdit.setText(settings.formatPercent(Integer.parseInt(weatherItem.humidity), false));
            cloudinessEdit.setText(settings.formatPercent(Integer.parseInt(weatherItem.clouds), false));
            windEdit.setText(String.valueOf(weatherItem.windSpeed));
            // Converts the stored degree value into a spinner position through
            // settings.toWindSector.
            windDirectionSpinner.setSelection(settings.toWindSector(Double.parseDouble(weatherItem.windDegree)));

        }
        else {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.setMessageResources(
                    R.string.app_name,
                    R.string.dialog_no_data2,
                    SystemUtils.resolveThemeAttribute(EditDiaryActivity.this, R.attr.info_resource_src),
                    getResources()
            );
            messageDialogFragment.show(getSupportFragmentManager(), "info");
        }
        // Closed after either branch, whether or not a row was found.
        c.close();

    }
    
    /**
     * initDates must run first, because the begin and end texts below format startDate and
     * endDate.
     */
    private void initViews() {
        initDates();
    
        temperatureEdit = findViewById(R.id.editDiaryTemperature);
        int temperature = diary.temperature;
        // Unlike the other numbers, any nonzero temperature is shown, so negative values survive;
        // only an exact 0 appears empty.
        if (temperature != 0) temperatureEdit.setText(String.valueOf(temperature));
        else temperatureEdit.setText("");
        TextView textTemperatureUnit = findViewById(R.id.textDiaryTemperatureUnit);
        textTemperatureUnit.setText(settings.temperatureUnit);
    
        pressureEdit = findViewById(R.id.editDiaryPressure);
        int pressure = diary.pressure;
        if (pressure > 0) pressureEdit.setText(String.valueOf(pressure));
        else pressureEdit.setText("");
        TextView textPressureUnit = findViewById(R.id.textDiaryPressureUnit);
        textPressureUnit.setText(settings.pressureUnit);

        humidityEdit = findViewById(R.id.editDiaryHumidity);
        int humidity = diary.humidity;
        if (humidity > 0) humidityEdit.setText(String.valueOf(humidity));
        else humidityEdit.setText("");

        cloudinessEdit = findViewById(R.id.editDiaryCloudiness);
        int cloudiness = diary.cloudiness;
        if (cloudiness > 0) cloudinessEdit.setText(String.valueOf(cloudiness));
        else cloudinessEdit.setText("");
        
        windEdit = findViewById(R.id.editDiaryWind);
        int windPower = diary.windPower;
        if (windPower > 0) windEdit.setText(String.valueOf(windPower));
        else windEdit.setText("");
    
        precipitationEdit = findViewById(R.id.editDiaryPrecipitation);
        precipitationEdit.setText(diary.precipitation);
    
        commentEdit = findViewById(R.id.editDiaryComment);
        commentEdit.setText(diary.comment);
    
        ImageButton searchButton = findViewById(R.id.btnDate);
        beginEdit = findViewById(R.id.editDiaryBegin);
        // Removing the key listener stops typing into the field, so the date and time change only
        // through the buttons.
        beginEdit.setKeyListener(null);
        // A new entry (id 0) shows empty begin text even though initDates defaulted startDate to
        // now, and readFormIntoDiary still stores that default.
        if (diary.id == 0) beginEdit.setText("");
        else beginEdit.setText(DateUtils.formatDateTime(startDate));

        // Below API 21 (Lollipop), each date and time button gets a different listener class than
        // on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            searchButton.setOnClickListener(new DatePickerClickListener(EditDiaryActivity.this));
        }
        else {
            searchButton.setOnClickListener(new StartDateClickListener(EditDiaryActivity.this));
        }

        ImageButton timeButton = findViewById(R.id.btnTime);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            timeButton.setOnClickListener(new StartTimePickerClickListener(EditDiaryActivity.this));
        }
        else {
            timeButton.setOnClickListener(new TimeClickListener(EditDiaryActivity.this));
        }

        ImageButton dateEndButton = findViewById(R.id.btnDateEnd);
        endEdit = findViewById(R.id.editDiaryEnd);
        endEdit.setKeyListener(null);
        if (diary.id == 0) endEdit.setText("");
        else endEdit.setText(DateUtils.formatDateTime(endDate));
    
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dateEndButton.setOnClickListener(new EditDiaryDateClickListener(EditDiaryActivity.this));
        }
        else {
            dateEndButton.setOnClickListener(new EndDateClickListener(EditDiaryActivity.this));
        }

        ImageButton timeEndButton = findViewById(R.id.btnTimeEnd);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            timeEndButton.setOnClickListener(new TimeFieldClickListener(EditDiaryActivity.this));
        }
        else {
            timeEndButton.setOnClickListener(new TimePickerClickListener(EditDiaryActivity.this));
        }

        windDirectionSpinner = findViewById(R.id.spinnerWind);
        String[] windList = getResources().getStringArray(R.array.wind_direction_short);
        ArrayAdapter<String> windAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, windList);
        windDirectionSpinner.setAdapter(windAdapter);
        int windDirection = diary.windDirection;
        // A negative stored direction leaves the spinner's default selection in place.
        if (windDirection >= 0) windDirectionSpinner.setSelection(windDirection);

        PlaceTable placeTable = (PlaceTable) database.getTable("place");

        List<PlaceItem> placeList = placeTable.loadPlaces("");

        // without a match the last place stays selected
        int pos = -1;
        // With an empty list pos stays -1. The loop reads diary.place.id, so the entry must carry
        // a place.
        for (PlaceItem p : placeList) {
            pos++;
            if (p.id == diary.place.id) {
                break;
            }
        }

        placeSpinner = findViewById(R.id.spinnerPlace);
        PlaceAdapter placeAdapter = new PlaceAdapter(this, 0, placeList);
        placeSpinner.setAdapter(placeAdapter);
        placeSpinner.setSelection(pos);
    }

    private void initAd() {
        // The ad view comes from the layout and is visible only when ads are enabled in settings,
        // the device is online and adConfig allows ads.
        adView = findViewById(R.id.adView);

        boolean online = NetworkUtils.isOnline(EditDiaryActivity.this);
        adView.setVisibility((settings.enabled && online && adConfig.enabled) ? View.VISIBLE : View.GONE);

        adView.setAdListener(new EditDiaryAdListener(EditDiaryActivity.this));
    }

    /**
     * Derives the start and end moments from the stored millis. A start with no date becomes the
     * current time, and an end with no date reuses the start Date object, so a new entry begins
     * with a zero-length range.
     */
    private void initDates() {
        startDate = DateUtils.longToDate(diary.date);
        if (startDate == null) startDate = new Date();
        calendar.setTime(startDate);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);

        endDate = DateUtils.longToDate(diary.dateEnd);
        if (endDate == null) endDate = startDate;
        calendar.setTime(endDate);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);
    }
}
