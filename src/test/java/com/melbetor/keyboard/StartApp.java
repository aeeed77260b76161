/*
 * Starts a stub AdConfigServer on stubs/ads and points ads.config.url at its config 7. The splash
 * is built and the main looper is run in 50 ms steps until the splash starts another screen or 20
 * seconds pass. That screen is built from the started intent, drawn into a bitmap with native
 * graphics, and written as a PNG. The server and the property are cleaned up in finally whatever
 * happens.
 */
package com.melbetor.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melbetor.keyboard.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.stub.AdConfigServer;

/**
 * The README's start command, not a test of its own: Robolectric creates MainApp and launches
 * SplashActivity as Android would, with the ad-config stand-in on this machine; the screen the
 * splash moves on to is started, named, and saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdConfigServer server = new AdConfigServer(new File("stubs/ads"));
        server.start();
        // Id 7 is the same config whose 7.json AppFlowTest reads from stubs/ads.
        System.setProperty("ads.config.url", server.configUrl("7"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // A 20 second cap on the wait for the splash to move on.
            long end = System.currentTimeMillis() + 20000;
            while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                // idleFor moves the looper clock so that delayed posts run, and the sleep gives
                // background threads real time, for example the config fetch.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The class is loaded by name from the intent's component, and the intent is passed so
            // that extras such as isFromSplash reach the screen.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a width or height of 0, so a view that was never
            // measured still gets a 1 by 1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            // Creates target if it is missing, so the file can be opened.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Prints the name of the screen that was started and the path of the saved image.
            System.out.println("Started " + screen.getClass().getSimpleName() + ", saved " + png.getPath());
        } finally {
            // Stopped in finally, so a failed start leaves neither the server nor the property
            // behind.
            server.stop();
            System.clearProperty("ads.config.url");
        }
    }
}
