/* Part of the server stand-in (see Server): alarm settings and alarms (the message centre). */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlarmApi {
    /** The alarm kinds, in the order the app reads them (it skips the sixth and seventh). */
    static final String[][] KINDS = {{"DDBJ", "断电报警"}, {"ZDBJ", "震动报警"}, {"WLGJ", "围栏告警"},
            {"DDLGJ", "低电量告警"}, {"QTGJ", "其他告警"}, {"CSGJ", "超速告警"}, {"LXGJ", "离线告警"},
            {"GG", "公告"}};

    static void register(Server server) {
        Store store = server.store;
        for (Store.Device d : store.devices) {
            seed(d);
        }
        server.on("Alarm/GetSetting", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            List<Json.Raw> items = new ArrayList<>();
            for (String[] kind : KINDS) {
                items.add(new Json.Raw(Json.obj("AlarmType", kind[0], "AlarmName", kind[1],
                        "IsOpen", d.alarmKinds.get(kind[0]))));
            }
            return Json.arr(items);
        });
        server.on("Alarm/SetSetting", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            // "DDBJ,GG," opens DDBJ and GG and closes the rest; an empty list closes every kind.
            Set<String> open = new LinkedHashSet<>();
            for (String code : p.getOrDefault("setting", "").split(",")) {
                if (code.trim().isEmpty()) {
                    continue;
                }
                if (!d.alarmKinds.containsKey(code.trim())) {
                    return Store.failure("未知的报警类型: " + code.trim());
                }
                open.add(code.trim());
            }
            for (String code : d.alarmKinds.keySet()) {
                d.alarmKinds.put(code, open.contains(code) ? 1 : 0);
            }
            return Json.obj("IsSuccess", true, "Msg", "设置成功");
        });
        server.on("Alarm/GetList", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            // One kind's alarms, or every kind's for an empty condition; newest first.
            String condition = p.getOrDefault("condition", "");
            List<Json.Raw> items = new ArrayList<>();
            for (int i = d.alarms.size() - 1; i >= 0; i--) {
                String[] a = d.alarms.get(i);
                if (condition.isEmpty() || condition.equals(a[0])) {
                    items.add(new Json.Raw(Json.obj("IMEI", d.imei, "AlarmContent", a[1], "CreateTime", a[2])));
                }
            }
            return Json.obj("Items", items, "Total", items.size());
        });
    }

    /** The device named by "imei" when the account and password match its owner, else null. */

    private static void seed(Store.Device d) {
        int[] open = {1, 1, 0, 1, 0, 1, 0, 1};
        for (int i = 0; i < KINDS.length; i++) {
            d.alarmKinds.put(KINDS[i][0], open[i]);
        }
        Object[][] alarms = {{"DDBJ", 300, "外接电源已断开"}, {"ZDBJ", 240, "车辆发生震动"},
                {"WLGJ", 180, "车辆驶出围栏"}, {"ZDBJ", 120, "车辆发生震动"}, {"DDLGJ", 90, "电瓶电量低于20%"},
                {"QTGJ", 60, "设备外壳被打开"}, {"GG", 30, "系统将于今晚维护"}, {"DDBJ", 10, "外接电源已断开"}};
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        for (Object[] a : alarms) {
            d.alarms.add(new String[]{(String) a[0], d.terName + " " + a[2],
                    f.format(new Date(now - 60000L * (Integer) a[1]))});
        }
    }
}
