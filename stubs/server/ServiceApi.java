/* Part of the server stand-in (see Server): news and service points (the service tab). */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceApi {
    /** A news item: title and the page it opens. */
    public static class News {
        public final String title, jumpUrl;

        public News(String title, String jumpUrl) {
            this.title = title;
            this.jumpUrl = jumpUrl;
        }
    }

    /** A service point; its position is in Baidu (BD-09) coordinates, as the app reads them. */
    public static class Point {
        public final String name, address, phone, master;
        public final double bdLat, bdLng;

        public Point(String name, String address, String phone, String master, double bdLat, double bdLng) {
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.master = master;
            this.bdLat = bdLat;
            this.bdLng = bdLng;
        }
    }

    /** Agent id -> its news, newest first. */
    public final Map<Integer, List<News>> news = new HashMap<>();
    public final List<Point> points = new ArrayList<>();

    ServiceApi() {
        List<News> agent3 = new ArrayList<>();
        agent3.add(new News("冬季电动车电池保养指南", "http://www.company.example/news/3.html"));
        agent3.add(new News("新国标电动自行车上路须知", "http://www.company.example/news/2.html"));
        agent3.add(new News("防盗小贴士：停车记得设防", "http://www.company.example/news/1.html"));
        news.put(3, agent3);
        points.add(new Point("罗湖维修点", "深圳市罗湖区人民南路2008号", "075520000003", "王师傅", 22.5476, 114.1243));
        points.add(new Point("福田维修点", "深圳市福田区深南中路1001号", "075520000001", "李师傅", 22.5493, 114.0662));
        points.add(new Point("南山电池服务站", "深圳市南山区南海大道3001号", "075520000004", "赵师傅", 22.5291, 113.9366));
        points.add(new Point("车公庙充电站", "深圳市福田区深南大道7008号", "075520000002", "陈师傅", 22.5398, 114.0318));
    }

    static void register(Server server) {
        ServiceApi api = new ServiceApi();
        // One page of the agent's news; an agent without news gets no list at all.
        server.on("ElectricNews/GetPaging", p -> {
            List<News> all = api.news.get(Integer.parseInt(p.getOrDefault("agentid", "0")));
            if (all == null || all.isEmpty()) {
                return Json.obj("Items", null, "Total", 0);
            }
            int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
            int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("pageindex", "1")) - 1) * size);
            List<Json.Raw> items = new ArrayList<>();
            for (News n : all.subList(from, Math.min(all.size(), from + size))) {
                items.add(new Json.Raw(Json.obj("Title", n.title, "JumpUrl", n.jumpUrl)));
            }
            return Json.obj("Items", items, "Total", all.size());
        });
        // Every service point with its distance (m) from the given map (GCJ-02) position, nearest first.
        server.on("ServiceNetwork/GetListByDistance", p -> {
            double lat = Double.parseDouble(p.get("lat"));
            double lng = Double.parseDouble(p.get("lng"));
            List<Object[]> found = new ArrayList<>();
            for (Point point : api.points) {
                double[] gd = bdToGcj(point.bdLat, point.bdLng);
                found.add(new Object[]{point, Math.round(distance(lat, lng, gd[0], gd[1]))});
            }
            found.sort(Comparator.comparingLong(o -> (Long) o[1]));
            List<Json.Raw> items = new ArrayList<>();
            for (Object[] o : found) {
                Point point = (Point) o[0];
                items.add(new Json.Raw(Json.obj("NetworkName", point.name, "CNAddress", point.address,
                        "PhoneNumber", point.phone, "MasterName", point.master, "Latitude", point.bdLat,
                        "Longitude", point.bdLng, "DistanceM", o[1])));
            }
            return Json.obj("Items", items, "Total", items.size());
        });
    }

    /** BD-09 to GCJ-02: {lat, lng}. */
    static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
