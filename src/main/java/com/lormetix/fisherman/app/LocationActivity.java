/*
 * Map screen that either displays a given place or lets the user pick a point, and returns the
 * chosen coordinates to its caller. onCreate resolves the starting point from saved state, intent
 * extras or the last stored coordinates, and asks for the map asynchronously; onMapReady hands the
 * map to updateMap, which configures it, asks for GPS and network updates while no point is known,
 * draws a marker or an approximate circle and moves the camera. finish saves the map type and
 * returns "latitude" and "longitude" extras. Banner ads are shown only when enabled and online.
 */
package com.lormetix.fisherman.app;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormetix.common.AdConfig;
import com.lormetix.common.FileUtils;
import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.NetworkUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Random;

public class LocationActivity extends AppCompatActivity implements GpsEnableHelper.GpsEnableCallback,
        OnMapReadyCallback {

    /**
     * Null until onMapReady; updateMap returns at once while it is null.
     */
    GoogleMap map;
    LocationManager locationManager;
    Marker marker;
    AppSettings settings;
    /**
     * Latitude and longitude are in degrees; the pair 0,0 is treated as no known location.
     */
    double latitude;
    double longitude;
    /**
     * True once a starting point is known; while false, location updates are requested and
     * onLocation accepts fixes.
     */
    boolean hasLocation = false;
    PublisherAdView adView;
    AdConfig adConfig;
    /**
     * Place mode shows a given point instead of letting the user pick one; exactPlace chooses a
     * marker over an approximate circle.
     */
    private boolean showPlace = false;
    private boolean exactPlace = false;
    private IntentFilter filter;
    private BroadcastReceiver connectivityReceiver;
    /**
     * The same listener instances are passed to requestLocationUpdates and to removeUpdates, so
     * removal finds the registrations made earlier.
     */
    GoogleMap.OnMapClickListener mapClickListener = new MapClickListener(this);
    LocationListener gpsListener = new GpsLocationListener(this);
    LocationListener networkListener = new NetworkLocationListener(this);
    private String placeName;

    /**
     * The ad view is visible only when ads are enabled in settings, the device is online and the
     * ad config is enabled; otherwise it is gone.
     */
    private void setupAd() {
        adView = (PublisherAdView) findViewById(R.id.adView);
        boolean online = NetworkUtils.isOnline(this);
        adView.setVisibility(settings.enabled && online && adConfig.enabled ? View.VISIBLE : View.GONE);
        adView.setAdListener(new MapAdListener(this));
    }

    private void updateMap() {
        if (map == null) {
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Setup continues when at least one of fine or coarse location permission is granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // mapType 1 selects the normal map type and any other value selects hybrid. The
        // spinner and finish() use the same value.
        if (settings.mapType == 1) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With no starting point and GPS off, the user is asked through a dialog whether to turn
        // GPS on.
        if (!hasLocation && !isGpsProviderEnabled) {
            showGpsDialog();
        }
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Updates are requested only while no point is known; a minimum time of 0 and distance of
        // 0 ask for every fix the provider produces.
        if (!hasLocation) {
            if (isGpsProviderEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, gpsListener);
            }
            if (isNetworkProviderEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, networkListener);
            }
        }
        LatLng currentPlace;
        // Only an approximate area is shown: a circle around a randomly shifted point instead of a
        // marker.
        if (showPlace && !exactPlace) {
            // Only an approximate area is shown: a circle around a randomly shifted point
            int oneKm = 1000;
            int innerRadius = 500;
            int halfRandom = 500;
            int safetyRadius = 50;
            Random random = new Random();
            // nextInt(500) gives 0 to 499, so the shift is 550 to 1049 meters, in a direction of 0
            // to 359 degrees.
            int randRadius = random.nextInt(halfRandom) + halfRandom + safetyRadius;
            int randAngle = random.nextInt(360);
            // The shifted point is used only for drawing; latitude and longitude keep the real
            // place, and finish returns that real place.
            currentPlace = offsetLatLng(latitude, longitude, randRadius, randAngle);
            int pointColor = ContextCompat.getColor(this, R.color.point_color);
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.radius((double) oneKm);
            circleOptions.center(currentPlace);
            circleOptions.fillColor(pointColor);
            circleOptions.strokeColor(pointColor);
            circleOptions.strokeWidth(1.0f);
            map.addCircle(circleOptions);
        } else {
            // Exact place or pick mode puts a titled marker on the point and opens its info
            // window.
            currentPlace = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentPlace);
            markerOptions.title(placeName);
            marker = map.addMarker(markerOptions);
            marker.showInfoWindow();
        }
        // Place mode zooms out to 12 so the area is visible; pick mode starts at 15.
        if (showPlace) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPlace, 12.0f));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPlace, 15.0f));
        }
        // Taps on the map are listened to only when picking a point, not when showing a place.
        if (!showPlace) {
            map.setOnMapClickListener(mapClickListener);
        }
    }

    /**
     * Does nothing when ads are disabled in settings or the device is offline; otherwise the ad
     * view is set up on first use, then loaded or hidden depending on the ad config.
     */
    final void showAd() {
        if (settings.enabled && NetworkUtils.isOnline(this)) {
            if (adView == null) {
                setupAd();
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

    /**
     * The dialog's answer is handled by GpsDialogListener.
     */
    private void showGpsDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessageResources(R.string.app_name, R.string.gps_desabled,
                R.drawable.ic_launcher, this.getResources());
        dialog.callback = new GpsDialogListener(this);
        dialog.show(getSupportFragmentManager(), "gps");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 106, if GPS is now enabled and a location permission is granted,
            // the GPS listener is removed and registered again so that GPS fixes start arriving.
            case 106: {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    locationManager.removeUpdates(gpsListener);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, gpsListener);
                }
            }
        }
    }

    /**
     * Needs map to be set. Creates the marker on first use and moves it on later calls, then
     * centers the camera on the point and animates the zoom to 17.
     */
    final void moveMarker() {
        LatLng currentPlace = new LatLng(latitude, longitude);
        if (marker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentPlace);
            markerOptions.title(placeName);
            marker = map.addMarker(markerOptions);
        } else {
            marker.setPosition(currentPlace);
        }
        marker.showInfoWindow();
        map.moveCamera(CameraUpdateFactory.newLatLng(currentPlace));
        map.animateCamera(CameraUpdateFactory.zoomTo((float) 17));
    }

    /**
     * The map type is saved before leaving. Without a location permission, or before the map was
     * set up, the activity finishes with no result set. Place mode returns the given coordinates;
     * otherwise the marker position is read.
     */
    @Override
    public void finish() {
        // The map type is stored as a string under "map_type".
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
        ed.putString("map_type", String.valueOf(settings.mapType));
        ed.apply();
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if ((permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED)
                || locationManager == null) {
            super.finish();
            return;
        }
        // Both listeners are removed before leaving so no further fixes arrive.
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
        Intent data = new Intent();
        Bundle resultExtras = new Bundle();
        if (showPlace) {
            resultExtras.putDouble("latitude", latitude);
            resultExtras.putDouble("longitude", longitude);
        } else {
            LatLng pt = marker.getPosition();
            resultExtras.putDouble("latitude", pt.latitude);
            resultExtras.putDouble("longitude", pt.longitude);
        }
        data.putExtras(resultExtras);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Back goes through finish so the result is set the same way as the home button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate and setContentView, so the inflated
        // views use them.
        settings = AppSettings.getInstance();
        settings.refreshLanguage(this);
        settings.applyTheme(this);
        adConfig = AdConfig.getInstance();
        // The connectivity receiver exists only when ads are enabled in settings; onResume and
        // onPause register and unregister it only when it was created.
        if (settings.enabled) {
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, once the map is available; until then map stays null.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // The bar's own title is cleared and the custom title view in the toolbar shows the
            // text instead.
            supportActionBar.setTitle((CharSequence) null);
            TextView titleTextView = (TextView) toolbar.findViewById(R.id.title);
            titleTextView.setText(getResources().getString(R.string.map));
        }
        Spinner spinner = (Spinner) toolbar.findViewById(R.id.spinnerMapType);
        String[] spinnerData = getResources().getStringArray(R.array.map_type_array);
        MapTypeAdapter adapter = new MapTypeAdapter(this, 0, spinnerData);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new MapTypeSelectListener(this));
        // Spinner position follows mapType: 1 selects position 1 and any other value selects
        // position 0.
        spinner.setSelection(settings.mapType == 1 ? 1 : 0);
        // Extras are read only on first creation; on recreation the saved state gives these
        // fields back.
        if (savedInstanceState != null) {
            latitude = savedInstanceState.getDouble("latitude");
            longitude = savedInstanceState.getDouble("longitude");
            placeName = savedInstanceState.getString("place_name");
            showPlace = savedInstanceState.getBoolean("place_show");
            exactPlace = savedInstanceState.getBoolean("place_exactly");
            hasLocation = savedInstanceState.getBoolean("has_location");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                latitude = extras.getDouble("latitude");
                longitude = extras.getDouble("longitude");
                placeName = extras.getString("place_name");
                showPlace = extras.getBoolean("place_show", false);
                exactPlace = extras.getBoolean("place_exactly", false);
            } else {
                latitude = 0.0;
                longitude = 0.0;
                placeName = "";
                showPlace = false;
                exactPlace = false;
            }
            // Example: extras with latitude 0.0 and longitude 0.0, or no extras at all, leave
            // hasLocation false and go on to the stored coordinates.
            hasLocation = latitude != 0.0 || longitude != 0.0;
            // The last known coordinates are parsed as latitude and longitude. If either parse fails,
            // both stay 0. Both 0 starts GpsEnableHelper instead.
            if (!hasLocation) {
                double lastLat;
                double lastLon = 0.0;
                try {
                    lastLat = Double.parseDouble(settings.lastLatitude);
                    lastLon = Double.parseDouble(settings.lastLongitude);
                } catch (Exception e) {
                    lastLat = 0.0;
                }
                // With no stored coordinates, GpsEnableHelper is started with this activity as its
                // callback, which later delivers a fix to onLocation.
                if (lastLat == 0.0 && lastLon == 0.0) {
                    GpsEnableHelper gpsEnable = new GpsEnableHelper();
                    gpsEnable.start(this, this);
                } else {
                    try {
                        latitude = lastLat;
                        longitude = lastLon;
                    } catch (Exception e) {
                        latitude = 0.0;
                        longitude = 0.0;
                    }
                    hasLocation = true;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The ad view is released along with the activity.
        if (adView != null) {
            adView.destroy();
        }
        // A screen destroyed without finish, as on rotation, stops its location updates here.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back on recreation.
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
        outState.putString("place_name", placeName);
        outState.putBoolean("place_show", showPlace);
        outState.putBoolean("place_exactly", exactPlace);
        outState.putBoolean("has_location", hasLocation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's home button, shown as a close icon, finishes with a result like back.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Unregistered in onPause, matching the registration in onResume.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (connectivityReceiver != null) {
            registerReceiver(connectivityReceiver, filter);
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onLocation(Location location) {
        // Null fixes are ignored.
        if (location == null) {
            return;
        }
        // A fix is used only while no starting point is known: it moves the marker there and
        // stores the coordinates in default preferences as strings under "latitude" and
        // "longitude".
        if (!hasLocation) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            moveMarker();
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
            ed.putString("latitude", String.valueOf(latitude));
            ed.putString("longitude", String.valueOf(longitude));
            ed.apply();
        }
    }

    @Override
    public void onMapReady(GoogleMap mapx) {
        // Only the first map handed in is kept and set up; later calls leave the map as it is.
        if (map == null) {
            map = mapx;
            updateMap();
        }
    }

    // Point at the given distance (meters) and bearing (degrees) from the start point
    private LatLng offsetLatLng(double lat, double lng, int dist, int bearing) {
        // Uses the great-circle destination formula on a sphere with the given radius in meters,
        // working in radians and converting the result back to degrees.
        final float earthRadius = 6378137.0f;
        double lat1 = lat * Math.PI / 180;
        double lon1 = lng * Math.PI / 180;
        double bearingRadians = bearing * Math.PI / 180;
        // Example: 1000 meters gives an angle of 1000 / 6378137, about 0.000157 radians, so a
        // bearing of 0 moves the latitude north by about 0.009 degrees.
        double angularDistance = dist * 1.0f / earthRadius;
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance) + Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearingRadians));
        double lon2 = lon1 + Math.atan2(Math.sin(bearingRadians) * Math.sin(angularDistance) * Math.cos(lat1), Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2));
        double newLat = (lat2 * 180) / Math.PI;
        double newLng = (lon2 * 180) / Math.PI;
        FileUtils.logDebug(String.valueOf(lat1 - newLat));
        FileUtils.logDebug(String.valueOf(lon1 - newLng));
        return new LatLng(newLat, newLng);
    }

    /**
     * Spinner adapter for the map type names, with its own layouts for the collapsed item and the
     * drop-down items.
     */
    private class MapTypeAdapter extends ArrayAdapter<String> {
        String[] items;

        MapTypeAdapter(Context context, int textViewResourceId,
                       String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        private String getItemText(int position) {
            // Positions outside the array give empty text instead of an exception.
            if (position >= 0 && position < items.length) {
                return items[position];
            } else {
                return "";
            }
        }

        @Override
        public View getDropDownView(int position, View rowview,
                                    ViewGroup parent) {
            View view = rowview;
            // Tags mark which layout a view was inflated from; a recycled view with the other tag
            // is not reused and a new one is inflated.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = getLayoutInflater().inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent,
                        false);
                view.setTag("DROPDOWN");
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            String buffer = getItemText(position);
            textView.setText(buffer);
            return view;
        }

        @Override
        public View getView(int position, View rowview, ViewGroup parent) {
            View view = rowview;
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            String buffer = getItemText(position);
            textView.setText(buffer);
            return view;
        }
    }
}
