package com.quavelix.Housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J23 device authorization and J24 the screens of other versions that nothing opens. */
public class OtherVersionsTest extends AppTest {
    private static final String PHONE = "13900000001";

    private static DeviceSQDetialActivity authorization() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSQDetialActivity.class)
                .putExtra("deviceDetail", new Device());
        return Robolectric.buildActivity(DeviceSQDetialActivity.class, intent).setup().get();
    }

    /** Asks for a code for PHONE and returns the one the server sent (it prints what an SMS would carry). */
    private static String requestCode(DeviceSQDetialActivity sq) {
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            ((EditText) sq.findViewById(R.id.sq_phone)).setText(PHONE);
            sq.findViewById(R.id.sq_get_code).performClick();
            await(() -> "验证码已发送".equals(toastText()));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS to " + PHONE + ": 验证码 (\\d{6})").matcher(sms.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void aRequestedCodeAuthorizesTheDevice() {
        DeviceSQDetialActivity sq = authorization();
        assertEquals("版本号: 1", ((TextView) sq.findViewById(R.id.sq_app_code)).getText().toString());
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
    public void anEmptyPhoneOrAWrongCodeIsRefused() {
        DeviceSQDetialActivity sq = authorization();
        sq.findViewById(R.id.sq_get_code).performClick();
        assertEquals("请输入手机号", toastText());
        String code = requestCode(sq);
        ((EditText) sq.findViewById(R.id.sq_code)).setText(code.equals("000000") ? "111111" : "000000");
        sq.findViewById(R.id.sq_submit).performClick();
        await(() -> "验证码错误".equals(toastText()));
    }

    @Test
    public void screensOfOtherVersionsOpen() {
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
