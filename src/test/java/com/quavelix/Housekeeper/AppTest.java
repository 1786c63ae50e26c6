/*
 * Gives each Robolectric test a new server on a free port and a signed-in seed user, and removes
 * both afterwards. The app finds the server through the housekeeper.server system property, so
 * startServer has to run before any activity or ServiceCenter call. stopServer clears the static
 * user cache so that one test's login does not carry into the next. await is how the tests wait
 * for background work, because results appear only when the main looper runs the callbacks posted
 * to it.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavelix.Housekeeper.bean.User;
import com.quavelix.Housekeeper.cache.CacheCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Base of the app's tests: a fresh server stand-in on a free port for each test, the app pointed
 * at it, and the seed account logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new instance is created for every test; subclasses read server.store and server.requested
     * to check what the app sent.
     */
    protected Server server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reports.
        server = new Server(0).start();
        System.setProperty("housekeeper.server", "http://localhost:" + server.port() + "/");
        User user = new User();
        user.setAccount("demo");
        user.setUserpwd("123456");
        // The user is cached directly instead of going through a login screen, so each test starts
        // signed in as user 7.
        user.setUserid(7);
        user.setAgentID(3);
        CacheCenter.cacheCurrentUser(user);
    }

    @After
    public void stopServer() {
        // Cleared before the server stops so the static cache does not hand this user to the next
        // test.
        CacheCenter.cacheCurrentUser(null);
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 15 s. The condition is checked straight after each idle, so a condition
        // that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the queued main-thread work each round; without this, posted callbacks would
            // never run in the paused looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep gives worker threads time to finish their requests between
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The password goes in request bodies: no request line the server saw carries it. */
    protected void assertNoPasswordInAUrl() {
        for (String line : server.requested) {
            // Lower-casing catches the word in any case, and the failing request line becomes the
            // assertion message.
            assertFalse(line, line.toLowerCase().contains("password"));
        }
    }

    /** The text of the latest toast, a plain one or a ToastView; null when none was shown. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // A toast with a TextView as its view gives that view's text; otherwise the shadow's
        // recorded text is used.
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
