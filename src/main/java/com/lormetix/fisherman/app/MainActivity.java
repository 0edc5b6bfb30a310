/*
 * Hosts the app's main screen: a navigation drawer over one fragment container, a banner ad and
 * in-app billing for a premium product. onCreate loads preferences into the shared AppSettings
 * singleton, opens the database, asks for permissions and shows the diary or trophy fragment.
 * onStart builds the billing helper and, while offline, derives appState.enabled from an encoded
 * device identifier kept in preferences. Billing listeners call back into handlePurchase, which
 * settles enabled, starts ads once and toggles the Buy drawer item. While enabled is true, ads and
 * the Buy item are shown and the log calls the user standard; false hides both.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.iab.util.BillingHelper;
import app.billing.iab.util.BillingPurchase;

import com.lormetix.common.AdConfig;
import com.lormetix.common.AppConfig;
import com.lormetix.common.DateUtils;
import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.SimpleCipher;
import com.lormetix.common.SystemUtils;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

/**
 * MainActivity activity class
 */
public class MainActivity extends AppCompatActivity implements GpsEnableHelper.GpsEnableCallback, AllTrophyListFragment.TrophySelectListener {

    /**
     * Stays null when the layout has no drawer_layout view; onBackPressed then just finishes the
     * activity.
     */
    DrawerLayout drawerLayout;
    // holds current tag of fragment in container
    private String currentFragmentTag = null;
    /**
     * Created only in initDrawer, which never runs when onCreate stops at the permission check, so
     * every use below checks it for null.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private NavigationView navigationView;
    /**
     * Filter and receiver are built in onCreate, registered in onResume and unregistered in
     * onPause.
     */
    private IntentFilter connectivityFilter;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Rebuilt on each onStart and disposed and nulled in onDestroy; onActivityResult ignores
     * results while it is null.
     */
    public BillingHelper billingProcessor;
    BillingHelper.QueryFinishedListener billingInitListener = new PremiumQueryListener(this);
    BillingHelper.PurchaseListener purchaseListener = new PurchaseFinishedListener(this);
    /**
     * Shared settings singleton filled by readPreferences; its enabled flag gates ads, billing and
     * the Buy menu item.
     */
    AppSettings appState;
    AdConfig adConfig;
    FishermanDatabase database;
    /**
     * Bound lazily by initAd and null until ShowAd first runs with ads allowed.
     */
    PublisherAdView adView;

    /**
     * Show advertisement block
     */
    final void ShowAd() {

        FileUtils.logDebug("showAd");

        // adStarted is a static flag that only handlePurchase sets, so no ad loads before the
        // first billing result.
        if (!appState.enabled || !AppSettings.adStarted)
            return;

        // initAd binds the view only once; it returns early if the view already exists.
        if (adView == null)
            initAd();

        // Offline, the view is hidden and no request is made, so no empty banner takes layout
        // space.
        if (NetworkUtils.isOnline(MainActivity.this)) {
            adView.setVisibility(View.VISIBLE);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else adView.setVisibility(View.GONE);
    }

    final void clearStoredDeviceId() {

        // The stored identifier is wiped only while enabled is true; when enabled is false the
        // value written by handlePurchase is kept so onStart can match it offline.
        if (appState.enabled) {
            SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
            // An empty string is what onStart treats as nothing stored.
            preferenceEditor.putString("android", "");
            preferenceEditor.apply();
        }
    }

    /**
     * Create initial fish data and fill database tables
     */
    @SuppressLint("DefaultLocale")
    final void seedFishData() {

        ContentValues cv;
        Cursor cursor;

        Resources res = getResources();
        // The two arrays are read by the same index, so fish_files_array must have at least as
        // many entries as fish_names_array.
        String[] fishNames = res.getStringArray(R.array.fish_names_array);
        String[] fishFiles = res.getStringArray(R.array.fish_files_array);

        // One ContentValues object is reused and cleared before each insert.
        cv = new ContentValues();

        // Each index i maps to _own_id i + 1, so the third name becomes _own_id 3 and is skipped
        // if such a row exists; reruns only add rows for new array entries.
        for (int i = 0; i < fishNames.length; i++) {
            cursor = database.rawQuery(String.format("select _id from fish where _own_id=%1$d", (i + 1)));
            if (!cursor.moveToFirst()) {
                cv.clear();
                cv.put("_own_id", i + 1);
                cv.put("_name", fishNames[i]);
                cv.put("_photo", fishFiles[i] + ".png");
                cv.put("_shared", 0);
                cv.put("_deleted", 0);
                cv.put("_use", 1);
                database.insert("fish", cv);
            }
            // The cursor is closed whether or not a row was inserted.
            cursor.close();
        }
    } // seedFishData

    /**
     * Initialize and show billing activity in order to buy premium version
     */
    final void launchPurchase() {
        // Purchase is only offered while enabled is true, matching the visibility of the Buy item.
        if (appState.enabled) {
            try {
                // isBusy stops a second purchase flow from starting while one is running.
                if (!billingProcessor.isBusy()) {
                    // Request code 103; the result comes back through onActivityResult, which
                    // hands it to the billing helper and then to purchaseListener.
                    billingProcessor.launchPurchase(this, "com.lormetix.fisherman_premium", 103, purchaseListener, "");
                }
            } catch (Exception e) {
                // Any exception from launching the flow is turned into a long toast instead of
                // crashing.
                ToastHelper.showToast(this, "Something went wrong. Please, close application and try again", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Request advertisement consent
     */
    private void requestAdConsent() {

        String[] publisherIds = {"pub-0000000000000000"};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        // The outcome of the consent update is delivered to MainConsentListener.
        consentInformation.requestConsentInfoUpdate(publisherIds, new MainConsentListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results arriving before onStart or after onDestroy are dropped, including the
        // request-code 100 preference reload below.
        if (billingProcessor == null)
            return;

        // The billing helper consumes its own request codes; anything it does not handle goes to
        // the framework.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // A result for request code 100 rereads every preference into appState.
        if (requestCode == 100)
            readPreferences();
    }

    @Override
    public void onBackPressed() {

        if (drawerLayout == null) {
            finish();
            return;
        }

        // The first back press only closes an open drawer.
        if (drawerLayout.isDrawerOpen(navigationView))
            drawerLayout.closeDrawers();
        else {
            // The rate prompt needs not rated, at least 25 counted launches and a network;
            // resetting the counter to 0 means the next prompt needs 25 more fresh launches.
            if (!appState.rated && appState.rateCounter >= 25
                    && NetworkUtils.isOnline(MainActivity.this)) {
                appState.rateCounter = 0;

                RateAppDialog dialog = new RateAppDialog();
                Bundle bundle = new Bundle();
                // The quit flag is passed to RateAppDialog as an argument.
                bundle.putBoolean("quit", true);
                dialog.setArguments(bundle);

                dialog.show(getSupportFragmentManager(), "rate_app_dialog");
            } else {
                // Otherwise an exit confirmation is shown and MainExitListener handles the answer.
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setMessageResources(R.string.exit_title, R.string.exit_message, R.drawable.ic_launcher, getResources());
                dialog.callback = new MainExitListener(this);
                dialog.show(getSupportFragmentManager(), "quit");
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must see configuration changes to keep its icon in step.
        if (actionBarDrawerToggle != null)
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Global logging config is set before anything below logs.
        AppConfig.appTag = "fisherman";
        AppConfig.debug = false;

        appState = AppSettings.getInstance();
        adConfig = AdConfig.getInstance();

        // Preferences and theme are applied before super.onCreate and setContentView, since an
        // activity theme must be set before its views are created.
        readPreferences();
        appState.applyTheme(this);

        database = FishermanDatabase.getInstance(MainActivity.this);
        // The database is opened before any fragment is shown, since fragments are created further
        // down.
        database.openDatabase();

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppSettings.setupToolbar(this, getString(R.string.app_name), "", true);

        // When requestPermissions returns false, onCreate stops with only the toolbar set up;
        // onRequestPermissionsResult restarts the activity once all are granted.
        if (!SystemUtils.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 105))
            return;

        // Runs after readPreferences so that shareDiary and shareTrophy are already loaded for its
        // dialog check.
        checkVersionUpdate();

        if (savedInstanceState != null) {

            FileUtils.logDebug("savedInstanceState is not null");

            // Restores the ad flag and fragment tag written by onSaveInstanceState; a missing tag
            // falls back to the diary.
            adConfig.enabled = savedInstanceState.getBoolean("ads_admob_banner", adConfig.enabled);

            currentFragmentTag = savedInstanceState.getString("fragment_tag");
            if (currentFragmentTag == null)
                currentFragmentTag = "diary_fragment";

            // update is false so an existing fragment with this tag is reused rather than rebuilt.
            showFragment(currentFragmentTag, false);
        } else {
            // Fresh start: mainPage 1 opens the diary, any other value the trophy list, with
            // update true to force a new instance.
            if (appState.mainPage == 1)
                showFragment("diary_fragment", true);
            else
                showFragment("trophy_fragment", true);

            // Counts fresh launches only; onDestroy persists it for the rate prompt.
            appState.rateCounter++;
            // userSyncPending is static and syncUserData clears it, so sync and the GPS helper
            // start once per process.
            if (AppSettings.userSyncPending) {
                syncUserData();
                // Create GPS connection
                GpsEnableHelper helper = new GpsEnableHelper();
                helper.start(MainActivity.this, MainActivity.this);
            }
        }

        // The drawer is set up last, after setContentView, since it looks up views in the layout.
        initDrawer();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (adView != null)
            adView.destroy();

        // The counter is persisted only while the user has not rated the app.
        if (!appState.rated) {
            SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
            preferenceEditor.putString("rate_counter", String.valueOf(appState.rateCounter));
            preferenceEditor.apply();
            FileUtils.logDebug("Rate counter: " + appState.rateCounter);
        }

        if (billingProcessor != null)
            billingProcessor.dispose();
        // Nulled so that later activity results are ignored by onActivityResult.
        billingProcessor = null;
    }

    // Pass menu item clicks to the drawer toggle first
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Drawer toggle gets the click first so the home button opens the drawer.
        if ((actionBarDrawerToggle != null) && (actionBarDrawerToggle.onOptionsItemSelected(item)))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();

        if (adView != null)
            adView.pause();

        // Pairs with the registration in onResume; both run on every pause and resume.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionBarDrawerToggle != null)
            actionBarDrawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 105:
                // Request code 105 matches onCreate; when every permission is granted the activity
                // restarts so onCreate gets past the permission check, and a denial leaves the
                // screen as it is.
                if (grantResults.length > 0 && SystemUtils.allGranted(grantResults)) {
                    FileUtils.logDebug("permissions granted");
                    restartActivity();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The receiver is registered again on each resume because onPause unregisters it.
        registerReceiver(connectivityReceiver, connectivityFilter);

        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Read back in onCreate to restore the same fragment and ad flag after recreation.
        outState.putString("fragment_tag", currentFragmentTag);
        outState.putBoolean("ads_admob_banner", adConfig.enabled);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onStart() {
        super.onStart();

        // The first cipher decodes the billing key; deviceCipher encodes and decodes the device
        // identifier stored under "android", with the same settings as in handlePurchase.
        SimpleCipher cipher = new SimpleCipher("йклмщъеёжзиабвгноцчшдыьэюяпрстуфх", "jklwdefgmnopqabxyzchirstuv", (byte) 13);
        SimpleCipher deviceCipher = new SimpleCipher("йклмщъеёжзиабвгноцчшдыьэюяпрстуфх", "O2vwVqajklm5noWXYMZpQA6NH9yR0fghixTIDE8FsGtu4UrP7BCz3Jbc1deKLS", (byte) 13);
        String requestedIdentifier = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String decryptedIdentifier = preferences.getString("android", "");
        String licenseKey = cipher.decode("MIIBIaANBibvfbgG9y0XQBXBRVCTKQ8OKYGRIlCZOWGBmORAASLZLTR30LxhliXNZC5fp3jNLVk6o+c0YV/PMHQ7truMNSufAiZGRwHLyg184QoMdVhue72ufClBL3isWSCJ27AnRRmRD86LiV5UBK1ZSLU1cr8qU/TRUlgsJwcZ8X2Sm8UkkQGyXO8PxAw/Uox5SqggTXUQLOfzGZ8G7qGq+KCdSJ891QIl70O7TA2LaJY7MDHB7tocl5abM5ks9Jug04vmIJhzt3nYfsjJFj58RYblE+EZTFjWv5EXrdcJjsSiQ5b5JaNwUBDVcsum26wU8fHD9DQuFh9Lea4csmx5Xe5eV4o+j/ZIVqEuQiMtTgnleO5A8fuk0ZteKnGWEZEVKXPU");

        // A new billing helper is built on each start and given the decoded key.
        billingProcessor = new BillingHelper(this, licenseKey);

        // Only offline: enabled becomes false when the stored value decodes to the current
        // ANDROID_ID, and true when nothing is stored or it does not match; online, enabled keeps
        // its value.
        if (!NetworkUtils.isOnline(this)) {
            appState.enabled = TextUtils.isEmpty(decryptedIdentifier) ||
                    !deviceCipher.decode(decryptedIdentifier).equals(requestedIdentifier);
        }

        // With enabled false, billing setup is skipped entirely.
        if (!appState.enabled)
            return;

        // BillingSetupListener receives the setup result.
        billingProcessor.startSetup(new BillingSetupListener(this));
    }

    /**
     * Show fragment with specified name
     *
     * @param name - name of fragment tag
     */
    void showFragmentByName(String name) {

        // Case-insensitive match against the four catalogue tags; any other name is ignored.
        if (name.equalsIgnoreCase(FishCatalogFragment.fishListTag))
            showFragment(FishCatalogFragment.fishListTag, false);
        else if (name.equalsIgnoreCase(PlaceListFragment.fragmentTag))
            showFragment(PlaceListFragment.fragmentTag, false);
        else if (name.equalsIgnoreCase(BaitListFragment.TAG))
            showFragment(BaitListFragment.TAG, false);
        else if (name.equalsIgnoreCase(TackleListFragment.FRAGMENT_TAG))
            showFragment(TackleListFragment.FRAGMENT_TAG, false);
    }

    @Override
    public void onLocation(Location location) {

        // A null fix leaves the last known coordinates unchanged.
        if(location == null) return;

        // Coordinates are kept as strings; readPreferences reads them back with "0" as default.
        appState.lastLatitude = String.valueOf(location.getLatitude());
        appState.lastLongitude = String.valueOf(location.getLongitude());

        SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        preferenceEditor.putString("latitude", appState.lastLatitude);
        preferenceEditor.putString("longitude", appState.lastLongitude);
        preferenceEditor.apply();
    }

    /**
     * Apply purchase result and update user interface
     *
     * @param purchase - purchase details
     */
    @SuppressLint("HardwareIds")
    void handlePurchase(BillingPurchase purchase) {

        // Logs the purchase, or notes that none was given.
        if(purchase == null)
            FileUtils.logDebug("Purchase: purchase is null");
        else
            FileUtils.logDebug("Purchase: " + purchase.toString());

        // enabled only changes here when it is false: a null purchase sets it true, state 0 keeps
        // it false and stores the encoded ANDROID_ID, and any other state sets it true.
        if (!appState.enabled) {

            if (purchase == null) {
                appState.enabled = true;
                FileUtils.logDebug("purchase is null");
            } else {
                appState.enabled = purchase.getState() != 0;
                FileUtils.logDebug("PurchaseState: " + purchase.getState());
                FileUtils.logDebug(purchase.toString());

                if (!appState.enabled) {
                    SimpleCipher deviceCipher = new SimpleCipher("йклмщъеёжзиабвгноцчшдыьэюяпрстуфх", "O2vwVqajklm5noWXYMZpQA6NH9yR0fghixTIDE8FsGtu4UrP7BCz3Jbc1deKLS", (byte) 13);
                    String idSource = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    // This value is what onStart compares with the device identifier when offline.
                    preferenceEditor.putString("android", deviceCipher.encode(idSource));
                    preferenceEditor.apply();
                }
            }
        }

        // Clears the stored identifier only if enabled ended up true.
        clearStoredDeviceId();

        // Ads and the consent request start on the first call only, since adStarted stays set for
        // the process.
        if (!AppSettings.adStarted) {
            FileUtils.logDebug("showAd from UPDATEUI");
            AppSettings.adStarted = true;

            ShowAd();
            requestAdConsent();
        }

        // The Buy item follows the settled enabled value.
        updateBuyMenuItem();
        FileUtils.logDebug("User is " + (!appState.enabled ? "PRO VERSION" : "STANDART VERSION"));
    }

    void showFragment(String fragmentTag, boolean update) {

        String title = "";
        int titleResourceId = R.string.menu_diary;
        Fragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction;

        // Picks the toolbar title; an unknown tag falls back to the diary, for example "settings"
        // shows the diary with the menu_diary title.
        if (fragmentTag.equals("trophy_fragment"))
            titleResourceId = R.string.menu_trophy;
        else if (fragmentTag.equals("diary_fragment"))
            titleResourceId = R.string.menu_diary;
        else if (fragmentTag.equals("all_trophy_fragment"))
            titleResourceId = R.string.menu_all_trophy;
        else if (fragmentTag.equals(FishCatalogFragment.fishListTag))
            titleResourceId = R.string.menu_fish;
        else if (fragmentTag.equals(BaitListFragment.TAG))
            titleResourceId = R.string.menu_bait;
        else if (fragmentTag.equals(TackleListFragment.FRAGMENT_TAG))
            titleResourceId = R.string.menu_tackle;
        else if (fragmentTag.equals(PlaceListFragment.fragmentTag))
            titleResourceId = R.string.menu_place;
        else if (fragmentTag.equals("jokes_fragment"))
            titleResourceId = R.string.menu_jokes;
        else if (fragmentTag.equals("weather_fragment"))
            titleResourceId = R.string.menu_forecast;
        else
            fragmentTag = "diary_fragment";

        // try to find existing fragment via tag
        fragment = fragmentManager.findFragmentByTag(fragmentTag);

        fragmentTransaction = fragmentManager.beginTransaction();

        // changing title
        title = getResources().getString(titleResourceId);
        AppSettings.setupToolbar(this, title, "", true);

        // A new instance is built when none exists, when update is forced or when switching tags;
        // the old one is removed in the same transaction and the new one goes on the back stack.
        if ((fragment == null) || update || !fragmentTag.equalsIgnoreCase(currentFragmentTag)) {
            if (fragment != null)
                fragmentTransaction.remove(fragment);

            if (fragmentTag.equals("diary_fragment"))
                fragment = new DiaryFragment();
            else if (fragmentTag.equals("trophy_fragment"))
                fragment = new TrophyListFragment();
            else if (fragmentTag.equals(FishCatalogFragment.fishListTag))
                fragment = new FishCatalogFragment();
            else if (fragmentTag.equals(PlaceListFragment.fragmentTag))
                fragment = new PlaceListFragment();
            else if (fragmentTag.equals(TackleListFragment.FRAGMENT_TAG))
                fragment = new TackleListFragment();
            else if (fragmentTag.equals(BaitListFragment.TAG))
                fragment = new BaitListFragment();
            else if (fragmentTag.equals("all_trophy_fragment"))
                fragment = new AllTrophyListFragment();
            else if (fragmentTag.equals("jokes_fragment"))
                fragment = new JokesFragment();
            else if (fragmentTag.equals("weather_fragment"))
                fragment = new WeatherListFragment();

            // fragment is null here only when no branch above matched the tag.
            if (fragment != null) {
                fragmentTransaction.replace(R.id.container, fragment, fragmentTag);
                fragmentTransaction.addToBackStack(fragmentTag);
            }
        } else {
            // Same tag with an existing fragment: it is put back in place without a back stack
            // entry.
            fragmentTransaction.replace(R.id.container, fragment, fragmentTag);
        }

        // save current fragment tag
        currentFragmentTag = fragmentTag;
        fragmentTransaction.commit();

        // Runs the commit at once so callers see the new fragment immediately.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onTrophyItemSelected(TrophyItem trophyItem, boolean detail) {
        // detail true places the detail fragment beside the list in item_detail_container; false
        // opens a separate activity with the trophy as an extra.
        if (detail) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("trophy", trophyItem);
            Fragment fragment = new AllTrophyDetailFragment();
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.item_detail_container, fragment);
            transaction.commit();
        } else {
            Intent intent = new Intent(this, AllTrophyDetailActivity.class);
            intent.putExtra("trophy", trophyItem);
            startActivity(intent);
        }
    }

    final boolean isSupported() {

        return true;
    }

    /**
     * Initialize advertisement block
     */
    private void initAd() {

        FileUtils.logDebug("initAd");

        // Returns when ads are not allowed or the view is already bound, so the listener is set
        // once.
        if (!appState.enabled || adView != null) return;

        boolean networkStatus = NetworkUtils.isOnline(MainActivity.this);

        adView = (PublisherAdView) findViewById(R.id.adView);
        // Visible only while enabled and online.
        adView.setVisibility(appState.enabled && networkStatus ? View.VISIBLE : View.GONE);

        adView.setAdListener(new MainAdListener(this));
    }

    /**
     * Initialize navigation drawer elements
     */
    private void initDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawerLayout == null)
            return;

        // Both description resource ids are passed as 0.
        actionBarDrawerToggle = new DrawerToggle(this, this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.drawer_buy);
        // The Buy item is visible only while enabled is true; updateBuyMenuItem keeps it current
        // afterwards.
        menuItem.setVisible(appState.enabled);

        // NavigationItemListener gets the Buy item so it can act on it.
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this, menuItem));
    }

    /**
     * Obtain last updated jokes identifier
     *
     * @return long Last updated joke identifier
     */
    final long getLastJokeId() {
        long maxJokeId = 0L;
        // Highest joke _id for the current language index; 0 when the table has none or the cursor
        // is null.
        Cursor cursor = database.rawQuery("select _id from jokes where _lang=" + appState.languageIndex + " order by _id desc limit 1");

        if (cursor != null){
            if (cursor.moveToFirst())
                maxJokeId = cursor.getLong(0);
            cursor.close();
        }
        return maxJokeId;
    }

    /**
     * Read application settings from shared preferences
     */
    private void readPreferences() {

        FileUtils.logDebug("reading preferences ...");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        appState.onlyWifi = preferences.getBoolean("only_wifi", true);
        appState.shareDiary = SystemUtils.parseInt(preferences.getString("share_diary", String.valueOf(appState.shareDiary)), appState.shareDiary);
        appState.shareTrophy = SystemUtils.parseInt(preferences.getString("share_trophy", String.valueOf(appState.shareTrophy)), appState.shareTrophy);
        // Reset to 1 here and replaced from "main_page" only when this is not the first load.
        appState.mainPage = 1;

        appState.firstLoad = preferences.getBoolean("firstLoad", true);
        appState.versionCode = SystemUtils.getVersionCode(MainActivity.this);

        // Numeric settings are stored as strings and parsed with the given fallback when missing
        // or invalid.
        appState.imageSizeIndex = SystemUtils.parseInt(preferences.getString("image_size", "3"), 3);

        appState.rated = preferences.getBoolean("rated", appState.rated);
        appState.rateCounter = SystemUtils.parseInt(preferences.getString("rate_counter", String.valueOf(appState.rateCounter)), appState.rateCounter);

        appState.jokesFontSize = SystemUtils.parseInt(preferences.getString("jokes_font_size", "16"), 16);
        appState.jokesShowRandom = preferences.getBoolean("jokes_show_random", true);

        appState.lastLatitude = preferences.getString("latitude", "0");
        appState.lastLongitude = preferences.getString("longitude", "0");

        appState.mapType = SystemUtils.parseInt(preferences.getString("map_type", "0"), 0);
        appState.lastJokes = 0L;

        appState.systemLanguage = Locale.getDefault().getLanguage();
        // True when the current locale's language is "ru"; it sets the default language index.
        boolean languageChanged = appState.currentLocale(MainActivity.this).getLanguage().equalsIgnoreCase("ru");
        appState.themeIndex = SystemUtils.parseInt(preferences.getString("app_style", String.valueOf(appState.themeIndex)), appState.themeIndex);

        // On first load the language index becomes 1 for ru and 0 otherwise, and defaults are
        // written back; firstLoad itself is cleared later by checkVersionUpdate.
        if (appState.firstLoad) {
            appState.currentVersion = 0;

            SharedPreferences.Editor preferenceEditor = preferences.edit();
            appState.languageIndex = languageChanged ? 1 : 0;
            preferenceEditor.putString("app_lang", String.valueOf(appState.languageIndex));
            preferenceEditor.putString("main_page", String.valueOf(appState.mainPage));
            preferenceEditor.putBoolean("rated", appState.rated);
            preferenceEditor.putString("rate_counter", String.valueOf(appState.rateCounter));
            preferenceEditor.apply();
        } else {
            appState.currentVersion = preferences.getInt("current_version", 1);

            appState.languageIndex = SystemUtils.parseInt(preferences.getString("app_lang", String.valueOf(appState.languageIndex)), appState.languageIndex);
            appState.mainPage = SystemUtils.parseInt(preferences.getString("main_page", String.valueOf(appState.mainPage)), appState.mainPage);

            appState.lastJokes = preferences.getLong("last_jokes", 0L);
        }

        FileUtils.logDebug("Last Updated Jokes: " + DateUtils.formatWithPattern(DateUtils.longToDate(appState.lastJokes), "dd-MMM-yyyy HH:mm"));

        String[] languages = getResources().getStringArray(R.array.lang_names);
        // languageIndex is used directly as an index into lang_names.
        appState.appLanguage = languages[appState.languageIndex];

        // The locale is applied only when the chosen index differs from the locale-derived one,
        // for example app_lang 0 on a ru device.
        if (appState.languageIndex != (languageChanged ? 1 : 0)) {
            appState.applyLocale(MainActivity.this);
        }

        // Loading new length unit if any
        String[] units = getResources().getStringArray(R.array.pref_length_titles_short);
        appState.lengthScale = SystemUtils.parseInt(preferences.getString("length_unit", "1"), 1);
        // An index past the end of the array is caught and replaced by 1, for example a stored
        // length_unit "9" falls back to units[1].
        try {
            appState.lengthUnit = units[appState.lengthScale];
        } catch (Exception e) {
            appState.lengthScale = 1;
            appState.lengthUnit = units[1];
        }

        // Loading new weight unit if any
        appState.weightScale = SystemUtils.parseInt(preferences.getString("weight_unit", "1"), 1);
        units = getResources().getStringArray(R.array.pref_weight_titles_short);
        try {
            appState.weightUnit = units[appState.weightScale];
        } catch (Exception e) {
            appState.weightScale = 1;
            appState.weightUnit = units[1];
        }

        // Loading number unit if any
        appState.countUnit = preferences.getString("number_unit", "");

        // Loading pressure unit if any
        units = getResources().getStringArray(R.array.pref_pressure_titles);
        appState.pressureScale = SystemUtils.parseInt(preferences.getString("pressure_unit", "0"), 0);
        try {
            // Same fallback as the other units, but to index 0.
            appState.pressureUnit = units[appState.pressureScale];
        } catch (Exception e) {
            appState.pressureScale = 0;
            appState.pressureUnit = units[0];
        }

        // Loading new tempertaure unit if any
        units = getResources().getStringArray(R.array.pref_temperature_titles_short);
        appState.temperatureScale = SystemUtils.parseInt(preferences.getString("temperature_unit", "0"), 0);
        try {
            appState.temperatureUnit = units[appState.temperatureScale];
        } catch (Exception e) {
            appState.temperatureScale = 0;
            appState.temperatureUnit = units[0];
        }
    }

    private void checkVersionUpdate() {

        FileUtils.logDebug("reading preferences 2...");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Read again here because readPreferences never writes firstLoad.
        appState.firstLoad = preferences.getBoolean("firstLoad", true);
        appState.versionCode = SystemUtils.getVersionCode(MainActivity.this);
        appState.lastJokes = 0L;

        // First run writes firstLoad false and the current version, but currentVersion stays 0, so
        // unless versionCode is 0 the check below runs and, as 0 < 7, opens the settings dialog.
        if (appState.firstLoad) {
            appState.currentVersion = 0;
            appState.firstLoad = false;
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            preferenceEditor.putBoolean("firstLoad", appState.firstLoad);
            preferenceEditor.putLong("last_jokes", appState.lastJokes);
            preferenceEditor.putInt("current_version", appState.versionCode);
            preferenceEditor.apply();
        } else {
            appState.currentVersion = preferences.getInt("current_version", 1);
            appState.lastJokes = preferences.getLong("last_jokes", 0L);
        }

        // On any version change the new code is stored, and the dialog opens when the old version
        // was below 7 or either share setting is 0.
        if (appState.currentVersion != appState.versionCode) {

            SharedPreferences.Editor preferenceEditor = preferences.edit();
            preferenceEditor.putInt("current_version", appState.versionCode);
            preferenceEditor.apply();

            if (appState.currentVersion < 7 ||
                    appState.shareDiary == 0 ||
                    appState.shareTrophy == 0) {
                SettingsDialogFragment dialog = new SettingsDialogFragment();
                dialog.show(getSupportFragmentManager(), "new_version");
            }
        }
    }

    /**
     * Restart activity
     */
    private void restartActivity() {

        // Starts a fresh instance before finishing this one so onCreate runs again with
        // permissions granted.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Start updating user data
     */
    private void syncUserData() {

        // Cleared first so the sync runs only once per process.
        AppSettings.userSyncPending = false;
        UserTable userTable = (UserTable) database.getTable("user");
        // Copies the stored user into the shared currentUser.
        appState.currentUser.copyFrom(userTable.loadUser());

        // The load task runs when online, or when currentVersion is 10 or less, which includes
        // first runs where it is 0.
        if (NetworkUtils.isOnline(this) || appState.currentVersion <= 10)
            new DataLoadTask(this).execute();
    }

    /**
     * Update shared preferences with time of the last jokes update
     */
    final void updateLastJokesTime() {

        // Stores the update time both in memory and in preferences, where readPreferences and
        // checkVersionUpdate read it back.
        appState.lastJokes = DateUtils.getLocalTimeMillis();

        SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        preferenceEditor.putLong("last_jokes", appState.lastJokes);
        preferenceEditor.apply();
        FileUtils.logDebug("Updated: " + DateUtils.formatWithPattern(DateUtils.longToDate(appState.lastJokes), "dd-MMM-yyyy HH:mm"));
    }

    /**
     * Update state of "Buy" menu item in navigation drawer
     */
    void updateBuyMenuItem() {

        // May run from a billing callback before initDrawer has bound the view, so it looks it up
        // and returns quietly if any piece is missing.
        if (navigationView == null) {

            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            if (navigationView == null)
                return;
        }

        Menu menu = navigationView.getMenu();

        if (menu == null)
            return;

        MenuItem menuItem = menu.findItem(R.id.drawer_buy);
        if (menuItem == null)
            return;

        menuItem.setVisible(appState.enabled);
    }

}
