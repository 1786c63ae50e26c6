/* Part of the server stand-in (see Server): login, the device list and orders. */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreApi {
    static void register(Server server) {
        Store store = server.store;
        server.on("User/Login", p -> {
            Store.Account a = store.account(p.get("account"));
            if (a == null) {
                return Store.failure("账号不存在");
            }
            if (store.check(p) == null) {
                return Store.failure("密码错误");
            }
            return Json.obj("IsSuccess", true, "Msg", "登录成功",
                    "ExtraData", new Json.Raw(Json.obj("UserId", a.userId, "AgentID", a.agentId, "Account", a.account)));
        });
        server.on("ter/GetPagingByUser", p -> {
            Store.Account a = store.check(p);
            if (a == null) {
                return Json.obj("IsSuccess", false, "Msg", "密码错误", "Items", new ArrayList<>(), "Total", 0);
            }
            String status = p.get("runstatus");
            List<Json.Raw> items = new ArrayList<>();
            for (Store.Device d : store.devicesOf(a)) {
                if (status == null || status.isEmpty() || status.equals(String.valueOf(d.runStatus))) {
                    items.add(new Json.Raw(item(d)));
                }
            }
            return Json.obj("Items", items, "Total", items.size());
        });
        server.on("ter/SendOrder", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            return order(d, p);
        });
    }

    /** Stores the order's value on the device and answers what was stored. */
    static String order(Store.Device d, Map<String, String> p) {
        String code = p.getOrDefault("ordercode", "");
        String value = p.getOrDefault("ordervalue", "");
        String msg;
        if (code.equals("1107")) {
            d.guard = 1;
            msg = "设防成功";
        } else if (code.equals("1108")) {
            d.guard = 0;
            msg = "撤防成功";
        } else {
            msg = "设置成功";
        }
        d.orders.put(code, value);
        return Json.obj("IsSuccess", true, "Msg", msg,
                "ExtraData", new Json.Raw(Json.obj("OrderCode", code, "OrderValue", value)));
    }

    static String item(Store.Device d) {
        return Json.obj("IMEI", d.imei, "UserId", d.userId, "TerId", d.terId, "GsmRate", d.gsmRate,
                "PowerRate", d.powerRate, "GpsRate", d.gpsRate, "DipperRate", d.dipperRate,
                "StopTime", d.stopTime, "LocateTypeName", d.gpsRate > 0 ? "GPS" : "基站",
                "LastComTime", d.lastComTime, "RunStatus", d.runStatus, "RunStatusName", d.runStatusName(),
                "StopTimeSpan", stopTimeSpan(d), "Speed", d.speed,
                "MLatitude", d.lat, "MLongitude", d.lng);
    }

    /** How long the device has been still: 0 while running, else from its StopTime to now, in the largest whole unit. */
    static String stopTimeSpan(Store.Device d) {
        if (d.runStatus == 1) {
            return "0分钟";
        }
        long minutes;
        try {
            minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d.stopTime).getTime()) / 60000;
        } catch (ParseException e) {
            return "";
        }
        return minutes < 60 ? minutes + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天";
    }
}
