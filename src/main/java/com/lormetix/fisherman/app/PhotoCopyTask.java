package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Copies or rescales a photo in the background, then hands the new path to the activity on the UI
 * thread.
 */
@SuppressLint("StaticFieldLeak")
class PhotoCopyTask extends AsyncTask<Void, Void, Void> {

    final PhotoActivity activity;
    final File source;
    final File target;
    private String error = "";

    PhotoCopyTask(PhotoActivity photo_activity, File source_file, File target_file) {
        super();
        activity = photo_activity;
        source = source_file;
        target = target_file;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Nothing is written if the source is gone or storage is not ready.
            if (source.exists() && activity.storageReady) {
                // imageSizeIndex 1 copies the file unchanged. Any other value rescales it, using
                // getImageSize() as both size limits.
                boolean keepOriginal = activity.prefs.imageSizeIndex == 1;
                if (keepOriginal)
                    com.lormetix.common.FileUtils.copyFile(source, target);
                else {
                    int max_size = activity.prefs.getImageSize();
                    Bitmap scaled = com.lormetix.common.ImageLoader.
                            decodeSampledBitmap(source.toString(), max_size, max_size);
                    com.lormetix.common.ImageLoader.saveScaledBitmap(scaled, target, max_size, max_size);
                    // The bitmap is recycled right after saving; it may be null.
                    if (scaled != null) scaled.recycle();
                }
            }
        } catch (IOException e) {
            // The message is only kept here and shown after the task ends; an exception without a
            // message gives its own description instead.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A failed copy keeps the source and the picture as they were.
        if (activity.storageReady && error.isEmpty()) {
            com.lormetix.common.FileUtils.deleteFile(source);
            activity.setPicturePath(target.getAbsolutePath());
        }
        // An empty message means no IOException was caught.
        if (!error.isEmpty())
            ToastHelper.showToast(activity, error, Toast.LENGTH_SHORT);
    }
}
