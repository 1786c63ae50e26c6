/* Part of the server stand-in (see Server): fences, addresses and tracks (the map). */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapApi {
    /** A fence of a terminal. */
    static class Fence {
        int fenceId, alarmType;
        String name, mRegion;
    }

    /** The addresses the geocoder knows: lat, lng, address. */
    static final Object[][] PLACES = {
            {22.5431, 114.0579, "广东省深圳市福田区福中三路市民中心"},
            {22.5502, 114.0712, "广东省深圳市福田区红荔路莲花山公园"},
            {22.5350, 114.0450, "广东省深圳市福田区深南大道车公庙"},
            {22.5600, 114.0800, "广东省深圳市福田区梅林路梅林公园"},
            {22.5330, 114.0550, "广东省深圳市福田区福华路会展中心"},
    };

    /** The only condition the fence list takes: " AND Name LIKE '<pattern>'" (quotes doubled). */
    static final Pattern NAME_LIKE = Pattern.compile("(?i)AND\\s+Name\\s+LIKE\\s+'((?:[^']|'')*)'");
    /** A region: "lng,lat;radius". */
    static final Pattern REGION = Pattern.compile("(-?[0-9.]+),(-?[0-9.]+);([0-9.]+)");

    static void register(Server server) {
        Store store = server.store;
        Map<Integer, List<Fence>> fences = new HashMap<>();
        int[] lastId = {0};

        server.on("TerFence/Add", p -> {
            Store.Device d = store.device(number(p.get("terid")));
            Store.Account owner = d == null ? null : owner(store, d);
            if (d == null || !d.imei.equals(p.get("imei"))) {
                return Store.failure("设备不存在");
            }
            if (owner == null || !Store.md5(owner.password).equalsIgnoreCase(p.get("password"))) {
                return Store.failure("密码错误");
            }
            String region = p.getOrDefault("mregion", "");
            Matcher m = REGION.matcher(region);
            if (!m.matches() || !isNumber(m.group(1)) || !isNumber(m.group(2)) || !isNumber(m.group(3))
                    || Double.parseDouble(m.group(3)) <= 0) {
                return Store.failure("围栏区域格式错误");
            }
            int alarmType = number(p.get("alarmtype"));
            if (alarmType < 0 || alarmType > 2) {
                return Store.failure("报警类型错误");
            }
            Fence f = new Fence();
            f.fenceId = ++lastId[0];
            f.alarmType = alarmType;
            f.name = p.getOrDefault("name", "");
            f.mRegion = region;
            fences.computeIfAbsent(d.terId, k -> new ArrayList<>()).add(f);
            return Json.obj("IsSuccess", true, "Msg", "添加围栏成功", "ExtraData", f.fenceId);
        });

        server.on("TerFence/Delete", p -> {
            Store.Account a = store.check(p);
            Store.Device d = store.device(number(p.get("terid")));
            if (a == null) {
                return Store.failure("密码错误");
            }
            if (d == null || d.userId != a.userId) {
                return Store.failure("设备不存在或无权操作");
            }
            int fenceId = number(p.get("fenceid"));
            List<Fence> list = fences.getOrDefault(d.terId, new ArrayList<>());
            if (!list.removeIf(f -> f.fenceId == fenceId)) {
                return Store.failure("围栏不存在");
            }
            return Json.obj("IsSuccess", true, "Msg", "删除围栏成功");
        });

        // The condition is matched against the one form the app sends, never run as SQL.
        server.on("TerFence/GetListByTerId", p -> {
            String condition = p.getOrDefault("condition", "").trim();
            Pattern name = null;
            if (!condition.isEmpty()) {
                Matcher m = NAME_LIKE.matcher(condition);
                if (!m.matches()) {
                    return Store.failure("不支持的查询条件");
                }
                name = like(m.group(1).replace("''", "'"));
            }
            List<Json.Raw> items = new ArrayList<>();
            for (Fence f : fences.getOrDefault(number(p.get("terid")), new ArrayList<>())) {
                if (name == null || name.matcher(f.name).matches()) {
                    items.add(new Json.Raw(Json.obj("FenceId", f.fenceId, "TerId", number(p.get("terid")),
                            "AlarmType", f.alarmType, "Fence", Json.obj("Name", f.name, "MRegion", f.mRegion))));
                }
            }
            return Json.arr(items);
        });

        server.on("Geocoder/GetAddr", p -> {
            if (!isNumber(p.get("lat")) || !isNumber(p.get("lng"))) {
                return Store.failure("坐标无效");
            }
            double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
            Object[] nearest = PLACES[0];
            for (Object[] place : PLACES) {
                if (distance(place, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = place;
                }
            }
            // Farther than about 5 km from every known place: the position itself is the address.
            if (distance(nearest, lat, lng) > 0.045 * 0.045) {
                return Json.obj("address", "纬度" + lat + " 经度" + lng);
            }
            return Json.obj("address", nearest[2]);
        });

        server.on("TerLocation/GetTrack", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            List<Json.Raw> items = new ArrayList<>();
            for (double[] point : d.track) {
                items.add(new Json.Raw(Json.obj("MLatitude", point[0], "MLongitude", point[1])));
            }
            return Json.obj("IsSuccess", true, "Msg", "", "Items", items);
        });
    }

    static Store.Account owner(Store store, Store.Device d) {
        for (Store.Account a : store.accounts) {
            if (a.userId == d.userId) {
                return a;
            }
        }
        return null;
    }

    /** SQL LIKE: % any run, _ any one character, the rest literal. */
    static Pattern like(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    static boolean isNumber(String s) {
        try {
            return s != null && !Double.isNaN(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Squared distance in degrees, longitude scaled by the latitude. */
    static double distance(Object[] place, double lat, double lng) {
        double dLat = (Double) place[0] - lat;
        double dLng = ((Double) place[1] - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }
}
