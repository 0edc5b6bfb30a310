package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * Produces the target image in the background, then deletes the source and shows the target on the
 * UI thread.
 */
@SuppressLint("StaticFieldLeak")
class PhotoThumbnailTask extends AsyncTask<Void, Void, Void>
{
    final PhotosActivity activity;
    final File source;
    final File target;
    private String errorMessage = "";

    PhotoThumbnailTask(PhotosActivity activity, File source, File target)
    {
        super();
        this.activity = activity;
        this.source = source;
        this.target = target;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try {
            if (source.exists() && activity.storageReady) {
                // When imageSizeIndex is 1 the file is copied unchanged. Otherwise it is decoded and
                // saved at getImageSize() pixels in both dimensions.
                boolean keepOriginal = activity.prefs.imageSizeIndex == 1;
                if (keepOriginal) {
                    FileUtils.copyFile(source, target);
                } else {
                    int size = activity.prefs.getImageSize();
                    Bitmap bitmap = ImageLoader.decodeSampledBitmap(source.toString(), size, size);
                    ImageLoader.saveScaledBitmap(bitmap, target, size, size);
                    // recycle() frees the pixel memory at once instead of waiting for garbage
                    // collection.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (IOException e) {
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // Storage readiness is checked again on the UI thread before files are touched. A failed
        // copy keeps the source and the pictures as they were.
        if(activity.storageReady && errorMessage.isEmpty()) {
            FileUtils.deleteFile(source);
            activity.setPicture(target.getAbsolutePath(), false);
        }

        // An IOException message is shown after the picture update.
        if (!errorMessage.isEmpty()) {
            ToastHelper.showToast(activity, errorMessage, Toast.LENGTH_SHORT);
        }
    }
}
