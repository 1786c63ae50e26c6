/*
 * Tests the map activity FindMapFragment, its more popup, the new-fence screen DoWeilan, the fence
 * list WeiLan and track playback in GuijiRecord, all through Robolectric with the AMap views
 * against the server from AppTest. openMap is the common entry point. It opens MyList and clicks
 * the row of the requested device, builds the map from the started intent, and can feed it a
 * location fix. It then waits for the title, the map's 1 s start and every queued Volley request.
 * The other helpers read the map through its overlays, info window and projection. fences asks the
 * server over HTTP, so assertions check what was stored rather than what a screen shows.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.android.volley.RequestQueue;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.example.testdelan.NativeDialog;
import com.quavelix.Housekeeper.record.GuijiRecord;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.FindMapFragment;
import com.quavelix.Housekeeper.ui.chekuang.WeiLan;
import com.quavelix.Housekeeper.ui.myinfo.MyList;
import com.quavelix.Housekeeper.ui.weilan.DoWeilan;
import com.quavelix.Housekeeper.utils.ChangeMapUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Store;

/** The map, its "more" popup, a new fence, the fence list and track playback. */
public class MapTest extends AppTest {
    /**
     * The seed devices; in these tests IMEI1 belongs to terminal 101 and IMEI2 to terminal 102.
     */
    static final String IMEI1 = "861234567890001", IMEI2 = "861234567890002";

    static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.view_maps)).getMap();
    }

    /**
     * Keeps the map's overlays of the given type, in the order the map returns them.
     */
    static <T> List<T> overlays(Activity a, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : map(a).getOverlays()) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms, running delayed posts that fall due in that
        // time, which a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Sends a single event at pixel (x, y) of v, with the current uptime as both its down time
        // and event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tap(View v, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** The terminal's fences as the server lists them. */
    JSONArray fences(int terId) throws Exception {
        // Asks the server directly rather than through the app, so the result is the stored fence
        // list.
        try (InputStream in = new URL("http://localhost:" + server.port() + "/TerFence/GetListByTerId?terid=" + terId).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject fence(JSONArray list, int i) throws Exception {
        // Each entry's Fence field is itself a JSON string, so it is parsed a second time.
        return new JSONObject(list.getJSONObject(i).getString("Fence"));
    }

    /** Opens the map from the device's row in MyList (past the map's 1 s start). */
    FindMapFragment openMap(String imei, boolean gps) {
        if (gps) {
            // Permissions are granted before the activity exists so that it can start location
            // updates; without gps, the map runs with no fix.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        MyList list = Robolectric.buildActivity(MyList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.my_list_recyclerview);
        // Waits for the four seed devices. The list is then measured and laid out by hand, 480 by
        // 2000 px, so that a row holder exists for the click.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        // The row's position is the device's index in the server list, so this relies on the list
        // showing devices in server order.
        rows.findViewHolderForAdapterPosition(server.store.devices.indexOf(server.store.device(imei))).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        FindMapFragment a = Robolectric.buildActivity(FindMapFragment.class, intent).setup().get();
        if (gps) {
            // A GPS fix (WGS-84) from the location manager; the location SDK gives it in map coordinates.
            LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location("gps");
            fix.setLatitude(22.54);
            fix.setLongitude(114.06);
            fix.setAltitude(10);
            fix.setAccuracy(5);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            // Each round sends the fix again with the current times, until the map reports a
            // my-location.
            await(() -> {
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(fix);
                idleFor(200);
                return map(a).getMyLocation() != null;
            });
        }
        // The title becomes the IMEI once the device reply has arrived.
        await(() -> imei.contentEquals(a.getTitle()));
        // Runs past the map's 1 s delayed start.
        idleFor(1000);
        // The fence query follows the device's reply: its answer is handled before the test goes on.
        try {
            // Reads the map's private Volley queue by reflection, so renaming that field breaks
            // this helper.
            Field queue = FindMapFragment.class.getDeclaredField("mQueue");
            queue.setAccessible(true);
            RequestQueue q = (RequestQueue) queue.get(a);
            await(() -> {
                int[] pending = {0};
                // The filter counts the queued requests and always returns false, so nothing is
                // cancelled; a count of 0 means the queue is empty.
                q.cancelAll(r -> pending[0]++ < 0);
                return pending[0] == 0;
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return a;
    }

    /** Taps the device marker until its info window shows the address (both replies are in). */
    static void showInfo(Activity a) {
        MapView view = a.findViewById(R.id.view_maps);
        List<Marker> markers = map(a).getMapScreenMarkers();
        // The last screen marker is taken to be the device's, and its screen point comes from its
        // position through the projection.
        Point p = map(a).getProjection().toScreenLocation(markers.get(markers.size() - 1).getPosition());
        await(() -> {
            // Taps 5 px above the marker's anchor. The tap repeats because the address appears
            // only after both the device reply and the address reply are in.
            tap(view, p.x, p.y - 5);
            return info(a, R.id.tv_addr).startsWith("地址:广东");
        });
    }

    static String info(Activity a, int id) {
        View window = ((MapView) a.findViewById(R.id.view_maps)).getInfoWindow();
        // Reads the window the map is showing at this moment, so callers run showInfo first.
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    static int icon(FindMapFragment a, int id) {
        View window = ((MapView) a.findViewById(R.id.view_maps)).getInfoWindow();
        // Returns the resource id the drawable was created from, which tests compare with the
        // expected icon.
        return shadowOf(((ImageView) window.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mapShowsTheDevicesInfoWindowRefreshesAndMovesToTheDeviceAndToMe() {
        // Opened with a fix. The seed device is at 85% battery, moving at 25.5 km/h, so its still
        // span reads 0 minutes.
        FindMapFragment a = openMap(IMEI1, true);
        showInfo(a);
        assertEquals(IMEI1, info(a, R.id.tv_imei));
        assertEquals("85%", info(a, R.id.tv_pow));
        assertEquals("地址:广东省深圳市福田区福中三路市民中心", info(a, R.id.tv_addr));
        assertEquals("行驶", info(a, R.id.tv_runStatusName));
        assertEquals("GPS", info(a, R.id.tv_locateTypeName));
        assertEquals("25.5Km/h", info(a, R.id.tv_speed));
        assertEquals("0分钟", info(a, R.id.tv_stopTimeSpan));
        assertEquals(R.drawable.signal01, icon(a, R.id.iv_signal));
        assertEquals(R.drawable.better01, icon(a, R.id.iv_powState));
        assertNoPasswordInAUrl();

        // The location SDK keeps its last fix for getLastKnownLocation on its own thread.
        await(() -> {
            // The click repeats until the zoom reaches 18, the level used when centring on my
            // position.
            a.findViewById(R.id.btn_wodeweizhi).performClick();
            return map(a).getCameraPosition().zoom == 18;
        });
        LatLng me = map(a).getCameraPosition().target;
        // The camera lands exactly on the map's my-location, which lies within 0.01 of the fix's
        // latitude, 22.54, once it is in map coordinates.
        assertEquals(map(a).getMyLocation().getLatitude(), me.latitude, 1e-9);
        assertEquals(22.54, me.latitude, 0.01);
        a.findViewById(R.id.btn_shebeiweizhi).performClick();
        // The device button centres the device's stored position at zoom 17.
        assertEquals(new LatLng(22.5431, 114.0579), map(a).getCameraPosition().target);
        assertEquals(17f, map(a).getCameraPosition().zoom, 0);

        // Lowering the stored battery to 65% and refreshing should change the text and switch the
        // icon from better01 to better02.
        server.store.device(IMEI1).powerRate = 65;
        a.getBtnRight().performClick();
        // The refresh waits for the map's 1 s delay before its request.
        idleFor(1000);
        await(() -> {
            showInfo(a);
            return info(a, R.id.tv_pow).equals("65%");
        });
        assertEquals(R.drawable.better02, icon(a, R.id.iv_powState));
    }

    @Test
    public void signalBatteryIconsAndStillSpanFollowTheDevice() {
        // A still device's span counts from its StopTime: whole minutes under an hour, whole days past one.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // 25 min 30 s ago counts down to 25 whole minutes. The other device has been still for 3
        // days and 1 hour, which counts as 3 whole days.
        server.store.device(IMEI2).stopTime = f.format(new Date(now - 25 * 60000L - 30000));
        server.store.device("861234567890003").stopTime = f.format(new Date(now - 3 * 86400000L - 3600000));
        FindMapFragment a = openMap(IMEI2, false);
        showInfo(a);
        assertEquals(R.drawable.signal03, icon(a, R.id.iv_signal));
        assertEquals(R.drawable.better03, icon(a, R.id.iv_powState));
        assertEquals("25分钟", info(a, R.id.tv_stopTimeSpan));
        // A second map activity for another device, read through its own info window.
        FindMapFragment b = openMap("861234567890003", false);
        showInfo(b);
        assertEquals(R.drawable.signal06, icon(b, R.id.iv_signal));
        assertEquals(R.drawable.better05, icon(b, R.id.iv_powState));
        assertEquals("3天", info(b, R.id.tv_stopTimeSpan));
    }

    @Test
    public void oneKeyFenceAddsThenCancelsOnTheServerAndTheMap() throws Exception {
        FindMapFragment a = openMap(IMEI1, false);
        Button button = a.findViewById(R.id.btn_yijianweilan);
        button.performClick();
        // The circle appears only after the server has confirmed the add.
        await(() -> overlays(a, Circle.class).size() == 1);
        assertEquals("添加围栏成功", toastText());
        assertEquals("取消围栏", button.getText().toString());
        Circle circle = overlays(a, Circle.class).get(0);
        // The one-key fence is a 300 m circle centred on the device, stored with alarm type 2 and
        // named after the IMEI.
        assertEquals(300, circle.getRadius(), 0);
        assertEquals(22.5431, circle.getCenter().latitude, 1e-9);
        JSONArray list = fences(101);
        assertEquals(1, list.length());
        assertEquals(2, list.getJSONObject(0).getInt("AlarmType"));
        assertEquals(IMEI1, fence(list, 0).getString("Name"));
        // MRegion holds the longitude, then the latitude, then the radius after a semicolon.
        assertEquals("114.0579,22.5431;300", fence(list, 0).getString("MRegion"));

        // The same button now cancels: it deletes the fence on the server and removes the circle.
        button.performClick();
        await(() -> overlays(a, Circle.class).isEmpty());
        assertEquals("删除围栏成功", toastText());
        assertEquals("一键围栏", button.getText().toString());
        assertEquals(0, fences(101).length());
    }

    @Test
    public void anExistingFenceIsFoundOnOpeningByTheDevicesName() throws Exception {
        // Two fences on terminal 101. Only the one named after the IMEI counts as the one-key
        // fence, and the other must be left alone.
        assertTrue(ServiceCenter.addFence(101, "家", "114.05,22.54;500", 0, IMEI1, "123456").isSuccess());
        assertTrue(ServiceCenter.addFence(101, IMEI1, "114.0579,22.5431;300", 2, IMEI1, "123456").isSuccess());
        FindMapFragment a = openMap(IMEI1, false);
        Button button = a.findViewById(R.id.btn_yijianweilan);
        await(() -> overlays(a, Circle.class).size() == 1);
        // On opening, the map found the existing fence by its name and shows the cancel label.
        assertEquals("取消围栏", button.getText().toString());

        button.performClick();
        await(() -> "一键围栏".equals(button.getText().toString()));
        JSONArray left = fences(101);
        assertEquals(1, left.length());
        // Cancelling deleted only the fence named after the device.
        assertEquals("家", fence(left, 0).getString("Name"));

        // A device reply slower than the map's 1 s start: the query still goes with its terminal and IMEI.
        assertTrue(ServiceCenter.addFence(101, IMEI1, "114.0579,22.5431;300", 2, IMEI1, "123456").isSuccess());
        // Built with only a position, unlike the intent that MyList starts.
        Intent intent = new Intent(a, FindMapFragment.class).putExtra("lat", 22.5431).putExtra("lng", 114.0579);
        FindMapFragment slow;
        // While this lock is held for the map's 1 s start, server work that synchronises on the
        // store waits, so the device reply arrives after the start.
        synchronized (server.store) {
            slow = Robolectric.buildActivity(FindMapFragment.class, intent).setup().get();
            idleFor(1000);
        }
        // Once the lock is released, the late reply still leads to the fence query and its circle.
        await(() -> overlays(slow, Circle.class).size() == 1);
        assertEquals("取消围栏", ((Button) slow.findViewById(R.id.btn_yijianweilan)).getText().toString());
    }

    @Test
    public void morePopupOpensNavigationNewFenceFenceListAndTrack() {
        // Without a location fix, navigation (which starts from my position) waits for one.
        FindMapFragment nofix = openMap(IMEI1, false);
        // Without a fix, the navigation entry only shows a toast and opens no choice dialog.
        nofix.findViewById(R.id.btn_gengduogongneng).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_zhuizongdaohang).performClick();
        assertEquals("正在定位，请稍后", toastText());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NativeDialog);

        FindMapFragment a = openMap(IMEI1, true);
        a.findViewById(R.id.btn_gengduogongneng).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();

        menu.findViewById(R.id.btn_xinzengweilan).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DoWeilan.class.getName(), intent.getComponent().getClassName());
        // The new-fence screen opens centred on the device's latitude, carried in the intent.
        assertEquals(22.5431, intent.getDoubleExtra("lat", 0), 0);
        menu.findViewById(R.id.btn_weilanliebiao).performClick();
        assertEquals(WeiLan.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btn_guijihuifang).performClick();
        assertEquals(GuijiRecord.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btn_zhuizongdaohang).performClick();
        // With a fix, the same entry shows the choice dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NativeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Both destinations are the device's position (GCJ-02): Baidu's converted to BD-09, Gaode's as it is.
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The first choice's destination ends with the position converted by gaoDeToBaidu, written
        // latitude first; the call takes longitude first and returns longitude at index 0.
        choices.getChildAt(0).performClick();
        Uri baidu = shadowOf(a).getNextStartedActivity().getData();
        double[] bd = new ChangeMapUtil().gaoDeToBaidu(114.0579, 22.5431);
        assertTrue(baidu.getQueryParameter("destination").endsWith("|latlng:" + bd[1] + "," + bd[0]));
        choices.getChildAt(1).performClick();
        Uri gaode = shadowOf(a).getNextStartedActivity().getData();
        // The second choice passes the position unchanged, as dlat and dlon.
        assertEquals("22.5431", gaode.getQueryParameter("dlat"));
        assertEquals("114.0579", gaode.getQueryParameter("dlon"));
    }

    @Test
    public void newFenceAtTheTappedCentreGoesToTheChosenDeviceAndShowsOnTheMap() throws Exception {
        // The stop time is set before the screen opens, so the info window shows it.
        Store.Device d = server.store.device(IMEI2);
        d.stopTime = "2026-12-15 15:30:00";
        // Makes IMEI2 the current device; DoWeilan resolves it to terminal 102 and stores that as
        // terId.
        MainActivity.editor.putString("IMEI", IMEI2).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoWeilan.class)
                .putExtra("lat", d.lat).putExtra("lng", d.lng);
        DoWeilan a = Robolectric.buildActivity(DoWeilan.class, intent).setup().get();
        // The chosen (second) device's terminal, not the list's first.
        await(() -> MainActivity.preferences.getInt("terId", 0) == 102);
        idleFor(1000);
        // The device's marker shows its details, an afternoon time on the 24-hour clock.
        showInfo(a);
        assertEquals(IMEI2, info(a, R.id.tv_imei));
        // Shown as month/day and a 24-hour time.
        assertEquals("12/15 15:30", info(a, R.id.tv_stopTime));
        MapView view = a.findViewById(R.id.view_maps);
        // A point 40 px right of and 30 px above the centre; the map position the projection gives
        // for it is the coordinate the tap must select.
        Point p = new Point(view.getWidth() / 2 + 40, view.getHeight() / 2 - 30);
        LatLng centre = map(a).getProjection().fromScreenLocation(p);
        tap(view, p.x, p.y);
        assertEquals("选中的坐标：" + centre.longitude + "," + centre.latitude, toastText());

        a.findViewById(R.id.btn_add).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        ((EditText) form.findViewById(R.id.ed_name)).setText("学校");
        ((SeekBar) form.findViewById(R.id.seekbar)).setProgress(4);
        ((RadioButton) form.findViewById(R.id.radio_out)).setChecked(true);
        // Progress 4 gives the 200 m radius, and radio_out sends alarm type 0. The form's buttons
        // are tapped with touch events.
        tap(form.findViewById(R.id.btn_ok), 0, 0);
        assertFalse(popup.isShowing());
        await(() -> overlays(a, Circle.class).size() == 1);
        assertEquals("添加围栏成功", toastText());
        // The circle sits exactly on the tapped position.
        assertEquals(centre, overlays(a, Circle.class).get(0).getCenter());
        assertEquals(200, overlays(a, Circle.class).get(0).getRadius(), 0);
        JSONArray list = fences(102);
        assertEquals(1, list.length());
        assertEquals("学校", fence(list, 0).getString("Name"));
        assertEquals(0, list.getJSONObject(0).getInt("AlarmType"));
        assertEquals(centre.longitude + "," + centre.latitude + ";200", fence(list, 0).getString("MRegion"));
        // Nothing was sent to terminal 101.
        assertEquals(0, fences(101).length());

        a.findViewById(R.id.btn_add).performClick();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Cancel closes the form and sends nothing, so the server still holds one fence.
        tap(again.getContentView().findViewById(R.id.btn_cancel), 0, 0);
        assertFalse(again.isShowing());
        assertEquals(1, fences(102).length());

        // A second fence is sent with the type its popup shows (进围栏报警, checked on opening), not the first's.
        a.findViewById(R.id.btn_add).performClick();
        View second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) second.findViewById(R.id.ed_name)).setText("菜市场");
        RadioButton in = second.findViewById(R.id.radio_in);
        assertTrue(in.isChecked());
        // radio_in is already checked when the popup opens, and clicking it keeps it checked, so
        // this fence is sent as type 1 even though the first used type 0.
        in.performClick();
        tap(second.findViewById(R.id.btn_ok), 0, 0);
        await(() -> overlays(a, Circle.class).size() == 2);
        list = fences(102);
        assertEquals("菜市场", fence(list, 1).getString("Name"));
        assertEquals(1, list.getJSONObject(1).getInt("AlarmType"));
    }

    @Test
    public void newFenceScreenTakesATapBeforeItsMarkerAndAnAccountWithoutDevices() {
        // With no devices, the screen must not store a terminal.
        server.store.devices.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoWeilan.class)
                .putExtra("lat", 22.5431).putExtra("lng", 114.0579);
        DoWeilan a = Robolectric.buildActivity(DoWeilan.class, intent).setup().get();
        MapView view = a.findViewById(R.id.view_maps);
        // A tap before any marker exists still selects a coordinate.
        tap(view, view.getWidth() / 2, view.getHeight() / 2);
        assertTrue(toastText().startsWith("选中的坐标："));
        // The device reply (an empty list) is handled before a task queued after it on the same executor.
        AtomicBoolean queued = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time, in order, so once this task has run the device
        // task queued before it has finished; the idle below then runs its posted result.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> queued.set(true));
        await(queued::get);
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(1000);
        // With an empty device list, terId stays at its default of 0.
        assertEquals(0, MainActivity.preferences.getInt("terId", 0));
    }

    @Test
    public void fenceListShowsTheFencesRefreshesOnPullAndDeletesOnLongPress() throws Exception {
        // The map stores the terminal it shows; the list is opened from there.
        MainActivity.editor.putInt("terId", 101).commit();
        // The list reads terId 101 from preferences, so it shows this fence.
        ServiceCenter.addFence(101, "家", "114.05,22.54;100", 0, IMEI1, "123456");
        WeiLan a = Robolectric.buildActivity(WeiLan.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv_weilan);
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("家", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("出围栏报警", ((TextView) row.findViewById(R.id.tv_alarmType)).getText().toString());
        // The 100 m radius is read from the part of MRegion after the semicolon.
        assertEquals("圆形(围栏半径:100米)", ((TextView) row.findViewById(R.id.tv_radius)).getText().toString());

        ServiceCenter.addFence(101, "公司", "114.06,22.55;500", 2, IMEI1, "123456");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_weilan);
        // A downward drag from y 50 to y 400 starts the refresh spinner.
        touch(swipe, MotionEvent.ACTION_DOWN, 100, 50);
        touch(swipe, MotionEvent.ACTION_MOVE, 100, 80);
        touch(swipe, MotionEvent.ACTION_MOVE, 100, 400);
        touch(swipe, MotionEvent.ACTION_UP, 100, 400);
        assertTrue(swipe.isRefreshing());
        // The pull calls the listener when the spinner's animation ends; Robolectric draws no frames.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> rows.getChildCount() == 2);
        assertFalse(swipe.isRefreshing());
        // Type 2 shows the combined in-and-out label.
        assertEquals("进出围栏报警", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_alarmType)).getText().toString());

        // A long press on the first row asks for confirmation, and the positive button deletes
        // that fence on the server and in the list.
        rows.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "删除围栏成功".equals(toastText()) && rows.getChildCount() == 1);
        assertEquals("公司", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        JSONArray left = fences(101);
        assertEquals(1, left.length());
        assertEquals("公司", fence(left, 0).getString("Name"));
    }

    @Test
    public void trackPlaysBackAsALineWithAMarkerSteppingAlongIt() {
        MainActivity.editor.putString("IMEI", IMEI1).commit();
        // The reply comes before the map's first layout.
        ActivityController<GuijiRecord> controller = Robolectric.buildActivity(GuijiRecord.class).create();
        GuijiRecord a = controller.get();
        await(() -> overlays(a, Polyline.class).size() == 1);
        // Making the activity visible lays out the map, after which the camera fits the line.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        List<double[]> track = server.store.device(IMEI1).track;
        List<LatLng> line = overlays(a, Polyline.class).get(0).getPoints();
        assertEquals(track.size(), line.size());
        Rect span = null;
        for (int i = 0; i < track.size(); i++) {
            // Each stored point is [lat, lng], and the points appear on the line in the same
            // order.
            assertEquals(new LatLng(track.get(i)[0], track.get(i)[1]), line.get(i));
            Point p = map(a).getProjection().toScreenLocation(line.get(i));
            // The first point seeds the bounding box, and union then grows it to take in each
            // later point.
            span = span == null ? new Rect(p.x, p.y, p.x, p.y) : span;
            span.union(p.x, p.y);
        }
        // The camera fits the line to the laid-out map (less its 60 px padding).
        View view = a.findViewById(R.id.view_maps);
        // The line must span more than half the map's shorter side, which shows the camera has
        // zoomed to fit it.
        assertTrue(span.toString(), Math.max(span.width(), span.height()) > Math.min(view.getWidth(), view.getHeight()) / 2);
        Marker marker = overlays(a, Marker.class).get(0);
        assertEquals(line.get(0), marker.getPosition());
        // The marker moves one point every 500 ms.
        idleFor(500);
        assertEquals(line.get(1), marker.getPosition());
        // After enough time for every step, the marker rests on the last point.
        idleFor(500L * track.size());
        assertEquals(line.get(track.size() - 1), marker.getPosition());
    }
}
