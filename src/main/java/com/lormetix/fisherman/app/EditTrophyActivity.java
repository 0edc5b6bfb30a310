/*
 * Edits one trophy passed in as a parcelable under the "trophy" key and, when the user saves,
 * returns the updated trophy as the activity result under that key. onCreate loads it, initViews
 * fills the weight, length, comment, date, fish and place controls, and readFormIntoTrophy copies
 * them back before the save result or the saved instance state is written. The single catch moment
 * is held in date and its split calendar fields, which initDates seeds. Ads and a connectivity
 * receiver run only when settings.enabled is set.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.lormetix.common.NetworkUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditTrophyActivity extends AppCompatActivity {

    private FishermanDatabase database;
    private TrophyItem trophy;

    private EditText weightEdit;
    private EditText lengthEdit;
    private EditText commentEdit;

    EditText beginEdit;

    /**
     * Shared and mutable; initDates overwrites its time.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Split date and time parts of date, filled by initDates.
     */
    int year, month, day, hour, minute;

    /**
     * This is the moment readFormIntoTrophy stores; the text in beginEdit is never parsed back.
     */
    Date date;
    
    /**
     * Set only by the save action; finish returns a result only when it is true.
     */
    private boolean saved = false;

    /**
     * Created only when settings.enabled is set; it is registered in onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    private Spinner fishSpinner;
    private Spinner placeSpinner;
    PublisherAdView adView;
    AppSettings settings;
    AdConfig adConfig;


    private void initAd() {
        adView = findViewById(R.id.adView);

        boolean online = NetworkUtils.isOnline(this);
        // Visible only when ads are enabled in settings, the device is online and adConfig allows
        // ads.
        adView.setVisibility((settings.enabled && online && adConfig.enabled) ? View.VISIBLE : View.GONE);

        adView.setAdListener(new EditTrophyAdListener(EditTrophyActivity.this));
    }

    private void initDates() {
        date = DateUtils.longToDate(trophy.date);
        // A trophy with no date starts at the current time.
        if (date == null) date = new Date();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // An id above zero marks an existing trophy and picks the edit title; otherwise the new
        // title is used.
        String title = trophy.id > 0 ? getResources().getString(R.string.menu_edit) : getResources().getString(R.string.menu_new);
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle((CharSequence) null);
            @SuppressWarnings("ConstantConditions")
            TextView textTitle = toolbar.findViewById(R.id.title);
            @SuppressWarnings("ConstantConditions")
            TextView textSubtitle = toolbar.findViewById(R.id.subtitle);
            textSubtitle.setVisibility(View.GONE);
            textTitle.setText(title);

        }

    }

    private void initViews() {
        initDates();

        weightEdit = findViewById(R.id.editTrophyWeight);
        double weight = trophy.weight;
        // A zero or negative weight shows as empty, matching the 0 that readFormIntoTrophy stores
        // for empty input.
        if (weight > 0) weightEdit.setText(String.valueOf(weight));
        else weightEdit.setText("");
        TextView textWeightUnit = findViewById(R.id.textTrophyWeightUnit);
        textWeightUnit.setText(settings.weightUnit);

        lengthEdit = findViewById(R.id.editTrophyLength);
        double length = trophy.length;
        if (length > 0) lengthEdit.setText(String.valueOf(length));
        else lengthEdit.setText("");
        TextView textLengthUnit = findViewById(R.id.textTrophyLengthUnit);
        textLengthUnit.setText(settings.lengthUnit);

        commentEdit = findViewById(R.id.editTrophyComment);
        commentEdit.setText(trophy.comment);

        ImageButton searchButton = findViewById(R.id.btnDate);
        beginEdit = findViewById(R.id.editDiaryBegin);
        // With no key listener the field cannot be typed into, so the date changes only through
        // the buttons.
        beginEdit.setKeyListener(null);
        beginEdit.setText(DateUtils.formatDateTime(date));
        // A new trophy (id 0) shows empty date text even though initDates defaulted date to now,
        // and that default is still stored on save.
        if (trophy.id == 0) beginEdit.setText("");
        else beginEdit.setText(DateUtils.formatDateTime(date));
        // Below API 21 (Lollipop), the date and time buttons each get a different listener class
        // than on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            searchButton.setOnClickListener(new TrophyBeginDateListener(EditTrophyActivity.this));
        }
        else {
            searchButton.setOnClickListener(new DateButtonListener(EditTrophyActivity.this));
        }

        ImageButton timeButton = findViewById(R.id.btnTime);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            timeButton.setOnClickListener(new TrophyTimePickerClickListener(EditTrophyActivity.this));
        }
        else {
            timeButton.setOnClickListener(new EditTrophyClickListener(EditTrophyActivity.this));
        }

        FishTable fishTable = (FishTable) database.getTable("fish");

        List<FishItem> fishList = fishTable.getFishItems(true, "");

        int pos = -1;
        int selectedPos = -1;
        boolean found = false;
        for (FishItem f: fishList) {
            pos++;
            // Reads trophy.fish.id, so the trophy must carry a fish.
            if (f.id == trophy.fish.id) {
                selectedPos = pos;
                found = true;
                break;
            }
        }

        fishSpinner = findViewById(R.id.spinnerFish);
        FishArrayAdapter fishAdapter = new FishArrayAdapter(this, 0, fishList);
        fishSpinner.setAdapter(fishAdapter);
        // When nothing matched, selectedPos is still -1 and is passed on as is, rather than
        // falling back to the last index as the diary screen does.
        fishSpinner.setSelection(found ? selectedPos : -1);

        PlaceTable placeTable = (PlaceTable) database.getTable("place");

        List<PlaceItem> placeList = placeTable.loadPlaces("");

        pos = -1;
        selectedPos = -1;
        found = false;
        for (PlaceItem p : placeList) {
            pos++;
            // Reads trophy.place.id, so the trophy must carry a place.
            if (p.id == trophy.place.id) {
                selectedPos = pos;
                found  = true;
                break;
            }
        }

        placeSpinner = findViewById(R.id.spinnerPlace);
        PlaceAdapter placeAdapter = new PlaceAdapter(this, 0, placeList);
        placeSpinner.setAdapter(placeAdapter);
        placeSpinner.setSelection(found ? selectedPos : -1);
    }

    /**
     * Copies the form back into trophy. A failed parse stores 0, so empty text or "1,5" store 0,
     * while "1.5" stores 1.5.
     */
    private void readFormIntoTrophy() {
        try {
            trophy.weight = Double.parseDouble(weightEdit.getText().toString());
        } catch (Exception e) {
            trophy.weight = 0;
        }

        try {
            trophy.length = Double.parseDouble(lengthEdit.getText().toString());
        } catch (Exception e) {
            trophy.length = 0;
        }

        trophy.comment = commentEdit.getText().toString();
        trophy.date = DateUtils.dateToMillis(date);

        // Fish and place are taken from whatever the spinners have selected, cast to their item
        // types.
        trophy.fish = (FishItem) fishSpinner.getSelectedItem();
        trophy.place = (PlaceItem) placeSpinner.getSelectedItem();
    }

    /**
     * Does nothing when ads are disabled in settings or the device is offline. Otherwise the ad
     * view is set up on first use, then either shown with a fresh request or hidden, depending on
     * adConfig.
     */
    final void showAd() {
        if (settings.enabled) {
            boolean online = NetworkUtils.isOnline(this);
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
        // RESULT_CANCELED and edits are discarded.
        if (saved) {
            Intent data = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("trophy", trophy);
            data.putExtras(mBundle);

            setResult(RESULT_OK, data);
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Language and theme are applied before super.onCreate and setContentView, so the inflated
        // layout uses them.
        settings = AppSettings.getInstance();
        settings.refreshLanguage(EditTrophyActivity.this);
        settings.applyTheme(EditTrophyActivity.this);
        adConfig = AdConfig.getInstance();
        
        database = FishermanDatabase.getInstance(this);

        if (settings.enabled) {
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            connectivityReceiver = new ConnectivityReceiver(EditTrophyActivity.this);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_trophy_activity);

        // After recreation the trophy comes from the state written in onSaveInstanceState, unsaved
        // edits included; otherwise it comes from the launching intent.
        if (savedInstanceState != null) {
            trophy = savedInstanceState.getParcelable("trophy");
        }
        else {
            Bundle extras = getIntent().getExtras();
            // Without extras the method returns before the toolbar and the form are set up.
            if (extras == null) return;

            trophy = extras.getParcelable("trophy");
        }

        initToolbar();
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_menu, menu);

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
                readFormIntoTrophy();
                // saved must be set before finish, which reads it to decide whether to return the
                // trophy.
                saved = true;
                finish();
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
        readFormIntoTrophy();
        // Uses the same key onCreate reads back, after readFormIntoTrophy has captured the current
        // form.
        outState.putParcelable("trophy", trophy);
        super.onSaveInstanceState(outState);
    }
}
