package com.lormetix.fisherman.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app as its host does under Robolectric: a fresh process state, the permissions a user
 * grants at the first start, then the launcher activity.
 */
final class AppHost {

    private AppHost() {
    }

    /**
     * Robolectric keeps static fields between tests; the app's singletons and FileProvider's cache
     * of roots start empty again, as in a new process. The phone's side: external storage mounted
     * and the sticky connectivity broadcast that a phone keeps.
     */
    static void newProcess() {
        try {
            setStatic(FishermanDatabase.class, "instance", null);
            setStatic(AppSettings.class, "instance", null);
            setStatic(AppSettings.class, "userSyncPending", true);
            setStatic(AppSettings.class, "adStarted", false);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static MainActivity startMainActivity() {
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Inserts a row given as column, value pairs.
     */
    static long insert(FishermanDatabase database, String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return database.insert(table, values);
    }

    /**
     * The first column of the query's first row as text, null when there is no row.
     */
    static String queryText(FishermanDatabase database, String sql) {
        try (Cursor cursor = database.rawQuery(sql)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The alert dialog that the dialog fragment with this tag shows.
     */
    static AlertDialog alertDialog(FragmentActivity activity, String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Picks an item of MainActivity's drawer, as a tap does, and lets its work finish.
     */
    static void chooseInDrawer(MainActivity activity, int itemId) throws InterruptedException {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        waitForBackgroundWork();
    }

    /**
     * Opens a list of the drawer's Handbooks dialog, as a tap on its row does.
     */
    static void openHandbook(MainActivity activity, String tag) throws InterruptedException {
        chooseInDrawer(activity, R.id.drawer_handbooks);
        ListView lists = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("get_handbook_view"))
                .getDialog().findViewById(android.R.id.list);
        for (int i = 0; i < lists.getCount(); i++) {
            if (((HandbookDialogFragment.HandbookItem) lists.getItemAtPosition(i)).tag.equals(tag)) {
                lists.performItemClick(null, i, i);
            }
        }
        waitForBackgroundWork();
    }

    /**
     * Taps a row of a list (for most lists, that opens the row's menu).
     */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Picks an item of the popup menu that shows, as a tap does, and lets its work finish.
     */
    static void chooseInPopupMenu(int itemId) throws InterruptedException {
        idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
        waitForBackgroundWork();
    }

    /**
     * The phone's camera and gallery apps, which a new Robolectric device lacks.
     */
    static void installCameraAndGallery() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background tasks finish and deliver their results on the main thread: waits
     * until the AsyncTask pool has stayed idle while the main looper ran dry, at most 20 seconds.
     */
    static void waitForBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 5; i++) {
            idle();
            Thread.sleep(10);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        idle();
    }

    /**
     * The texts of the visible views, one a line, indented by depth.
     */
    static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    private static void collectText(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
