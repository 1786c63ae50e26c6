/*
 * Walks the app from its first screen to the home screen under Robolectric and saves a picture of
 * each screen reached. start() drives the steps, open() builds whichever activity the previous
 * screen queued through startActivity, and show() draws a screen into a bitmap. All of them share
 * the shot counter, which numbers the files in the order the screens were reached. The steps must
 * run in this order, because each activity is found through the intent the one before it queued.
 */
package com.quavelix.Housekeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, against the server start.sh runs: LaunchActivity and each
 * activity it starts, with a PNG of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts every show call, including the ones that save nothing, so a file's number always
     * matches its position in the walk.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // setup() runs the create, start and resume steps, and visible() attaches the window so
        // the decor view gets a size that show can draw.
        Activity launch = show(Robolectric.buildActivity(LaunchActivity.class).setup().visible().get());
        ((ViewPager) launch.findViewById(R.id.welcome_pager)).setCurrentItem(4, false);
        launch.findViewById(R.id.btn_in).performClick();
        // With no cached user, the MainActivity built here opens LoginActivity and finishes in
        // onCreate, so show saves no picture for it (shot 2 is skipped) and open(main) picks up
        // the login screen as shot 3.
        Activity main = open(launch);
        Activity login = open(main);
        ((EditText) login.findViewById(R.id.et_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = null;
        // Login answers on a background task, so the main looper is idled and checked every 20 ms,
        // up to 250 times (about 5 s), until the login screen has queued its next activity.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
            Thread.sleep(20);
        }
        // Built as MainActivity whatever component the intent names, but with that intent's
        // extras.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // About 1 s of idling (50 × 20 ms), so that work the home screen posted to the main looper
        // has run before its picture is taken.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        show(home);
    }

    /** Builds and shows the activity that the given one started. */
    private Activity open(Activity from) throws Exception {
        // Holds only the next intent not yet taken; each call consumes it, so every activity must
        // be opened once, in the order it was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, intent).setup().visible().get());
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Pre-increment numbers the files from 1, for example "1-LaunchActivity.png", then "3-"
        // plus the login activity's simple name once shot 2 has been skipped.
        File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        // A screen that has not been laid out (width 0) or is already finishing is skipped, but it
        // still uses up its number.
        if (root.getWidth() > 0 && !activity.isFinishing()) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getAbsolutePath());
        }
        return activity;
    }
}
