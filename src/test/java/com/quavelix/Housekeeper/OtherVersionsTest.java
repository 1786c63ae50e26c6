/*
 * Exercises screens that the main tabs do not open: device authorization by SMS code, a pressure
 * gauge view drawn on its own, and activities built directly to check they start. authorization()
 * builds DeviceSQDetialActivity from a Device whose private jiqiSn is set by reflection.
 * requestCode() captures System.out while a code is requested and reads the six-digit code the
 * server prints, so the tests can submit a right or wrong code. The gauge test renders into a
 * bitmap and finds the pointer by its red pixels.
 */
package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.quavelix.Housekeeper.bean.Device;
import com.quavelix.Housekeeper.ui.EnergyStarActivity;
import com.quavelix.Housekeeper.ui.ErweimaActivity;
import com.quavelix.Housekeeper.ui.shouquan.DeviceQSSQActivity;
import com.quavelix.Housekeeper.ui.shouquan.DeviceSQDetialActivity;
import com.quavelix.Housekeeper.ui.weibao.WeibaoDetailActivity;
import com.quavelix.Housekeeper.ui.weixiu.WeixiuDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Device authorization, the screens of other versions that nothing opens, and the unhosted gauge. */
public class OtherVersionsTest extends AppTest {
    /**
     * The number codes are requested for; the printed SMS line is matched on it.
     */
    private static final String PHONE = "13900000001";

    /** The authorization screen for a device with this SN (the server knows a device's SN as its IMEI). */
    private static DeviceSQDetialActivity authorization(String sn) throws Exception {
        Device device = new Device();
        // jiqiSn is private, so reflection sets it to give the screen the SN under test.
        Field jiqiSn = Device.class.getDeclaredField("jiqiSn");
        jiqiSn.setAccessible(true);
        jiqiSn.set(device, sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSQDetialActivity.class)
                .putExtra("deviceDetail", device);
        return Robolectric.buildActivity(DeviceSQDetialActivity.class, intent).setup().get();
    }

    /** Asks for a code for PHONE and returns the one the server sent (it prints what an SMS would carry). */
    private static String requestCode(DeviceSQDetialActivity sq) {
        // The original stream is kept so the finally block restores it even when await fails;
        // otherwise all later output would go into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // Auto-flush makes each println reach the buffer at once.
        System.setOut(new PrintStream(sms, true));
        try {
            ((EditText) sq.findViewById(R.id.sq_phone)).setText(PHONE);
            sq.findViewById(R.id.sq_get_code).performClick();
            await(() -> "验证码已发送".equals(toastText()));
        } finally {
            System.setOut(out);
        }
        // Group 1 takes exactly six digits after the marker; for a line "SMS to 13900000001: 验证码
        // 123456" it returns "123456".
        Matcher m = Pattern.compile("SMS to " + PHONE + ": 验证码 (\\d{6})").matcher(sms.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void aRequestedCodeAuthorizesTheDevice() throws Exception {
        DeviceSQDetialActivity sq = authorization(MapTest.IMEI1);
        assertEquals("版本号: 1", ((TextView) sq.findViewById(R.id.sq_app_code)).getText().toString());
        // Submit stays disabled until a code is sent; after that, submit is enabled and the code
        // button disabled.
        assertFalse(sq.findViewById(R.id.sq_submit).isEnabled());
        String code = requestCode(sq);
        assertTrue(sq.findViewById(R.id.sq_submit).isEnabled());
        assertFalse(sq.findViewById(R.id.sq_get_code).isEnabled());
        ((EditText) sq.findViewById(R.id.sq_code)).setText(code);
        sq.findViewById(R.id.sq_submit).performClick();
        await(() -> "授权成功".equals(toastText()));
        assertTrue(sq.isFinishing());
    }

    @Test
    public void anEmptyPhoneAWrongCodeOrAnUnknownSnIsRefused() throws Exception {
        DeviceSQDetialActivity sq = authorization(MapTest.IMEI1);
        // With no phone number the request is refused on the screen, so the toast is read without
        // waiting.
        sq.findViewById(R.id.sq_get_code).performClick();
        assertEquals("请输入手机号", toastText());
        String code = requestCode(sq);
        ((EditText) sq.findViewById(R.id.sq_code)).setText(code.equals("000000") ? "111111" : "000000");
        sq.findViewById(R.id.sq_submit).performClick();
        await(() -> "验证码错误".equals(toastText()));

        // For an unknown SN the code request still succeeds (requestCode waits for the sent
        // toast); only the submit is refused.
        DeviceSQDetialActivity unknown = authorization("869999999999999");
        ((EditText) unknown.findViewById(R.id.sq_code)).setText(requestCode(unknown));
        unknown.findViewById(R.id.sq_submit).performClick();
        await(() -> "设备不存在".equals(toastText()));

        // A refused request without a message leaves the code button usable again.
        server.on("Sms/GetCode", p -> "{\"IsSuccess\":false,\"Msg\":\"\"}");
        DeviceSQDetialActivity refused = authorization(MapTest.IMEI1);
        ((EditText) refused.findViewById(R.id.sq_phone)).setText(PHONE);
        refused.findViewById(R.id.sq_get_code).performClick();
        // The test ends when the button is enabled again after the refused request.
        await(() -> refused.findViewById(R.id.sq_get_code).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pressureGaugePointsAtTheValueSet() {
        // The view has no parent, so layout() gives it 302×302 bounds directly, matching the
        // bitmap; x = 151 is its centre column.
        DashBoardPressView gauge = new DashBoardPressView(RuntimeEnvironment.getApplication());
        gauge.layout(0, 0, 302, 302);
        Bitmap bitmap = Bitmap.createBitmap(302, 302, Bitmap.Config.ARGB_8888);
        for (float value : new float[]{0.5f, 1.6f}) {
            gauge.setSpeed(value);
            // Each draw steps the pointer toward the value; 100 frames settle it.
            long sumX = 0, red = 0;
            for (int frame = 0; frame < 100; frame++) {
                // Erasing before each frame leaves only the last frame's pixels for the count.
                bitmap.eraseColor(Color.WHITE);
                gauge.draw(new Canvas(bitmap));
            }
            for (int y = 0; y < 302; y++) {
                for (int x = 0; x < 302; x++) {
                    int c = bitmap.getPixel(x, y);
                    // Strong red with little green or blue picks out the pointer; sumX / red is
                    // the mean x of those pixels.
                    if (Color.red(c) > 140 && Color.green(c) < 60 && Color.blue(c) < 60) {
                        sumX += x;
                        red++;
                    }
                }
            }
            // More than 100 matching pixels shows a pointer was drawn at all.
            assertTrue(red > 100);
            // 0.5 MPa turns the pointer left of straight up, 1.6 MPa right of it.
            assertEquals(value + " MPa", value > 1, sumX / red > 151);
        }
    }

    @Test
    public void screensOfOtherVersionsOpen() {
        // Built with no extras; setup().visible() takes each screen through resume and attaches
        // its window, and not finishing means it did not close itself on start.
        Class<?>[] screens = {EnergyStarActivity.class, ErweimaActivity.class, DeviceQSSQActivity.class,
                WeibaoDetailActivity.class, WeixiuDetailActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().visible().get();
            assertFalse(screen.getSimpleName(), a.isFinishing());
        }
        ErweimaActivity erweima = Robolectric.buildActivity(ErweimaActivity.class).setup().get();
        assertEquals("我的二维码", ((TextView) erweima.findViewById(R.id.base_title)).getText().toString());
    }
}
