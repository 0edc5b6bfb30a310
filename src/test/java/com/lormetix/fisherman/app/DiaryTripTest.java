/*
 * Robolectric test of adding a trip. The diary's add item starts the edit screen for a result, and
 * the test fills in a comment and a negative temperature, then saves. It hands the result back to
 * MainActivity and waits for the background write. It then checks that the database holds exactly
 * one trip with that comment, and that the diary list and screen text show it.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DiaryTripTest {

    @Test
    public void aTripAddedFromTheDiaryIsSavedAndListed() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        shadowOf(main).clickMenuItem(R.id.action_add);
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();
        // The add item must start the edit screen itself, checked by its class name.
        assertEquals(EditDiaryActivity.class.getName(), editRequest.intent.getComponent().getClassName());

        EditDiaryActivity edit = Robolectric.buildActivity(EditDiaryActivity.class, editRequest.intent).setup().get();
        ((EditText) edit.findViewById(R.id.editDiaryComment)).setText("Morning on the river");
        ((EditText) edit.findViewById(R.id.editDiaryTemperature)).setText("-4");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Saving must finish the screen with RESULT_OK, and only that result is passed on to
        // MainActivity.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();

        shadowOf(main).receiveResult(editRequest.intent, Activity.RESULT_OK, result);
        AppHost.waitForBackgroundWork();

        // Exactly one row shows the result was saved once, with the comment as typed.
        try (Cursor cursor = main.database.rawQuery("select _comment, _deleted from diary")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Morning on the river", cursor.getString(0));
        }
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The diary list in the container has reloaded and now holds the new trip.
        assertEquals(1, diary.getListAdapter().getCount());
        assertTrue(AppHost.screenText(main).contains("Morning on the river"));
    }
}
