/*
 * Edits the pictures of one record: a main picture held in picturePath, plus further pictures in a
 * PhotoList loaded from the photo table. A pager shows the main picture on page 0 and extra
 * picture n-1 on page n, with one dot per page coloured by the selected index. Camera, gallery and
 * clear actions all end in setPicture, which edits the list, keeps the dots in step, rebuilds the
 * pager and marks the screen changed. On finish, the edited list takes over the database
 * identities of the original list by position and goes back to the caller with the main path.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lormetix.common.AdConfig;
import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.SystemUtils;
import com.lormetix.common.UriUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;

public class PhotosActivity extends AppCompatActivity {
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;

    private ViewPager pager;
    PublisherAdView adView;

    private String picturePath;
    private String prefix;
    /**
     * Read from the extras and given to each new PhotoItem as its storage type, with pictureId as
     * its owner id.
     */
    private int dbNumber;
    private long pictureId;

    private LinearLayout dotsContainer;
    /**
     * Selected pager page: 0 is the main picture and n is pictures item n-1. It is reset to 0 in
     * every onCreate.
     */
    int currentIndex;

    private PhotosPagerAdapter pagerAdapter;
    /**
     * pictures is the edited list; originalPictures is the snapshot taken when the screen first
     * opened, which finish uses to hand database identities back.
     */
    private PhotoList pictures;
    private PhotoList originalPictures;
    private boolean isLargeScreen;
    boolean changed = false;

    boolean storageReady;
    AdConfig config;
    AppSettings prefs;

    /**
     * Each page gets one bullet. The dots carry no index, so any one can be removed when a page
     * goes away, as long as their count still equals the page count.
     */
    private void addDot() {
        TextView tv = new TextView(this);
        SystemUtils.setHtmlText(tv, "&#8226;");
        tv.setTextSize(isLargeScreen ? 30 : 20);
        dotsContainer.addView(tv);
    }

    private void clearPicture() {
        setPicture("", true);
    }

    /**
     * The capture is written to the temp image file and comes back under code 102; API 24 and
     * later get a FileProvider content URI with a read grant, older versions a file: URI.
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
        // ACTION_GET_CONTENT for images and returns under code 101.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 101);
    }

    private void setupAd() {
        adView = findViewById(R.id.adView);
        boolean isOnline = NetworkUtils.isOnline(this);
        this.adView.setVisibility((prefs.enabled && isOnline && config.enabled) ? View.VISIBLE : View.GONE);
        this.adView.setAdListener(new PhotosAdListener(this));
    }

    /**
     * Relies on the container holding exactly one dot per pager page, which onCreate and
     * setPicture maintain. The selected dot takes the theme accent and the others the primary text
     * colour; themeIndex 0 picks the dark accent and the light text colour.
     */
    final void updateDotColors() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TextView dot = (TextView) dotsContainer.getChildAt(i);
            if (i == currentIndex) {
                if (prefs.themeIndex == 0)
                    dot.setTextColor(ContextCompat.getColor(this, R.color.dark_theme_accent));
                else
                    dot.setTextColor(ContextCompat.getColor(this, R.color.light_theme_accent));
            } else {
                if (prefs.themeIndex == 0)
                    dot.setTextColor(ContextCompat.getColor(this, android.R.color.primary_text_light));
                else
                    dot.setTextColor(ContextCompat.getColor(this, android.R.color.primary_text_dark));
            }
        }
    }

    private void confirmExit() {
        // Both the back key and the toolbar's up arrow land here, so pending edits always raise
        // the save prompt.
        if (this.changed) {
            ConfirmDialog dlg = new ConfirmDialog();
            dlg.setMessageResources(R.string.app_name, R.string.save_changes,
                    R.drawable.ic_launcher, getResources());
            dlg.callback = new FinishActivityListener(this);
            dlg.negativeListener = new DismissPhotosListener(this);
            dlg.show(getSupportFragmentManager(), "qry");
        } else {
            finish();
        }
    }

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
        if (this.changed) {
            // --------------- paste new photos on existing -------------------------
            for (int i = 0; i < originalPictures.count(); i++) {
                // Example: originals have ids 5 and 7 and one picture X is left. X takes id 5's
                // id, storage type and owner, and a row with id 7 and an empty path is appended,
                // so every original row is returned. New pictures beyond the originals' count keep
                // id 0.
                PhotoItem pic = originalPictures.items.get(i);
                if (pictures.count() <= i) {
                    pictures.add(new PhotoItem(pic.id, pic.storageType, pic.dbId, "", ""));
                } else {
                    pictures.get(i).id = pic.id;
                    pictures.get(i).storageType = pic.storageType;
                    pictures.get(i).dbId = pic.dbId;
                }
            }
            Intent intent = new Intent();
            // --------- remember state for activity result -------------------
            Bundle b = new Bundle();
            b.putLong("id", this.pictureId);
            b.putLong("db_number", this.dbNumber);
            b.putString("picture_path", this.picturePath);
            // The edited list goes back under the same key that the saved state uses.
            b.putParcelable("pictures_paths", this.pictures);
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
                    // The camera wrote to the file chosen in startCamera, so that file is checked;
                    // savePhoto then passes it on to PhotoThumbnailTask.
                    File temp = FileUtils.getTempImageFile(this);
                    if (temp.exists())
                        savePhoto(temp);
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // Passing false adds rather than deletes: the path replaces an empty or
                    // missing main picture, or is appended as a new page.
                    setPicture(UriUtils.getPath(this, data.getData()), false);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the same save prompt as the up arrow.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ---------------- set app theme -------------------------------------
        prefs = AppSettings.getInstance();
        // Language and theme run before super.onCreate and setContentView so they apply to the
        // inflated layout.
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
        // Computed once per creation; it sets the dot text size to 30 on extra-large screens and
        // 20 otherwise.
        this.isLargeScreen = isLargeScreen(this);
        // ---------------- close form when no data ---------------------------
        if (savedInstanceState != null) {
            // After a recreation, all editing state, including changed and the original snapshot,
            // comes from the bundle rather than the database, so unsaved edits survive a rotation.
            this.picturePath = savedInstanceState.getString("picture_path");
            this.pictures = savedInstanceState.getParcelable("pictures_paths");
            this.dbNumber = savedInstanceState.getInt("db_number");
            this.pictureId = savedInstanceState.getLong("id");
            this.prefix = savedInstanceState.getString("prefix");
            this.changed = savedInstanceState.getBoolean("changed");
            this.originalPictures = savedInstanceState.getParcelable("original_paths");
        } else {
            Bundle b = getIntent().getExtras();
            // Without extras the form closes; no pager, adapter or dots are created.
            if (b == null) {
                finish();
                return;
            } else {
                // ---------- query database to pull additional data ----------
                this.picturePath = b.getString("picture_path");
                this.dbNumber = b.getInt("db_number");
                this.pictureId = b.getLong("id");
                this.prefix = b.getString("prefix");
                FishermanDatabase db = FishermanDatabase.getInstance(this);
                PhotoTable table = (PhotoTable) db.getTable("photo");
                // Extra pictures are looked up by the database number and record id from the
                // extras. The copy made just after is the baseline finish works from. It is taken
                // only on a fresh start, so a recreation keeps the database snapshot instead of
                // the edited list.
                this.pictures = table.findPhotos(this.dbNumber, this.pictureId);
            }
        }

        // --------- remember original pictures collection --------------------
        if (savedInstanceState == null)
            this.originalPictures = this.pictures.copy();

        // --------------- set up action bar ----------------------------------
        String scr = getResources().getString(R.string.photos_activity_title);
        AppSettings.setupToolbar(this, scr, "", false);

        // ------------------ create photos pager -----------------------------
        this.pager = findViewById(R.id.pager);
        FragmentManager fragManager = getSupportFragmentManager();
        this.pagerAdapter = new PhotosActivity.PhotosPagerAdapter(fragManager);
        this.pager.setAdapter(this.pagerAdapter);

        // ----------------- show photo dots ----------------------------------
        currentIndex = 0;
        // One dot per page, pictures.count() + 1 in all, is added before the first colouring.
        this.dotsContainer = findViewById(R.id.viewPagerCountDots);
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            addDot();
        }
        updateDotColors();

        this.pager.addOnPageChangeListener(new PhotoPageChangeListener(this));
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
                if (AppSettings.hasGalleryOrWarn(this)) {
                    // When requestPermission returns true the picker opens at once; otherwise a
                    // grant arriving under code 101 in onRequestPermissionsResult opens it.
                    if (SystemUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            101)) {
                        startGallery();
                    }
                }
                break;
            case R.id.action_image_camera:
                if (AppSettings.hasCameraOrWarn(this) && AppSettings.hasGalleryOrWarn(this)) {
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Both the camera and the gallery checks must pass; both permissions are
                    // requested together under code 102.
                    if (SystemUtils.requestPermissions(this, permissions,
                            102))
                        startCamera();
                }
                break;
            case R.id.action_image_clear:
                // Clearing removes the picture on the current page; for the main page it promotes
                // the first extra picture (see setPicture).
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

    /**
     * The framework calls this two-argument variant only for activities set to persist across
     * reboots. It writes the same keys as the one-argument variant, and both must match what
     * onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        savedInstanceState.putString("picture_path", this.picturePath);
        savedInstanceState.putParcelable("pictures_paths", this.pictures);
        savedInstanceState.putInt("db_number", this.dbNumber);
        savedInstanceState.putLong("id", this.pictureId);
        savedInstanceState.putString("prefix", this.prefix);
        savedInstanceState.putBoolean("changed", this.changed);
        savedInstanceState.putParcelable("original_paths", this.originalPictures);
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    // the framework calls this variant on rotation, so the state read back in onCreate is present
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("picture_path", this.picturePath);
        savedInstanceState.putParcelable("pictures_paths", this.pictures);
        savedInstanceState.putInt("db_number", this.dbNumber);
        savedInstanceState.putLong("id", this.pictureId);
        savedInstanceState.putString("prefix", this.prefix);
        savedInstanceState.putBoolean("changed", this.changed);
        savedInstanceState.putParcelable("original_paths", this.originalPictures);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void removeDot(int index) {
        dotsContainer.removeViewAt(index);
    }

    /**
     * Masks the size bits out of screenLayout. Only the extra-large size passes, as it is the
     * highest size constant, so large screens count as not large.
     */
    private static boolean isLargeScreen(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    void setPicture(String value, final boolean deletePicture) {
        // Every call marks the screen changed, even a clear of an already empty main picture.
        this.changed = true;
        if (deletePicture) {
            // ---------------- delete pictures -------------------------------
            if (this.currentIndex == 0) {
                // ---------------- delete main picture -----------------------
                if (this.pictures.count() > 0) {
                    // Deleting the main picture promotes the first extra picture: with extras [A,
                    // B], the main path becomes A, the list becomes [B] and the pages drop from 3
                    // to 2. With no extras the main path just takes the given value.
                    this.picturePath = this.pictures.get(0).filePath;
                    this.pictures.items.remove(0);
                    removeDot(0);
                } else {
                    this.picturePath = value;
                }
            } else {
                // --------------- delete other picture -----------------------
                if (this.pictures.count() >= this.currentIndex) {
                    // Page n shows item n-1. With extras [A, B] on page 2, B is removed, the count
                    // drops to 1 and currentIndex falls back to 1, the new last page. The guard
                    // skips removal when currentIndex points past the list.
                    this.pictures.items.remove(this.currentIndex - 1);
                    removeDot(this.currentIndex - 1);
                    if (this.currentIndex > this.pictures.count())
                        this.currentIndex = this.pictures.count();
                }
            }
        } else {
            // On page 0, a new path replaces the main picture only when that is empty or its file
            // is gone. Otherwise it becomes an extra tied to dbNumber and pictureId, and the pager
            // jumps to it: with one extra before, the count becomes 2 and currentIndex 2, its
            // page.
            if ((this.currentIndex == 0) && (TextUtils.isEmpty(this.picturePath) || !FileUtils.fileExists(this.picturePath))) {
                this.picturePath = value;
            } else {
                this.pictures.add(new PhotoItem(0, this.dbNumber, this.pictureId, value, ""));
                this.currentIndex = this.pictures.count();
                addDot();
            }
        }

        if (this.pagerAdapter != null) {
            // Detaching the adapter, notifying and re-attaching it makes the pager rebuild every
            // page, so pages whose item shifted show the new path; the selection and dot colours
            // are restored afterwards.
            this.pager.setAdapter(null);
            pagerAdapter.notifyDataSetChanged();
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setCurrentItem(this.currentIndex);
            updateDotColors();
        }
    }

    private void savePhoto(File sourceFile) {
        // The destination file comes from the prefix and picture id; source and destination go to
        // PhotoThumbnailTask, which is then started.
        final File destFile = FileUtils.createTempFile(this, this.prefix, this.pictureId);
        PhotoThumbnailTask task = new PhotoThumbnailTask(this, sourceFile, destFile);
        task.execute();
    }

    //------------- adapter for use with pager view ---------------------------
    private class PhotosPagerAdapter extends FragmentStatePagerBase {
        PhotosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page for the main picture plus one per extra picture, so an empty list still
            // shows a single page.
            return pictures.count() + 1;
        }

        @Override
        public Fragment getItem(int idx) {
            if (idx == 0)
                return PhotoImageFragment.newInstance(picturePath);
            // Pages after the first are offset by one into the list.
            return PhotoImageFragment.newInstance(pictures.get(idx - 1).filePath);
        }
    }
}
