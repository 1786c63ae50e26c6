/*
 * Drives the member tab of the main screen under Robolectric and checks each screen it opens
 * against the server's stored data. member() builds MainActivity, waits until a current IMEI is in
 * MainActivity.preferences, then switches to the member tab. follow() and open() click a button,
 * assert which activity the click started, and build that activity from the same intent so its
 * extras arrive. Tests read and sometimes change server.store, so results that travel through the
 * server are checked with await rather than asserted at once.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavelix.Housekeeper.bean.MemberDetail;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.switchButton.SwitchButton;
import com.quavelix.Housekeeper.ui.AboutUsActivity;
import com.quavelix.Housekeeper.ui.ChangePwdActivity;
import com.quavelix.Housekeeper.ui.FindMapFragment;
import com.quavelix.Housekeeper.ui.LoginActivity;
import com.quavelix.Housekeeper.ui.MemberDetailActivity;
import com.quavelix.Housekeeper.ui.myinfo.CarSettings;
import com.quavelix.Housekeeper.ui.myinfo.ChangeUser;
import com.quavelix.Housekeeper.ui.myinfo.DeviceDetails;
import com.quavelix.Housekeeper.ui.myinfo.MyList;
import com.quavelix.Housekeeper.ui.myinfo.ShowProducts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/** My devices, settings, device details, member details, password, the plain pages and logout. */
public class MemberTest extends AppTest {
    /**
     * IMEI of the first of the four stored devices; it is row 0 of the list and the device the
     * settings and details screens show.
     */
    private static final String IMEI1 = "861234567890001";

    /** The main screen on the member tab, once the key tab has stored the current device. */
    private MainActivity member() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "-1" is the default when no IMEI is stored, so this waits until the key tab has picked a
        // device; screens opened earlier would have no current device to work on.
        await(() -> !MainActivity.preferences.getString("IMEI", "-1").equals("-1"));
        main.findViewById(R.id.tab_member).performClick();
        // Runs the work queued by the tab click, so the member views exist before tests look them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the view and follows the screen it starts. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // The shadow records started intents instead of launching them; asserting the class makes
        // the test fail if the click opened another screen, and building from this intent keeps
        // its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Shorthand for when the test needs only the activity, not its controller for later lifecycle
     * calls.
     */
    private static <T extends Activity> T open(int id, Class<T> cls, MainActivity main) {
        return follow(main, id, cls).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out; a 480×2000 exact
     * size gives it room for the rows these tests read.
     */
    private static RecyclerView rows(MyList list) {
        RecyclerView rv = list.findViewById(R.id.my_list_recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Works only after rows() has laid the list out; before that findViewHolderForAdapterPosition
     * returns null.
     */
    private static String imeiAt(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_num))
                .getText().toString();
    }

    @Test
    public void myListShowsAllDevicesAndARowTapOpensTheMapAtTheDevice() {
        MyList list = open(R.id.btn_myList, MyList.class, member());
        RecyclerView rv = list.findViewById(R.id.my_list_recyclerview);
        // Four is the number of devices in the store, so this waits for the full list to load.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        rows(list);
        assertEquals(IMEI1, imeiAt(rv, 0));
        // Row 1 is device 861234567890002, the one tapped below; its power shows as 45%.
        assertEquals("45%", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_pow)).getText().toString());

        // The signal text is the GSM rate (45), as its icon is, not the GPS rate (6).
        assertEquals("45%", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_signal)).getText().toString());

        // The tap should make this device current, writing its IMEI and terId to preferences, and
        // start the map screen with its coordinates as extras.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Store.Device d = server.store.device("861234567890002");
        assertEquals(d.imei, MainActivity.preferences.getString("IMEI", ""));
        assertEquals(d.terId, MainActivity.preferences.getInt("terId", 0));
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(FindMapFragment.class.getName(), map.getComponent().getClassName());
        // A small delta is enough because the coordinates travel unchanged as double extras.
        assertEquals(d.lat, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(d.lng, map.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void myListFiltersByRunStatusAndAllShowsEveryDeviceAgain() {
        MyList list = open(R.id.btn_myList, MyList.class, member());
        RecyclerView rv = list.findViewById(R.id.my_list_recyclerview);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        // Paired by index: each run-status filter should leave exactly the device at the same
        // index, so the store holds one device per status.
        int[] buttons = {R.id.xingshi, R.id.jingzhi, R.id.lixian, R.id.weishiyong};
        String[] imeis = {IMEI1, "861234567890002", "861234567890003", "861234567890004"};
        for (int i = 0; i < buttons.length; i++) {
            // The wait watches for a different adapter object, so each filter has to install a new
            // one; holding the old one in a local lets the lambda compare against it.
            RecyclerView.Adapter<?> before = rv.getAdapter();
            list.findViewById(buttons[i]).performClick();
            await(() -> rv.getAdapter() != before);
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals(imeis[i], imeiAt(rows(list), 0));
        }
        // guanzhu is the unfiltered view, so the count returns to all four devices.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        list.findViewById(R.id.guanzhu).performClick();
        await(() -> rv.getAdapter() != before);
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void settingsSwitchesSendTheirCodeAndTextSettingsSendOnFocusLoss() {
        CarSettings s = open(R.id.btn_setting, CarSettings.class, member());
        Store.Device d = server.store.device(IMEI1);
        // Paired by index with codes: each first click turns a switch on, and the server should
        // record "1" under that code in d.orders.
        int[] switches = {R.id.btn_duandian, R.id.btn_zhendong, R.id.btn_weiyi, R.id.btn_anfang, R.id.btn_sleep};
        String[] codes = {"1024", "1026", "1027", "1061", "1064"};
        for (int i = 0; i < switches.length; i++) {
            String code = codes[i];
            s.findViewById(switches[i]).performClick();
            await(() -> "1".equals(d.orders.get(code)));
        }
        // A second click on the sleep switch turns it off and sends "0" for 1064.
        s.findViewById(R.id.btn_sleep).performClick();
        await(() -> "0".equals(d.orders.get("1064")));

        // btn_set swaps the switch page for the text settings page.
        s.findViewById(R.id.btn_set).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_set).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.swipe_switch).getVisibility());
        EditText tel = s.findViewById(R.id.ed_telNum);
        tel.requestFocus();
        tel.setText("13912345678");
        // Text settings are sent when their field loses focus, not while typing, so moving focus
        // away is what sends the phone number under code 1001.
        s.findViewById(R.id.ed_overSpeed).requestFocus();
        await(() -> "13912345678".equals(d.orders.get("1001")));
        // Going back to the switches takes focus from ed_overSpeed, which was focused and still
        // empty, so code 1003 is sent as an empty string.
        s.findViewById(R.id.btn_switch).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.swipe_switch).getVisibility());
        await(() -> "".equals(d.orders.get("1003")));
    }

    @Test
    public void settingsStoredOnTheServerFillTheControlsWhenTheScreenOpensAgain() {
        // Both screens come from one MainActivity, so the second can fill its controls only from
        // what the server stored.
        MainActivity main = member();
        CarSettings first = open(R.id.btn_setting, CarSettings.class, main);
        first.findViewById(R.id.btn_zhendong).performClick();
        EditText speed = first.findViewById(R.id.ed_overSpeed);
        speed.requestFocus();
        speed.setText("45");
        // Focusing ed_backTime takes focus from ed_overSpeed and sends 45 under 1003.
        first.findViewById(R.id.ed_backTime).requestFocus();
        Store.Device d = server.store.device(IMEI1);
        await(() -> "45".equals(d.orders.get("1003")) && "1".equals(d.orders.get("1026")));

        CarSettings again = open(R.id.btn_setting, CarSettings.class, main);
        // The reopened screen shows the stored speed and the switch state sent earlier; duandian
        // was never turned on here, and the phone number was never set.
        await(() -> text(again, R.id.ed_overSpeed).equals("45"));
        assertTrue(((SwitchButton) again.findViewById(R.id.btn_zhendong)).isOn());
        assertFalse(((SwitchButton) again.findViewById(R.id.btn_duandian)).isOn());
        assertEquals("", text(again, R.id.ed_telNum));
    }

    @Test
    public void deviceDetailsShowTheStoredDevice() {
        DeviceDetails details = open(R.id.btn_myDeviceInfo, DeviceDetails.class, member());
        await(() -> text(details, R.id.tv_imei).equals(IMEI1));
        Store.Device d = server.store.device(IMEI1);
        // terId and type code are fixed values of the stored device; the other fields are compared
        // with d's fields.
        assertEquals("101", text(details, R.id.tv_terId));
        assertEquals(d.terName, text(details, R.id.tv_terName));
        assertEquals("EVT-GPS", text(details, R.id.tv_terTypeCode));
        assertEquals(d.mobile, text(details, R.id.tv_mobile));
        assertEquals("开通", text(details, R.id.tv_isOpenLogin));
        assertEquals(d.expireTime, text(details, R.id.tv_expireTime));
    }

    @Test
    public void memberDetailsShowTheAccountAndChangesMadeInChangeUserShowOnReturn() {
        // The controller is kept because the test pauses and resumes this screen at the end.
        ActivityController<MemberDetailActivity> c = follow(member(), R.id.ib_my, MemberDetailActivity.class);
        MemberDetailActivity detail = c.get();
        await(() -> text(detail, R.id.tv_userName).equals("张三"));
        assertEquals("13800000000", text(detail, R.id.tv_userPhone));

        ChangeUser change = follow(detail, R.id.btn_changeUser, ChangeUser.class).get();
        // ChangeUser gets the account as a MemberDetail in extra "md" and fills its fields from
        // it.
        assertEquals("张三", ((MemberDetail) change.getIntent().getSerializableExtra("md")).getUserName());
        EditText name = change.findViewById(R.id.ed_userName);
        EditText phone = change.findViewById(R.id.ed_phone);
        assertEquals("13800000000", phone.getText().toString());
        name.setText("");
        // An empty name is refused on the screen itself, which is why the toast is asserted
        // without await.
        change.findViewById(R.id.btn_change).performClick();
        assertEquals("请填写用户名手机号!", toastText());
        name.setText("李四");
        phone.setText("13900000001");
        change.findViewById(R.id.btn_change).performClick();
        await(() -> "修改成功".equals(toastText()));
        assertEquals("李四", server.store.account("demo").userName);

        // The new name shows only after pause and resume, so the detail screen reloads the account
        // on resume.
        c.pause().resume();
        await(() -> text(detail, R.id.tv_userName).equals("李四"));
        assertEquals("13900000001", text(detail, R.id.tv_userPhone));
    }

    /**
     * Sets all three fields and submits; the refusal test reuses one screen across several calls.
     */
    private static void fill(ChangePwdActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.ed_oldPwd)).setText(old);
        ((EditText) a.findViewById(R.id.ed_newPwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.ed_rePwd)).setText(again);
        a.findViewById(R.id.btn_changePwd).performClick();
    }

    @Test
    public void changePasswordStoresTheNewOneAndTheCachedUserFollows() {
        ChangePwdActivity a = open(R.id.btn_changePassword, ChangePwdActivity.class, member());
        // "123456" is the account's stored password, so this change should be accepted.
        fill(a, "123456", "abc789", "abc789");
        await(() -> "密码修改成功".equals(toastText()));
        assertEquals("abc789", server.store.account("demo").password);
        // A success updates the cached user as well as the server and closes the screen.
        assertEquals("abc789", CacheCenter.getCurrentUser().getUserpwd());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordRefusesEmptyOrUnequalEntriesAndAWrongOldPassword() {
        ChangePwdActivity a = open(R.id.btn_changePassword, ChangePwdActivity.class, member());
        // The first two refusals are decided on the screen, with no await; only the wrong old
        // password needs the server, and after it both stored and cached passwords are unchanged
        // and the screen stays open.
        fill(a, "123456", "", "");
        assertEquals("请填写完整!", toastText());
        fill(a, "123456", "abc789", "abc780");
        assertEquals("两次输入的新密码不一致!", toastText());
        fill(a, "111111", "abc789", "abc789");
        await(() -> "原密码错误".equals(toastText()));
        assertEquals("123456", server.store.account("demo").password);
        assertEquals("123456", CacheCenter.getCurrentUser().getUserpwd());
        assertFalse(a.isFinishing());
    }

    @Test
    public void productIntroductionAndAboutUsShow() {
        MainActivity main = member();
        ShowProducts products = open(R.id.btn_introduce, ShowProducts.class, main);
        // Both plain pages are checked only for their titles and, for About, the version line.
        assertEquals("产品介绍", text(products, R.id.base_title));
        AboutUsActivity about = open(R.id.btn_about, AboutUsActivity.class, main);
        assertEquals("关于我们", text(about, R.id.base_title));
        assertEquals("版本号: 1", text(about, R.id.tv_version));
    }

    @Test
    public void logoutAfterConfirmingClosesPushOnTheServerAndOpensLogin() {
        MainActivity main = member();
        // The click opens a confirmation dialog first, so nothing has been started yet.
        main.findViewById(R.id.btn_loginOut).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button queued before the started intent is read; the server
        // then records push as "close".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        await(() -> "close".equals(server.store.account("demo").push));
    }
}
