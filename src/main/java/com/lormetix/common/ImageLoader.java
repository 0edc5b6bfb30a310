package com.lormetix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads pictures into image views: from the app's assets (also given as a file:///android_asset/
 * address), from an http URL or from a file, scaled down to the size asked, with the placeholder
 * when none loads.
 */
public class ImageLoader {

    private static final String ASSET_URL = "file:///android_asset/";

    /**
     * maxSize 0 keeps the picture's own size. With placeholderFirst the placeholder shows while a
     * download runs; a placeholder of 0 leaves the view empty.
     */
    public static void loadImage(Context context, boolean fromAssets, boolean fromUrl, final String path,
                                 final int placeholder, final int maxSize, final ImageView target, boolean placeholderFirst) {
        if (path == null || path.isEmpty()) {
            showPlaceholder(target, placeholder);
            return;
        }
        if (fromUrl && path.startsWith(ASSET_URL)) {
            loadImage(context, true, false, path.substring(ASSET_URL.length()), placeholder, maxSize, target, placeholderFirst);
            return;
        }
        if (fromUrl) {
            if (placeholderFirst) {
                showPlaceholder(target, placeholder);
            }
            new DownloadTask(target, placeholder, maxSize).execute(path);
            return;
        }
        Bitmap bitmap = null;
        if (fromAssets) {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = decodeStream(in, maxSize);
            } catch (IOException e) {
                FileUtils.logDebug("No asset " + path);
            }
        } else {
            bitmap = maxSize > 0 ? decodeSampledBitmap(path, maxSize, maxSize) : BitmapFactory.decodeFile(path);
        }
        show(target, bitmap, placeholder);
    }

    private static void showPlaceholder(ImageView target, int placeholder) {
        if (placeholder != 0) {
            target.setImageResource(placeholder);
        } else {
            target.setImageDrawable(null);
        }
    }

    private static void show(ImageView target, Bitmap bitmap, int placeholder) {
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else {
            showPlaceholder(target, placeholder);
        }
    }

    private static Bitmap decodeStream(InputStream in, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap == null || maxSize <= 0 ? bitmap : scaleToFit(bitmap, maxSize, maxSize);
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Decodes a picture file at the smallest power-of-two reduction that still covers width by
     * height; null when the file can't be read.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the picture as a JPEG, scaled down to fit width by height.
     */
    public static void saveScaledBitmap(Bitmap bitmap, File target, int width, int height) throws IOException {
        if (bitmap == null) {
            throw new IOException("No picture for " + target);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            scaleToFit(bitmap, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The longer side of a picture file, 0 when it can't be read.
     */
    public static int getImageMaxDimension(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Math.max(Math.max(options.outWidth, options.outHeight), 0);
    }

    private static class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView target;
        private final int placeholder;
        private final int maxSize;

        DownloadTask(ImageView target, int placeholder, int maxSize) {
            this.target = target;
            this.placeholder = placeholder;
            this.maxSize = maxSize;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try (InputStream in = new URL(urls[0]).openStream()) {
                return decodeStream(in, maxSize);
            } catch (IOException e) {
                FileUtils.logDebug("No picture at " + urls[0]);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            show(target, bitmap, placeholder);
        }
    }
}
