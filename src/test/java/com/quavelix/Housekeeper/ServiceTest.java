/*
 * Checks the service tab of the main screen and what its buttons start, and calls ChangeMapUtil
 * and ServiceCenter directly for coordinate conversion and distance sorting. serviceTab() builds
 * MainActivity, switches tab and runs queued main-thread work. next() takes started intents one at
 * a time, so each test reads them in the order its clicks produced them. row() lays a list out
 * before reading a child. ChangeMapUtil results are {lng, lat}, so index 1 is the latitude
 * wherever a converted point is passed on.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testdelan.NativeDialog;
import com.quavelix.Housekeeper.bean.ServiceNetWork;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.news.NewsContent;
import com.quavelix.Housekeeper.ui.weixiu.WeixiuListActivity;
import com.quavelix.Housekeeper.utils.ChangeMapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** News, the ad carousel, web site / call / QQ, and service points. */
public class ServiceTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent next() {
        // Each call removes the intent it returns and gives null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static MainActivity serviceTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Row i of a list, after laying the list out. */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children follow adapter positions only while the list is unscrolled, which holds for a
        // freshly laid-out list.
        return list.getChildAt(i);
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.base_title)).getText().toString();
    }

    @Test
    public void newsOfTheUsersAgentAreListedAndATapOpensThePage() {
        MainActivity main = serviceTab();
        RecyclerView list = main.findViewById(R.id.recyclerView_page);
        await(() -> list.getAdapter() != null);
        // Three news items exist for this user's agent; with news present, the built-in article
        // view stays hidden.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.scrollView_news).getVisibility());
        // Each news row is itself a TextView holding the title.
        TextView second = (TextView) row(list, 1);
        assertEquals("新国标电动自行车上路须知", second.getText().toString());

        second.performClick();
        NewsContent page = Robolectric.buildActivity(NewsContent.class, next()).setup().get();
        assertEquals("新国标电动自行车上路须知", title(page));
        WebView web = page.findViewById(R.id.wv_news);
        assertEquals("http://www.company.example/news/2.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutNewsTheThreeBuiltInArticlesShowAndOpen() {
        // Changing the cached user's agent before the tab loads leaves no news, which switches the
        // tab to its three built-in articles.
        CacheCenter.getCurrentUser().setAgentID(4);
        MainActivity main = serviceTab();
        View builtIn = main.findViewById(R.id.scrollView_news);
        await(() -> builtIn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView_page).getVisibility());

        main.findViewById(R.id.news_2).performClick();
        Intent intent = next();
        assertEquals(NewsContent.class.getName(), intent.getComponent().getClassName());
        // Built-in articles carry a fixed title and url as extras for NewsContent.
        assertEquals("论保养电池的正确姿势", intent.getStringExtra("title"));
        assertEquals("http://www.qqddc.com/html/news/201208/news_24960.html", intent.getStringExtra("url"));
    }

    @Test
    public void carouselRotatesTheSlidesAndShowsAPlaceholderForAnImageThatCantLoad() {
        MainActivity main = serviceTab();
        ViewGroup carousel = main.findViewById(R.id.crs);
        // The carousel's first child is the image, its second the caption.
        ImageView image = (ImageView) carousel.getChildAt(0);
        TextView caption = (TextView) carousel.getChildAt(1);
        assertEquals("测试tile0", caption.getText().toString());
        await(() -> image.getDrawable() != null);
        // The slide's image cannot be loaded, so the placeholder is set; getCreatedFromResId tells
        // which resource the drawable came from.
        assertEquals(R.drawable.carousel_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Three seconds move one slide on; twelve more bring back the first, so fifteen seconds is
        // a whole number of rotations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("测试tile1", caption.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("测试tile0", caption.getText().toString());
    }

    @Test
    public void webSiteCallAndQQButtons() {
        MainActivity main = serviceTab();
        main.findViewById(R.id.btn_web).performClick();
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.company.example"), web.getData());

        // The service button shows the number in a confirmation dialog; only the positive button
        // starts the call.
        main.findViewById(R.id.btn_kefu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("4000000000", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());

        main.findViewById(R.id.btn_qq).performClick();
        // Robolectric's package manager has no QQ installed, so the button shows this toast
        // instead of starting it.
        assertEquals("您的手机暂未安装QQ客户端！", toastText());
    }

    @Test
    public void servicePointsAreListedNearestFirstWithCallAndNavigation() {
        // Granting these up front lets location and calling run without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        MainActivity main = serviceTab();
        // Two service buttons each start WeixiuListActivity; both intents are taken in order so
        // the third click's intent is the one built into the screen.
        main.findViewById(R.id.btn_weixiu).performClick();
        main.findViewById(R.id.btn_yiyuanbutai).performClick();
        assertEquals(WeixiuListActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(WeixiuListActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.btn_bianjiechongdian).performClick();
        WeixiuListActivity screen = Robolectric.buildActivity(WeixiuListActivity.class, next()).setup().get();
        // A GPS fix in Shenzhen; the location SDK takes it after a few seconds.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAltitude(20);
        fix.setSpeed(1);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix carries altitude, speed, accuracy, time and a satellite count, like a full GPS
        // reading.
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        RecyclerView list = screen.findViewById(R.id.rv_weixiu);
        // Each poll advances the clock a second and sends the fix again, so a fix sent before the
        // location layer listens is not the only one; the loop ends once the list has an adapter.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(lm).simulateLocation(fix);
            return list.getAdapter() != null;
        });
        assertEquals("服务网点", title(screen));
        // Expected order from that fix, nearest first; tv_distance holds a plain integer, and each
        // value must be no smaller than the one before.
        String[] names = {"福田维修点", "车公庙充电站", "罗湖维修点", "南山电池服务站"};
        int last = -1;
        for (int i = 0; i < names.length; i++) {
            View r = row(list, i);
            assertEquals(names[i], ((TextView) r.findViewById(R.id.tv_netWorkName)).getText().toString());
            int distance = Integer.parseInt(((TextView) r.findViewById(R.id.tv_distance)).getText().toString());
            assertTrue(distance >= last);
            last = distance;
        }

        View first = row(list, 0);
        // The call button confirms with the point's phone number and calls it on the positive
        // button.
        first.findViewById(R.id.btn_call).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("075520000001", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("tel:075520000001"), next().getData());

        // The address button opens a NativeDialog whose buttons are children of its content's
        // first child; the one at index 1 starts the map app by package.
        first.findViewById(R.id.btn_adress).performClick();
        Dialog nav = ShadowDialog.getLatestDialog();
        assertTrue(nav instanceof NativeDialog);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) nav.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        Intent gaode = next();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // The destination is the point's position after bdToGaoDe, whose result is {lng, lat}, so
        // dlat is checked against end[1] and dlon against end[0].
        double[] end = ChangeMapUtil.bdToGaoDe(22.5493, 114.0662);
        Uri route = gaode.getData();
        assertEquals(end[1], Double.parseDouble(route.getQueryParameter("dlat")), 1e-9);
        assertEquals(end[0], Double.parseDouble(route.getQueryParameter("dlon")), 1e-9);
        assertEquals("深圳市福田区深南中路1001号", route.getQueryParameter("dname"));
    }

    @Test
    public void coordinateConversionMatchesKnownValues() {
        // Published test values of the BD-09 <-> GCJ-02 formulas; both results are {lng, lat}.
        double[] gd = ChangeMapUtil.bdToGaoDe(39.915, 116.404);
        // bdToGaoDe takes (lat, lng) while gaoDeToBaidu takes (lng, lat); both return {lng, lat},
        // and the 1e-12 delta pins the exact formulas.
        assertEquals(116.39762729119315, gd[0], 1e-12);
        assertEquals(39.90865673957631, gd[1], 1e-12);
        double[] bd = new ChangeMapUtil().gaoDeToBaidu(116.404, 39.915);
        assertEquals(116.41036949371029, bd[0], 1e-12);
        assertEquals(39.92133699351021, bd[1], 1e-12);
        // Beijing railway station: BD-09 (39.90851, 116.43351) is GCJ-02 (39.90245, 116.42703).
        double[] station = ChangeMapUtil.bdToGaoDe(39.90851, 116.43351);
        // A delta of 1e-4 degrees, roughly ten metres, allows for the reference point being given
        // to five decimals.
        assertEquals(116.42703, station[0], 1e-4);
        assertEquals(39.90245, station[1], 1e-4);
    }

    @Test
    public void serverMeasuresEachPointFromTheGivenPositionAndSortsByIt() throws Exception {
        // Standing on the Nanshan point (its map position) puts it first at 0 m.
        double[] nanshan = ChangeMapUtil.bdToGaoDe(22.5291, 113.9366);
        // getServiceNetWorks takes latitude first, so the {lng, lat} pair is passed reversed.
        List<ServiceNetWork> points = ServiceCenter.getServiceNetWorks(nanshan[1], nanshan[0]);
        assertEquals(4, points.size());
        assertEquals("南山电池服务站", points.get(0).getNetworkName());
        assertEquals("0", points.get(0).getDistanceM());
        float[] metres = new float[1];
        int last = 0;
        for (ServiceNetWork p : points) {
            double[] at = ChangeMapUtil.bdToGaoDe(p.getLatitude(), p.getLongitude());
            // distanceBetween writes the distance in metres into metres[0], from the same
            // converted positions the app uses.
            android.location.Location.distanceBetween(nanshan[1], nanshan[0], at[1], at[0], metres);
            int distance = Integer.parseInt(p.getDistanceM());
            // The tolerance is 0.5% plus one metre, allowing for another distance formula and
            // rounding to whole metres; at 3000 m it is 16 m.
            assertEquals(metres[0], distance, metres[0] * 0.005 + 1);
            assertTrue(distance >= last);
            last = distance;
        }
        // Luohu is the farthest of the four points from the Nanshan position, so it sorts last.
        assertEquals("罗湖维修点", points.get(3).getNetworkName());
    }
}
