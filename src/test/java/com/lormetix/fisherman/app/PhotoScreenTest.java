/*
 * Drives the picture screen the way a list row opens it, with id 7, a stored path and the "place"
 * prefix, then checks what the screen hands back. openPhotoScreen builds that start, and
 * saveQuestion presses Home to bring up the save question. Each test answers that question, then
 * reads the result code and the picture_path extra the screen set. The camera picture is a file
 * the test writes itself at the temp image path, so the outcome rests on that file's size.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.lormetix.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * The single-picture screen (PhotoActivity), as the place, fish, bait and tackle lists open it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    /**
     * Camera and gallery are installed before the main screen starts, and the main screen only
     * serves as the Context for the intent; setup() takes the photo screen through create, start
     * and resume.
     */
    private static PhotoActivity openPhotoScreen(String picturePath) {
        AppHost.installCameraAndGallery();
        MainActivity main = AppHost.startMainActivity();
        Intent open = new Intent(main, PhotoActivity.class).putExtra("id", 7L).putExtra("picture_path", picturePath).putExtra("prefix", "place");
        return Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
    }

    /**
     * Home is where the save question comes up; the idle step lets the dialog fragment show before
     * it is looked up by its tag.
     */
    private static AlertDialog saveQuestion(PhotoActivity photo) {
        shadowOf(photo).clickMenuItem(android.R.id.home);
        AppHost.idle();
        return AppHost.alertDialog(photo, "qry");
    }

    @Test
    public void aCameraPictureIsScaledAsTheSizeSettingSaysAndSavedOnLeaving() throws Exception {
        // commit() writes the size setting at once, before the screen is opened and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("image_size", "2").commit();
        PhotoActivity photo = openPhotoScreen("");

        shadowOf(photo).clickMenuItem(R.id.action_image_camera);
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes a 1000 × 600 JPEG to the temp image file the screen expects, before the
        // camera result is delivered.
        ImageIO.write(new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB), "jpg", FileUtils.getTempImageFile(photo));
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The wait comes before the save question is answered, so the work started by the camera
        // result has finished first.
        AppHost.waitForBackgroundWork();
        saveQuestion(photo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // The saved file name carries the prefix and the id from the opening intent, as in
        // place_7_.
        String saved = shadowOf(photo).getResultIntent().getStringExtra("picture_path");
        assertTrue(saved.contains("place_7_"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, size);
        // With image_size "2" the expected sides are 300 × 180. Each is 0.3 of 1000 × 600, so the
        // 5:3 shape is kept.
        assertEquals(300, size.outWidth);
        assertEquals(180, size.outHeight);
        // Once the picture is saved, the temporary capture file no longer exists.
        assertFalse(FileUtils.getTempImageFile(photo).exists());
    }

    @Test
    public void aClearedPictureIsGivenBackOnlyWhenTheSaveQuestionIsAnsweredYes() throws Exception {
        // Clearing a stored picture and answering No finishes the screen without a result intent,
        // so the caller's picture is left as it was.
        PhotoActivity photo = openPhotoScreen("/sdcard/place.jpg");
        shadowOf(photo).clickMenuItem(R.id.action_image_clear);

        saveQuestion(photo).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(photo.isFinishing());
        assertNull(shadowOf(photo).getResultIntent());

        // A fresh screen, cleared the same way. Answering Yes gives back an empty picture_path,
        // which is how the cleared picture is reported.
        photo = openPhotoScreen("/sdcard/place.jpg");
        shadowOf(photo).clickMenuItem(R.id.action_image_clear);
        saveQuestion(photo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("", shadowOf(photo).getResultIntent().getStringExtra("picture_path"));
    }
}
