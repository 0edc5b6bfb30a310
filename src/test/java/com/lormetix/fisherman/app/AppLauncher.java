package com.lormetix.fisherman.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (README, "Start"): the local stand-in of the outside servers,
 * the application, then the launcher activity MainActivity with the permissions it asks for
 * granted. Prints the texts the screen shows and
 * saves it as target/screen.png. Not a test: mvn test runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        stubserver.OutsideServers.start();
        MainActivity activity = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();
        System.out.println("----- MainActivity shows -----");
        System.out.print(AppHost.screenText(activity));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("----- saved " + png.getAbsolutePath() + " -----");
    }
}
