/*
 * Lets the user set, replace or clear a single picture path, taken from the gallery or the camera,
 * and hands it back to the caller. Menu actions check availability and permissions, then launch an
 * external activity with request code 101 (gallery) or 102 (camera). The same codes route
 * permission grants and activity results back to the matching launcher and handler. Every change
 * goes through setPicturePath, which raises resultSet so that finish returns the id and path. The
 * ad view and the connectivity receiver follow the pause, resume and destroy callbacks, and either
 * may stay null.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lormetix.common.AdConfig;
import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.StringCallback;
import com.lormetix.common.SystemUtils;
import com.lormetix.common.UriUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;

public class PhotoActivity extends AppCompatActivity {
    /**
     * Created in onCreate only when prefs.enabled is true; onResume registers it and onPause
     * unregisters it, so the two calls stay paired.
     */
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;

    /**
     * Stays null until updateAd runs setupAd, which is why the lifecycle callbacks check it before
     * pausing, resuming or destroying it.
     */
    PublisherAdView adView = null;
    private String picturePath;
    private String prefix;
    private long pictureId = 0;

    private PhotoPagerAdapter pagerAdapter;
    /**
     * Raised by every call to setPicturePath, a clear included; it decides both the save prompt in
     * confirmExit and whether finish sets a result.
     */
    boolean resultSet = false;
    /**
     * When something has assigned it, setPicturePath hands it each new path, but only once the
     * pager adapter exists.
     */
    public StringCallback pathListener;

    boolean storageReady;
    AdConfig config;
    AppSettings prefs;

    private void clearPicture() {
        setPicturePath("");
    }

    /**
     * The camera app writes its capture into the temp image file, and onActivityResult reads that
     * same file back under code 102. Apps targeting API 24 or higher get FileUriExposedException
     * for a file: URI passed to another app, so a FileProvider content URI with a read grant is
     * used there.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File temp = FileUtils.getTempImageFile(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this,
                    "com.lormetix.fisherman.app.provider", temp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(temp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 102);
    }

    private void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Replaces the ACTION_PICK set at construction, so the request goes out as
        // ACTION_GET_CONTENT for any image type and the choice returns under code 101.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 101);
    }

    private void setupAd() {
        adView = findViewById(R.id.adView);
        boolean isOnline = NetworkUtils.isOnline(this);
        // Shown only when ads are on in the settings, the device is online and the ad config is
        // enabled; otherwise GONE, so it takes no layout space.
        this.adView.setVisibility((prefs.enabled && isOnline && config.enabled) ? View.VISIBLE : View.GONE);
        this.adView.setAdListener(new PhotoAdListener(this));
    }

    /**
     * With a change pending, a dialog asks whether to save, and its positive and negative
     * listeners decide how the screen closes; with no change it finishes at once.
     */
    private void confirmExit() {
        if (this.resultSet) {
            ConfirmDialog dlg = new ConfirmDialog();
            dlg.setMessageResources(R.string.app_name, R.string.save_changes,
                    R.drawable.ic_launcher, getResources());
            dlg.callback = new PhotoFinishListener(this);
            dlg.negativeListener = new CancelFinishListener(this);
            dlg.show(getSupportFragmentManager(), "qry");
        } else {
            finish();
        }
    }

    /**
     * Does nothing while ads are off in the settings or the device is offline, so an existing view
     * keeps its visibility. Otherwise it creates the view on first use, then either loads a fresh
     * request or hides it when the ad config is disabled.
     */
    final void updateAd() {
        if (prefs.enabled && NetworkUtils.isOnline(this)) {
            if (adView == null)
                setupAd();
            if (config.enabled) {
                FileUtils.logDebug("showAd: adMob");
                adView.setVisibility(View.VISIBLE);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else
                adView.setVisibility(View.GONE);
        }
    }

    // ============= overrides ================================================
    @Override
    public void finish() {
        // A result is set only after a change. Without one, the caller receives the default
        // cancelled result.
        if (this.resultSet) {
            Intent intent = new Intent();
            // --------- remember state for activity result -------------------
            Bundle b = new Bundle();
            // The id is the one from the extras, or 0 when none was given; the path is empty after
            // a clear.
            b.putLong("id", pictureId);
            b.putString("picture_path", this.picturePath);
            // --------- return data to calling context -----------------------
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the file chosen in startCamera, so that file is looked
                    // up again; if nothing was written there the result is ignored.
                    File temp = FileUtils.getTempImageFile(this);
                    if (temp.exists())
                        savePhoto(temp);
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // The gallery answers with a content URI, which UriUtils turns into a file
                    // path before it becomes the new picture.
                    String path = UriUtils.getPath(this, data.getData());
                    setPicturePath(path);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ---------------- set app theme -------------------------------------
        prefs = AppSettings.getInstance();
        // Language and theme run before super.onCreate and setContentView so they are in effect
        // when the layout is inflated.
        prefs.refreshLanguage(this);
        prefs.applyTheme(this);

        config = AdConfig.getInstance();
        if (prefs.enabled) {
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        this.storageReady = FileUtils.isExternalStorageMounted();

        Bundle b = getIntent().getExtras();
        // Without extras neither toolbar nor pager is set up and pagerAdapter stays null; later
        // path changes are still recorded, but pathListener is not called.
        if (b != null) {
            this.picturePath = b.getString("picture_path");
            this.pictureId = b.getLong("id");
            this.prefix = b.getString("prefix");

            // ---------------- set up action bar --------------------------
            String scr = getResources().getString(R.string.photo_activity_title);
            AppSettings.setupToolbar(this, scr, "", false);

            //------------- create photos pager-----------------------------
            ViewPager pager = findViewById(R.id.pager);
            FragmentManager fragManager = getSupportFragmentManager();
            this.pagerAdapter = new PhotoActivity.PhotoPagerAdapter(fragManager);
            pager.setAdapter(this.pagerAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.place_photo, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (this.adView != null)
            this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_image_gallery:
                // When requestPermission returns true the picker starts at once; otherwise a grant
                // that arrives in onRequestPermissionsResult under the same code 101 starts it.
                if (AppSettings.hasGalleryOrWarn(this)) {
                    if (SystemUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            101)) {
                        startGallery();
                    }
                }
                break;
            case R.id.action_image_camera:
                // Both the camera and the gallery checks must pass, and both permissions are
                // requested together under code 102.
                if (AppSettings.hasCameraOrWarn(this) && AppSettings.hasGalleryOrWarn(this)) {
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (SystemUtils.requestPermissions(this, permissions,
                            102))
                        startCamera();
                }
                break;
            case R.id.action_image_clear:
                // A clear counts as a change: the empty path is stored and resultSet is raised, so
                // leaving asks whether to save.
                clearPicture();
                break;
            case android.R.id.home:
                confirmExit();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null)
            this.adView.pause();
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first entry of grantResults decides; for the camera request that is the
                // CAMERA permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (connectivityReceiver != null)
            registerReceiver(connectivityReceiver, connectivityFilter);
        if (this.adView != null)
            this.adView.resume();
    }

    //------------- adapter for use with pager view ---------------------------
    private class PhotoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the single page, handing the fragment the path held at the moment the pager
            // asks for it.
            PhotoFragment frag = PhotoFragment.newInstance();
            frag.onResult(PhotoActivity.this.picturePath);
            return frag;
        }
    }

    void setPicturePath(String value) {
        this.resultSet = true;
        this.picturePath = value;
        if (this.pagerAdapter != null) {
            if (this.pathListener != null)
                this.pathListener.onResult(value);
        }
    }

    private void savePhoto(File sourceFile) {
        // The destination file comes from the prefix and picture id in the extras; source and
        // destination go to PhotoCopyTask, which is then started.
        final File destFile = FileUtils.createTempFile(this, this.prefix, this.pictureId);
        PhotoCopyTask task = new PhotoCopyTask(this, sourceFile, destFile);
        task.execute();
    }

}
