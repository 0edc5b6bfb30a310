/*
 * Resolves the photo file name in onCreate, then shows it once the view exists and again on every
 * onResult call. updatePhoto decodes the file down to the size limit from AppSettings and allows
 * zooming only when a picture is loaded. If onResult arrives before the view exists, the name is
 * kept and onViewCreated shows it.
 */
package com.lormetix.fisherman.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;
import com.lormetix.common.StringCallback;
import com.lormetix.common.TouchImageView;

import java.io.File;

/**
 * Shows one photo file in a zoomable view. The file name comes from the arguments, the saved state
 * or onResult.
 */
public class PhotoImageFragment extends Fragment implements StringCallback {

	/**
	 * The same key is used in the arguments and in the saved state.
	 */
	private static final String ARG_PHOTO_FILE_NAME = "fileNameValue";

	private final AppSettings settings = AppSettings.getInstance();
	private TouchImageView photoView;
	private String photoFileName;

	public static PhotoImageFragment newInstance(String fileName) {
		PhotoImageFragment f = new PhotoImageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PHOTO_FILE_NAME, fileName);
		f.setArguments(args);
        return f;
    }

    private void updatePhoto() {
        // Does nothing until onViewCreated has found the view, so earlier calls only store the
        // name for later.
        if (photoView != null) {
            FileUtils.logDebug("Fragment.setImage: " + photoFileName);
            // Clears the previous image before the new one, or none, is set.
            photoView.setImageURI(null);
            if (TextUtils.isEmpty(photoFileName)) {
                photoView.setImageBitmap(null);
                // Max zoom 1 disables zooming when nothing is shown; this also applies to a name
                // whose file does not exist.
                photoView.setMaxZoom(1.0f);
            }
            else {
                if (new File(photoFileName).exists()) {
                    // Both decode bounds use the same settings value.
                    int sizeLimit = settings.getImageSize();
                    Bitmap bitmap = ImageLoader.decodeSampledBitmap(photoFileName, sizeLimit, sizeLimit);
                    photoView.setImageBitmap(bitmap);
                    photoView.setMaxZoom(3.0f);
                } else {
                    photoView.setImageBitmap(null);
                    photoView.setMaxZoom(1.0f);
                }
            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_image_fragment, container, false);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current name, including one set by onResult, which may be null.
        outState.putString(ARG_PHOTO_FILE_NAME, photoFileName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.photo);
        updatePhoto();
    }

    @Override
    public void onResult(String fileName) {
        photoFileName = fileName;
        updatePhoto();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Saved state takes priority over the original argument, so a name set later through
		// onResult survives recreation.
		if (savedInstanceState != null) {
            photoFileName = savedInstanceState.getString(ARG_PHOTO_FILE_NAME);
		} else {
            photoFileName = getArguments().getString(ARG_PHOTO_FILE_NAME);
		}
        // With a retained instance, onCreate is not called again on a configuration change, so
        // photoFileName carries over unchanged.
        setRetainInstance(true);
	}
}
