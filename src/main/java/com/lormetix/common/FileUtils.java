package com.lormetix.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files: its photo and thumbnail folders on external storage, copies and deletes, and the
 * debug log.
 */
public class FileUtils {

    public static void logDebug(String message) {
        if (AppConfig.debug) {
            Log.d(AppConfig.appTag, String.valueOf(message));
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external storage folder with a trailing separator; photo paths below it are stored
     * relative to it in a backup.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    private static File folder(String name) {
        File dir = new File(getExternalStoragePath() + AppConfig.appPrefix, name);
        dir.mkdirs();
        return dir;
    }

    public static File getAppDirectory(Context context) {
        return folder("photos");
    }

    public static File getThumbDirectory(Context context) {
        return folder("thumbs");
    }

    public static File getThumbFile(Context context, String prefix, long id) {
        return new File(getThumbDirectory(context), prefix + "_" + id + ".jpg");
    }

    /**
     * Where the camera writes a new picture before it is copied to its owner's photo file.
     */
    public static File getTempImageFile(Context context) {
        return new File(getAppDirectory(context), "camera.jpg");
    }

    /**
     * A new photo file for the record prefix_id, such as "diary_5_1700000000000.jpg".
     */
    public static File createTempFile(Context context, String prefix, long id) {
        return new File(getAppDirectory(context), prefix + "_" + id + "_" + System.currentTimeMillis() + ".jpg");
    }

    public static File getSharedPrefsDirectory(Context context) {
        return new File(context.getApplicationInfo().dataDir, "shared_prefs");
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The absolute path of a stored photo value, a path or a file URI; null for anything else.
     */
    public static String resolveFilePath(Context context, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (value.startsWith("file:")) {
            value = Uri.parse(value).getPath();
        }
        return value != null && value.startsWith(File.separator) ? new File(value).getAbsolutePath() : null;
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            logDebug("Not deleted: " + file);
        }
    }

    /**
     * Empties a folder, its sub-folders too when recursive is set.
     */
    public static void deleteFiles(File dir, boolean recursive) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    deleteFiles(file, true);
                    deleteFile(file);
                }
            } else {
                deleteFile(file);
            }
        }
    }
}
