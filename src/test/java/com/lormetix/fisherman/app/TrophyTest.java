package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TrophyTest {

    @Test
    public void aTrophyAddedFromTheTrophiesIsSavedAndListed() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        main.showFragment("trophy_fragment", false);
        AppHost.waitForBackgroundWork();
        shadowOf(main).clickMenuItem(R.id.action_add);
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();

        EditTrophyActivity edit = Robolectric.buildActivity(EditTrophyActivity.class, editRequest.intent).setup().get();
        ((EditText) edit.findViewById(R.id.editTrophyWeight)).setText("4.5");
        ((EditText) edit.findViewById(R.id.editTrophyComment)).setText("Record pike");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppHost.waitForBackgroundWork();

        try (Cursor cursor = main.database.rawQuery("select _weight, _comment from trophy")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(4.5, cursor.getDouble(0), 1e-9);
        }
        TrophyListFragment trophies = (TrophyListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, trophies.getListAdapter().getCount());
        assertTrue(AppHost.screenText(main).contains("Record pike"));
    }
}
