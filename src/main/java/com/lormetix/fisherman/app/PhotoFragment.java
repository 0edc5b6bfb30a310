/*
 * Displays one photo file at a size limit taken from settings, with zoom allowed only when an
 * image is shown. The file name arrives through onResult or comes back from saved state, and
 * updateImage redraws on every onResult and on each resume. onAttach registers the fragment as the
 * host PhotoActivity's pathListener and onDetach clears it again, so names are delivered only
 * while the fragment is attached.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.StringCallback;
import com.lormetix.common.TouchImageView;

import java.io.File;

/**
 * Shows one zoomable photo file. While attached, the hosting PhotoActivity pushes file names to it
 * through onResult.
 */
public class PhotoFragment extends Fragment implements StringCallback {

    private final AppSettings settings;
    private String fileName;
    private TouchImageView imageView;

    public PhotoFragment() {
        settings = AppSettings.getInstance();
    }

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }

    /**
     * Does nothing before the view exists. An empty name or a missing file clears the image and
     * limits zoom to 1; an existing file is decoded to at most getImageSize pixels in each
     * dimension and zoom goes up to 3.
     */
    private void updateImage() {
        if (imageView != null) {
            FileUtils.logDebug("Fragment.setImage: " + fileName);
            // Clearing the URI first drops any image set before the new bitmap.
            imageView.setImageURI(null);
            if (TextUtils.isEmpty(fileName)) {
                imageView.setImageBitmap(null);
                imageView.setMaxZoom(1);
            } else {
                if (new File(fileName).exists()) {
                    int maxWidthAndHeight = settings.getImageSize();
                    Bitmap bmp = ImageLoader.decodeSampledBitmap(fileName, maxWidthAndHeight, maxWidthAndHeight);
                    imageView.setImageBitmap(bmp);
                    imageView.setMaxZoom(3);
                } else {
                    imageView.setImageBitmap(null);
                    imageView.setMaxZoom(1);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        // The activity can already be gone at this point, so the null check comes before clearing
        // its listener.
        if (activity != null) {
            ((PhotoActivity) activity).pathListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is not attached to a container here.
        View view = inflater.inflate(R.layout.photo_image_fragment, null);
        imageView = (TouchImageView) view.findViewById(R.id.photo);
        // A retained instance keeps fileName across configuration changes; onSaveInstanceState
        // also keeps it when the fragment is rebuilt.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState().
            fileName = savedInstanceState.getString("fileNameValue");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileNameValue", fileName);
    }

    @Override
    public void onAttach(Context activity) {
        // The cast requires the host to be a PhotoActivity; any other host throws
        // ClassCastException.
        super.onAttach(activity);
        ((PhotoActivity) activity).pathListener = this;
    }

    @Override
    public void onResult(String fileName) {
        // The name is stored before the redraw so onResume and saved state see the latest one.
        this.fileName = fileName;
        FileUtils.logDebug("Fragment.onResult: " + this.fileName);
        updateImage();
    }
}
