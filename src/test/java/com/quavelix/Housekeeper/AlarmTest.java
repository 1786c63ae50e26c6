/*
 * Drives the alarm settings screen and the alarm list through Robolectric against the server that
 * AppTest starts, and calls ServiceCenter directly for the rules the server enforces.
 * messageCentre and open are used together. The main activity is built, the test waits until its
 * key tab has stored the device IMEI in preferences, and the message button's started intent is
 * then replayed into a BaojingList. That screen's loading dialog must close before its switches
 * are read. states reads the six switches as a string of 1s and 0s, so one assertion compares a
 * whole row of settings.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavelix.Housekeeper.bean.Warning;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.switchButton.SwitchButton;
import com.quavelix.Housekeeper.ui.baojing.BaojingListActivity;
import com.quavelix.Housekeeper.ui.chekuang.BaojingList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The message centre (alarm settings), the alarm list, and the rules they rest on. */
public class AlarmTest extends AppTest {
    /**
     * The seed device that the key tab selects; tests compare it with the IMEI in preferences and
     * look it up in server.store.
     */
    private static final String IMEI = "861234567890001";
    /**
     * This order fixes each digit's position in states: the first digit is btn_duandian and the
     * last is btn_gonggao, so "110101" means the first, second, fourth and sixth switches are on.
     */
    private static final int[] SWITCHES = {R.id.btn_duandian, R.id.btn_zhendong, R.id.btn_weilan,
            R.id.btn_diya, R.id.btn_qita, R.id.btn_gonggao};

    /** The main screen, once its key tab has stored the current device, and the message centre's intent. */
    private Intent messageCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the message button before this would open the centre with no current device,
        // because the key tab writes IMEI only after its background request returns.
        await(() -> IMEI.equals(MainActivity.preferences.getString("IMEI", "")));
        main.findViewById(R.id.btn_message).performClick();
        // Only the intent is returned, so callers can build as many BaojingList screens from it as
        // they need; the first test reopens the screen this way.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the message centre and waits until its settings request is over. */
    private static BaojingList open(Intent intent) {
        BaojingList list = Robolectric.buildActivity(BaojingList.class, intent).setup().get();
        // Reading the switches before the dialog closes would see their default states, not the
        // server's.
        awaitLoaded();
        return list;
    }

    private static void awaitLoaded() {
        // Holds once the latest dialog exists and is no longer showing, which these screens reach
        // when their request finishes.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String states(BaojingList list) {
        StringBuilder sb = new StringBuilder();
        for (int id : SWITCHES) {
            sb.append(((SwitchButton) list.findViewById(id)).isOn() ? 1 : 0);
        }
        return sb.toString();
    }

    @Test
    public void messageCentreShowsChangesAndSavesTheAlarmSettings() {
        Intent intent = messageCentre();
        BaojingList list = open(intent);
        // The device's seed settings; the switches stay hidden until edit mode is turned on.
        assertEquals("110101", states(list));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_duandian).getVisibility());

        Button change = list.findViewById(R.id.btn_changeSwitch);
        // The first click turns on edit mode, shown by the new button text and the now visible
        // switches; the next click on the same button saves.
        change.performClick();
        awaitLoaded();
        assertEquals("保存设置", change.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_weilan).getVisibility());
        // Toggling the first and third switches turns "110101" into "011101", the row checked
        // after reopening.
        list.findViewById(R.id.btn_duandian).performClick();
        list.findViewById(R.id.btn_weilan).performClick();
        change.performClick();
        await(() -> "设置成功".equals(toastText()));
        assertEquals("更改设置", change.getText().toString());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_weilan).getVisibility());
        // The server keeps eight kinds but the screen shows six switches. The save sets the four
        // switched-on kinds to 1 and leaves CSGJ and LXGJ at 0.
        Map<String, Integer> kinds = server.store.device(IMEI).alarmKinds;
        assertEquals("{DDBJ=0, ZDBJ=1, WLGJ=1, DDLGJ=1, QTGJ=0, CSGJ=0, LXGJ=0, GG=1}", kinds.toString());

        // A fresh screen built from the same intent reads the settings back from the server, so
        // this proves the save reached the server and not only the views.
        assertEquals("011101", states(open(intent)));
    }

    @Test
    public void aRowOrItsButtonOpensTheAlarmsOfItsKindNewestFirst() {
        BaojingList list = open(messageCentre());
        // The GG row's button starts the alarm list with condition GG, the kind code the server
        // uses.
        list.findViewById(R.id.btn_skipGG).performClick();
        assertEquals("GG", shadowOf(list).getNextStartedActivity().getStringExtra("condition"));
        list.findViewById(R.id.layout_zdbj).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BaojingListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ZDBJ", next.getStringExtra("condition"));

        BaojingListActivity alarms = Robolectric.buildActivity(BaojingListActivity.class, next).setup().get();
        ListView lv = alarms.findViewById(R.id.lv_baojing);
        // The adapter is set only when the alarm request returns, so its presence means the list
        // has loaded.
        await(() -> lv.getAdapter() != null);
        ListAdapter rows = lv.getAdapter();
        assertEquals(2, rows.getCount());
        Map<?, ?> first = (Map<?, ?>) rows.getItem(0), second = (Map<?, ?>) rows.getItem(1);
        assertEquals("电动车1 车辆发生震动", first.get("content"));
        // Times are compared as strings; the first being greater than the second means the list is
        // newest first.
        assertTrue(first.get("time").toString().compareTo(second.get("time").toString()) > 0);
        assertEquals(View.GONE, alarms.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void savingOpensExactlyTheListedKindsAndRefusesAnUnknownOne() throws Exception {
        // ServiceCenter takes the current device from preferences, so this line switches it to the
        // second seed device without any screen.
        MainActivity.editor.putString("IMEI", "861234567890002").commit();
        Map<String, Integer> kinds = server.store.device("861234567890002").alarmKinds;

        // The argument is a comma-terminated list of kind codes. Every listed kind becomes 1 and
        // every other kind becomes 0, not only the listed ones.
        assertTrue(ServiceCenter.controlBJ("DDBJ,GG,").getSuccess());
        assertEquals("{DDBJ=1, ZDBJ=0, WLGJ=0, DDLGJ=0, QTGJ=0, CSGJ=0, LXGJ=0, GG=1}", kinds.toString());
        Warning read = ServiceCenter.requestBJ("861234567890002");
        assertEquals(1, read.getStatus_DDBJ());
        assertEquals(0, read.getStatus_ZDBJ());
        assertEquals(1, read.getStatus_GG());

        // An empty list turns every kind off.
        assertTrue(ServiceCenter.controlBJ("").getSuccess());
        assertFalse(kinds.containsValue(1));

        // An unknown code fails the whole request: DDBJ, valid on its own, stays 0 because nothing
        // was applied.
        Warning unknown = ServiceCenter.controlBJ("DDBJ,XYZ,");
        assertFalse(unknown.getSuccess());
        assertEquals("未知的报警类型: XYZ", unknown.getStrMsg());
        assertFalse(kinds.containsValue(1));
    }

    @Test
    public void anEmptyConditionListsEveryAlarmAndAnUnknownKindNone() throws Exception {
        MainActivity.editor.putString("IMEI", IMEI).commit();
        // An empty condition applies no filter, so all eight seed alarms for the current device
        // come back.
        List<Warning> all = ServiceCenter.requestWarnings("");
        assertEquals(8, all.size());
        assertEquals("电动车1 外接电源已断开", all.get(0).getAlarmContent());
        assertEquals(IMEI, all.get(0).getImei());
        // An unknown kind is not an error here; it only gives an empty list.
        assertTrue(ServiceCenter.requestWarnings("XYZ").isEmpty());
    }
}
