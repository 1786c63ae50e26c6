/*
 * Exercises the launch guide, login, the main screen's tabs and the key tab's arm and disarm
 * controls, each through Robolectric against the server from AppTest. next reads the shadow's
 * queue of started activities, and each read consumes one entry, so null means nothing further was
 * started. Tests that need no user clear CacheCenter first, because AppTest signs the seed user in
 * before every test. The launch test relies on what the first run stores, so it checks a first
 * start and a later start one after the other.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.ui.KeyFragment;
import com.quavelix.Housekeeper.ui.LoginActivity;
import com.quavelix.Housekeeper.ui.MemberFragment;
import com.quavelix.Housekeeper.ui.chekuang.BaojingList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** First start, login, the main screen and the key tab. */
public class CoreTest extends AppTest {

    /**
     * Each call removes the intent it returns, so two calls in a row see two different starts.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideThenEntersAndLaterStartsGoStraightOn() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewPager pager = launch.findViewById(R.id.welcome_pager);
        View enter = launch.findViewById(R.id.btn_in);
        // There are five guide pages, and the enter button appears only on the last one.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Nothing starts while the guide is showing.
        assertNull(next(launch));

        // Jumping to index 2 without animation lights the third dot and leaves the first dot off.
        pager.setCurrentItem(2, false);
        LinearLayout dots = launch.findViewById(R.id.director);
        assertEquals(R.drawable.pageindicator_on, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pageindicator_off, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // Index 4 is the last of the five pages, which reveals the enter button.
        pager.setCurrentItem(4, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), next(launch).getComponent().getClassName());

        // A second launch finds the guide already seen, goes straight to MainActivity and finishes
        // itself.
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The click starts a background login, so callers wait for its effect instead of checking
        // at once.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginCachesTheUserAndOpensTheMainScreen() {
        // Cleared so that the wait below can only be satisfied by this login's result.
        CacheCenter.cacheCurrentUser(null);
        LoginActivity login = login("demo", "123456");
        await(() -> CacheCenter.getCurrentUser() != null);
        assertEquals("demo", CacheCenter.getCurrentUser().getAccount());
        // The cached user keeps the password along with the server's user id, 7.
        assertEquals("123456", CacheCenter.getCurrentUser().getUserpwd());
        assertEquals(7, CacheCenter.getCurrentUser().getUserid());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageOnAWrongPassword() {
        CacheCenter.cacheCurrentUser(null);
        // An empty password is refused before any request is sent, so the toast is there without
        // waiting.
        login("demo", "");
        assertEquals("请输入账号和密码", toastText());

        LoginActivity wrong = login("demo", "654321");
        await(() -> "密码错误".equals(toastText()));
        // A rejected login caches no user and starts no screen.
        assertNull(CacheCenter.getCurrentUser());
        assertNull(next(wrong));
    }

    @Test
    public void mainScreenWithoutAUserOpensLoginFirst() {
        CacheCenter.cacheCurrentUser(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a cached user, the main screen sends the user to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenSwitchesTabsAndOpensTheMessageCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // At first only the key tab's fragment exists; the other tabs' fragments are created on
        // their first click.
        assertEquals(1, tabs.size());
        Fragment key = tabs.get(0);
        assertTrue(key instanceof KeyFragment && key.isVisible());

        main.findViewById(R.id.tab_service).performClick();
        main.findViewById(R.id.tab_member).performClick();
        // Fragment transactions commit on the looper, so the looper is run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        // Switching tabs hides the other fragments instead of removing them, so all three stay in
        // the order they were created.
        assertTrue(key.isHidden() && tabs.get(1).isHidden() && tabs.get(2) instanceof MemberFragment && tabs.get(2).isVisible());

        main.findViewById(R.id.tab_key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(key.isVisible() && tabs.get(2).isHidden());
        // Returning to a tab reuses its fragment, so the count stays at three.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());

        main.findViewById(R.id.btn_message).performClick();
        assertEquals(BaojingList.class.getName(), next(main).getComponent().getClassName());
    }

    private static void press(View v) {
        // Both events share one time. These controls are driven by touch events, which
        // performClick would not send.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void keyTabShowsTheDeviceAndArmsAndDisarmsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.tv_title);
        // The title is filled in when the device request returns.
        await(() -> title.getText().length() > 0);
        assertEquals("861234567890001", title.getText().toString());
        // The login and device requests have been sent by now, and none of their request lines may
        // contain the password.
        assertNoPasswordInAUrl();

        press(main.findViewById(R.id.bjfd));
        await(() -> "设防成功".equals(toastText()));
        // guard is 1 when the device is armed and 0 when it is disarmed.
        assertEquals(1, server.store.device("861234567890001").guard);
        // Arming also records an order under code 1107 with an empty value on the device.
        assertEquals("", server.store.device("861234567890001").orders.get("1107"));

        press(main.findViewById(R.id.cxfd));
        await(() -> "撤防成功".equals(toastText()));
        assertEquals(0, server.store.device("861234567890001").guard);

        // This control answers at once with a not-supported toast and sends no request.
        main.findViewById(R.id.jyfd).performClick();
        assertEquals("该设备不支持此功能", toastText());
        View key = main.findViewById(R.id.yaoshi);
        // A plain click on wysqd is enough to make the yaoshi view visible.
        main.findViewById(R.id.wysqd).performClick();
        assertEquals(View.VISIBLE, key.getVisibility());
    }
}
