/*
 * Static helpers with no shared state. The XML attribute readers turn a missing or unreadable
 * value into a default ("" or 0) instead of throwing. The permission helpers return true only when
 * nothing has to be asked; otherwise they start the system request, and allGranted checks its
 * answer. setOrientationFromRotation pins the current orientation, and unlockOrientation releases
 * it, so the two pair around a task.
 */
package com.lormetix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Surface;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Helpers over the platform: theme attributes, permissions, the backup's XML attributes, HTTP
 * downloads, the device id, links and the screen orientation.
 */
public class SystemUtils {

    /**
     * The resource a theme attribute points at, such as the drawable of R.attr.warning_resource_src.
     */
    public static int resolveThemeAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // resourceId is 0 when the theme lacks the attribute or it resolves to a plain value
        // rather than a resource.
        return value.resourceId;
    }

    public static String getStringAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    public static int getIntAttribute(XmlPullParser parser, String name) {
        // A missing or non-numeric value gives 0, because parseInt catches the null and the format
        // error alike.
        return parseInt(parser.getAttributeValue(null, name), 0);
    }

    public static long getLongAttribute(XmlPullParser parser, String name) {
        try {
            // A missing attribute makes trim throw NullPointerException, and bad text throws
            // NumberFormatException; both are RuntimeExceptions, so either gives 0.
            return Long.parseLong(parser.getAttributeValue(null, name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double getDoubleAttribute(XmlPullParser parser, String name) {
        try {
            return Double.parseDouble(parser.getAttributeValue(null, name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42, while "4.2" or null gives
            // defaultValue.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * True when the permission is granted; otherwise asks for it, and the answer comes to the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        return requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * True when every permission is granted; otherwise asks for them all, as requestPermission.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // At the first missing permission the request asks for the whole array, granted
                // ones too, and the method returns false without checking the rest.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            // An empty grantResults array also gives true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The body of an HTTP GET, read as UTF-8.
     */
    public static String downloadText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws for an HTTP error status such as 404, so only successful bodies
        // are returned.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Bytes are gathered first and decoded once at the end, so a UTF-8 character split
            // across two reads stays whole.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A stable id for this device, made from its ANDROID_ID.
     */
    public static String getDeviceUuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes maps the same input to the same UUID each time; a null ANDROID_ID
        // becomes the text "null", giving one shared id.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // versionCode is the deprecated int field; 0 stands for a package that cannot be
            // found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView view, String html) {
        view.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        // Without LinkMovementMethod, links in the text show but do not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the screen in its present orientation while a task runs, so the activity is not
     * recreated under it.
     */
    public static void setOrientationFromRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean landscape = isLandscape(activity);
        // A landscape configuration at ROTATION_270 locks to reverse landscape, and at ROTATION_90
        // to plain landscape; portrait follows the same rule.
        boolean reversed = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (landscape) {
            activity.setRequestedOrientation(reversed ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(reversed ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void unlockOrientation(Activity activity) {
        // UNSPECIFIED hands the orientation choice back to the system, undoing the lock.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
