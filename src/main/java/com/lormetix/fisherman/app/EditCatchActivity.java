/*
 * Lets the user edit one catch passed in as a Parcelable under the key catch, and returns the
 * edited item to the caller. onCreate takes the item from saved state or the intent, then
 * setupToolbar and fillFields load the text fields and the fish, tackle and bait spinners from the
 * database. Save runs readFields, sets saved and finishes, and finish attaches the item with
 * RESULT_OK only in that case. readFields also runs in onSaveInstanceState, so edits survive
 * recreation. The receiver is registered in onResume and unregistered in onPause.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormetix.common.AdConfig;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

/**
 * Edit catch screen.
 */
public class EditCatchActivity extends AppCompatActivity {

    AppSettings settings;

    /**
     * Bound by fillFields and read back by readFields, so fillFields has to run before any read.
     */
    private EditText depthField;
    private EditText commentField;
    private EditText weightField;
    private EditText numberField;
    private Spinner fishSpinner;
    private Spinner tackle1Spinner;
    private Spinner tackle2Spinner;
    private Spinner tackle3Spinner;
    private Spinner bait1Spinner;
    private Spinner bait2Spinner;
    private Spinner bait3Spinner;

    private FishermanDatabase dbHelper;
    /**
     * The item being edited; readFields writes the inputs back into it, finish returns it and
     * onSaveInstanceState stores it.
     */
    private CatchItem catchItem;
    AdConfig adConfig;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    PublisherAdView adView;

    /**
     * Set only by the save action; finish checks it to choose between returning the catch and
     * leaving the default result.
     */
    private boolean saved = false;

    private void fillFields() {
        // catch weight
        weightField = findViewById(R.id.editCatchWeight);
        // A value of 0 or below leaves the field empty instead of showing a number. String.valueOf
        // prints a double with a decimal part, so a weight of 1.5 shows 1.5 and a weight of 2
        // shows 2.0.
        double weight = catchItem.weight;
        if (weight > 0) {
            weightField.setText(String.valueOf(weight));
        } else {
            weightField.setText("");
        }

        // catch weight unit
        TextView weightView = findViewById(R.id.textCatchWeightUnit);
        // The unit labels come from settings, while the stored numbers are shown as they are, with
        // no conversion.
        weightView.setText(settings.weightUnit);

        // catch depth
        depthField = findViewById(R.id.editCatchDepth);
        double depth = catchItem.depth;
        if (depth > 0d) {
            depthField.setText(String.valueOf(depth));
        } else {
            depthField.setText("");
        }

        // catch depth unit
        TextView depthView = findViewById(R.id.textCatchDepthUnit);
        depthView.setText(settings.lengthUnit);

        // catch number
        numberField = findViewById(R.id.editCatchNumber);
        int number = catchItem.number;
        if (number > 0) {
            numberField.setText(String.valueOf(number));
        } else {
            numberField.setText("");
        }

        // catch number unit
        TextView numberView = findViewById(R.id.textCatchNumberUnit);
        numberView.setText(settings.countUnit);

        // catch comment
        commentField = findViewById(R.id.editCatchComment);
        commentField.setText(catchItem.comment);

        // prepare fish
        FishTable table = (FishTable) dbHelper.getTable("fish");
        // The catch's own fish may be appended to this list below, so the returned list has to
        // accept additions.
        List<FishItem> fishList = table.getFishItems(true, "");
        // The index starts at -1 and is raised once per entry until the id matches. For example, a
        // match on the third fish gives 2. An id of zero or less leaves -1. A fish that is no
        // longer in use is missing from the list, so the catch's own fish is added at its end.
        int selectedFish = -1;
        if (catchItem.fish.id > 0) {
            for (FishItem fish : fishList) {
                selectedFish++;
                if (fish.id == catchItem.fish.id) {
                    break;
                }
            }
            if (selectedFish < 0 || fishList.get(selectedFish).id != catchItem.fish.id) {
                fishList.add(catchItem.fish);
                selectedFish = fishList.size() - 1;
            }
        }

        // set fish
        fishSpinner = findViewById(R.id.spinnerFish);
        // The adapter gets the possibly extended list, so an appended fish appears as the last
        // choice.
        FishArrayAdapter adapter = new FishArrayAdapter(this, 0, fishList);
        fishSpinner.setAdapter(adapter);
        fishSpinner.setSelection(selectedFish);

        // prepare tackle
        TackleTable tackleTable = (TackleTable) dbHelper.getTable("tackle");
        List<TackleItem> tackles = tackleTable.loadTackles();
        // The blank item at index 0 is the choice for no tackle and the fallback selection.
        // Because of it the search below always runs at least once, so the index never stays -1
        // when an id is set. For example, with tackles of ids 7 and 9 after the blank, id 9
        // selects index 2.
        tackles.add(0, new TackleItem());

        // set tackle 1
        int selectedTackle1 = -1;
        if (catchItem.tackle1.id > 0) {
            for (TackleItem item : tackles) {
                selectedTackle1++;
                if (item.id == catchItem.tackle1.id) {
                    break;
                }
            }
            // An item missing from the list selects the blank entry.
            if (tackles.get(selectedTackle1).id != catchItem.tackle1.id) selectedTackle1 = 0;
        }
        // One adapter over one list serves all three tackle spinners, so they offer the same
        // choices.
        TackleAdapter tackleAdapter = new TackleAdapter(this, 0, tackles);
        tackle1Spinner = findViewById(R.id.spinnerTackle1);
        tackle1Spinner.setAdapter(tackleAdapter);
        tackle1Spinner.setSelection(selectedTackle1);

        // set tackle 2
        int selectedTackle2 = -1;
        if (catchItem.tackle2.id > 0) {
            for (TackleItem item : tackles) {
                selectedTackle2++;
                if (item.id == catchItem.tackle2.id) {
                    break;
                }
            }
            if (tackles.get(selectedTackle2).id != catchItem.tackle2.id) selectedTackle2 = 0;
        }
        tackle2Spinner = findViewById(R.id.spinnerTackle2);
        tackle2Spinner.setAdapter(tackleAdapter);
        tackle2Spinner.setSelection(selectedTackle2);

        // set tackle 3
        int selectedTackle3 = -1;
        if (catchItem.tackle3.id > 0) {
            for (TackleItem item : tackles) {
                selectedTackle3++;
                if (item.id == catchItem.tackle3.id) {
                    break;
                }
            }
            if (tackles.get(selectedTackle3).id != catchItem.tackle3.id) selectedTackle3 = 0;
        }
        tackle3Spinner = findViewById(R.id.spinnerTackle3);
        tackle3Spinner.setAdapter(tackleAdapter);
        tackle3Spinner.setSelection(selectedTackle3);

        // prepare bait
        BaitTable baitTable = (BaitTable) dbHelper.getTable("bait");
        List<BaitItem> baits = baitTable.loadBaits();
        // Same scheme as the tackle: blank item at 0 as the no-bait choice and fallback. With
        // baits of ids 4 and 6 after it, id 6 selects 2, while an absent id 8 ends the loop at 2
        // and falls back to 0.
        baits.add(0, new BaitItem());

        // set bait 1
        int selectedBait1 = -1;
        if (catchItem.bait1.id > 0) {
            for (BaitItem item : baits) {
                selectedBait1++;
                if (item.id == catchItem.bait1.id) {
                    break;
                }
            }
            // An item missing from the list selects the blank entry.
            if (baits.get(selectedBait1).id != catchItem.bait1.id) selectedBait1 = 0;
        }
        // One adapter is shared by all three bait spinners.
        BaitListAdapter baitAdapter = new BaitListAdapter(this, baits);
        bait1Spinner = findViewById(R.id.spinnerBait1);
        bait1Spinner.setAdapter(baitAdapter);
        bait1Spinner.setSelection(selectedBait1);

        // set bait 2
        int selectedBait2 = -1;
        if (catchItem.bait2.id > 0) {
            for (BaitItem item : baits) {
                selectedBait2++;
                if (item.id == catchItem.bait2.id) {
                    break;
                }
            }
            if (baits.get(selectedBait2).id != catchItem.bait2.id) selectedBait2 = 0;
        }
        bait2Spinner = findViewById(R.id.spinnerBait2);
        bait2Spinner.setAdapter(baitAdapter);
        bait2Spinner.setSelection(selectedBait2);

        // set bait 3
        int selectedBait3 = -1;
        if (catchItem.bait3.id > 0) {
            for (BaitItem item : baits) {
                selectedBait3++;
                if (item.id == catchItem.bait3.id) {
                    break;
                }
            }
            if (baits.get(selectedBait3).id != catchItem.bait3.id) selectedBait3 = 0;
        }
        bait3Spinner = findViewById(R.id.spinnerBait3);
        bait3Spinner.setAdapter(baitAdapter);
        bait3Spinner.setSelection(selectedBait3);
    }

    /**
     * Shows the banner only when settings.enabled, the online check and adConfig.enabled all hold,
     * and attaches a listener for load results.
     */
    private void initAdView() {
        adView = findViewById(R.id.adView);
        boolean isOnline = NetworkUtils.isOnline(this);
        adView.setVisibility(settings.enabled && isOnline && adConfig.enabled ? View.VISIBLE : View.GONE);
        adView.setAdListener(new EditCatchAdListener(this));
    }

    /**
     * Puts the title into a custom view inside the toolbar and clears the action bar's own title.
     * The title reads edit for an existing catch with an id above 0 and new otherwise, so
     * catchItem must already be loaded.
     */
    private void setupToolbar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show back button with custom icon.
        ActionBar ab = getSupportActionBar();
        final String title = catchItem.id > 0 ? getResources().getString(R.string.menu_edit)
                : getResources().getString(R.string.menu_new);
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle((CharSequence) null);

            TextView title_view = toolbar.findViewById(R.id.title);
            TextView subtitle_view = toolbar.findViewById(R.id.subtitle);
            subtitle_view.setVisibility(View.GONE);

            title_view.setText(title);
        }
    }

    /**
     * Copies the inputs back into catchItem. Text that fails to parse, including an empty field,
     * becomes 0: "" or "abc" in the weight field gives 0, and "3" in the number field gives 3.
     * Spinner selections are stored as the chosen objects, so the blank tackle or bait item is
     * stored as that blank item.
     */
    private void readFields() {
        try {
            catchItem.weight = Double.parseDouble(weightField.getText().toString());
        } catch (Exception e) {
            catchItem.weight = 0;
        }

        try {
            catchItem.number = Integer.parseInt(numberField.getText().toString());
        } catch (Exception e) {
            catchItem.number = 0;
        }

        try {
            catchItem.depth = Double.parseDouble(depthField.getText().toString());
        } catch (Exception e) {
            catchItem.depth = 0;
        }

        catchItem.comment = commentField.getText().toString();

        // getSelectedItem returns null when the spinner has no selection, and the null is kept in
        // the item.
        Object selectedItem = fishSpinner.getSelectedItem();
        catchItem.fish = (FishItem) selectedItem;

        Object tackle1 = tackle1Spinner.getSelectedItem();
        catchItem.tackle1 = (TackleItem) tackle1;
        Object tackle2 = tackle2Spinner.getSelectedItem();
        catchItem.tackle2 = (TackleItem) tackle2;
        Object tackle3 = tackle3Spinner.getSelectedItem();
        catchItem.tackle3 = (TackleItem) tackle3;

        Object bait1 = bait1Spinner.getSelectedItem();
        catchItem.bait1 = (BaitItem) bait1;
        Object bait2 = bait2Spinner.getSelectedItem();
        catchItem.bait2 = (BaitItem) bait2;
        Object bait3 = bait3Spinner.getSelectedItem();
        catchItem.bait3 = (BaitItem) bait3;
    }

    /**
     * No effect while settings.enabled is off or the device is offline; otherwise creates the ad
     * view on first use, then loads a fresh ad when adConfig.enabled is on and hides the banner
     * when it is off.
     */
    final void showAd() {
        if (settings.enabled && NetworkUtils.isOnline(this)) {
            if (adView == null) {
                // if doesn't exists > create it
                initAdView();
            }

            if (adConfig.enabled) {
                FileUtils.logDebug("showAd: adMob");
                adView.setVisibility(View.VISIBLE);

                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language and theme are set before super.onCreate and setContentView so the inflated
        // layout uses them.
        settings = AppSettings.getInstance();
        settings.refreshLanguage(this);
        settings.applyTheme(this);
        adConfig = AdConfig.getInstance();
        // Shared database helper through which fillFields reads the fish, tackle and bait tables.
        dbHelper = FishermanDatabase.getInstance(this);

        if (settings.enabled) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new ConnectivityReceiver(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_catch_activity);

        // Saved state takes precedence over the intent, so edits kept by onSaveInstanceState are
        // restored instead of the catch first passed in.
        if (savedInstanceState != null) {
            catchItem = savedInstanceState.getParcelable("catch");
        } else {
            Bundle bundle = getIntent().getExtras();
            // Without extras onCreate stops here, and the toolbar title and fields are not set up.
            if (bundle == null) {
                return;
            }
            catchItem = bundle.getParcelable("catch");
        }

        setupToolbar();
        fillFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.edit_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The fields are read before saved is set, so finish returns the edited values.
            case R.id.action_save:
                readFields();
                saved = true;
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (receiver != null) {
            registerReceiver(receiver, intentFilter);
        }

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Back, up and save all end here. Only after save is the catch put in the result with
     * RESULT_OK; otherwise no result is set and the caller receives the default cancelled result.
     */
    @Override
    public void finish() {
        if (saved) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("catch", catchItem);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Reading the fields first puts unsaved edits into the stored copy that onCreate restores.
        readFields();
        outState.putParcelable("catch", catchItem);

        super.onSaveInstanceState(outState);
    }

}
