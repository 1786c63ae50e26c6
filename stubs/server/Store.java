/* Part of the server stand-in (see Server): its accounts and devices, seeded on start. */
package server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class Account {
        public String account, password, userName, phone;
        public int userId, agentId;
        /** The push state User/UpPush last recorded ("close" at logout); null before any. */
        public String push;
    }

    public static class Device {
        public int terId, userId, runStatus, powerRate, gsmRate, gpsRate, dipperRate, guard;
        public String imei, terName, mainMobile, mobile, inNetTime, expireTime, lastComTime, stopTime;
        /** Position in map (GCJ-02) coordinates. */
        public double lat, lng, speed;
        /** Order code -> the value last sent. */
        public final Map<String, String> orders = new LinkedHashMap<>();
        /** Recorded positions, oldest first: {lat, lng}. */
        public final List<double[]> track = new ArrayList<>();
        /** Alarm kind code -> 1 open or 0 closed, in the order the app reads them (AlarmApi). */
        public final Map<String, Integer> alarmKinds = new LinkedHashMap<>();
        /** Alarms, oldest first: {kind code, content, time} (AlarmApi). */
        public final List<String[]> alarms = new ArrayList<>();
        /** Member area (seeded by MemberApi): the device's model, and 1 when its own login is open. */
        public String terTypeCode;
        public int isOpenLogin;

        public String runStatusName() {
            switch (runStatus) {
                case 1: return "行驶";
                case 2: return "静止";
                case 3: return "离线";
                default: return "未使用";
            }
        }
    }

    public final List<Account> accounts = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();

    public Store() {
        Account a = new Account();
        a.account = "demo";
        a.password = "123456";
        a.userId = 7;
        a.agentId = 3;
        a.userName = "张三";
        a.phone = "13800000000";
        accounts.add(a);
        device(a, 101, "861234567890001", 1, 22.5431, 114.0579, 25.5, 85, 85, 9);
        device(a, 102, "861234567890002", 2, 22.5502, 114.0712, 0, 45, 45, 6);
        device(a, 103, "861234567890003", 3, 22.5350, 114.0450, 0, 12, 5, 0);
        device(a, 104, "861234567890004", 9, 22.5600, 114.0800, 0, 100, 0, 0);
    }

    private void device(Account owner, int terId, String imei, int runStatus, double lat, double lng,
                        double speed, int power, int gsm, int gps) {
        Device d = new Device();
        d.terId = terId;
        d.userId = owner.userId;
        d.imei = imei;
        d.terName = "电动车" + (devices.size() + 1);
        d.mainMobile = owner.phone;
        d.mobile = "1440000" + terId;
        d.runStatus = runStatus;
        d.lat = lat;
        d.lng = lng;
        d.speed = speed;
        d.powerRate = power;
        d.gsmRate = gsm;
        d.gpsRate = gps;
        d.dipperRate = gps / 2;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        d.inNetTime = f.format(new Date(now - 200L * 86400000));
        d.expireTime = f.format(new Date(now + 165L * 86400000));
        d.lastComTime = f.format(new Date(now - 60000L * terId % 7));
        d.stopTime = f.format(new Date(now - 3600000L));
        for (int i = 9; i >= 0; i--) {
            d.track.add(new double[]{lat - i * 0.0009, lng - i * 0.0012 + (i % 2) * 0.0003});
        }
        devices.add(d);
    }

    /** The account whose name and password (MD5, upper case, as the app sends it) match, or null. */
    public Account check(Map<String, String> params) {
        for (Account a : accounts) {
            if (a.account.equals(params.get("account")) && md5(a.password).equalsIgnoreCase(params.get("password"))) {
                return a;
            }
        }
        return null;
    }

    public Account account(String name) {
        for (Account a : accounts) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** The device named by the "imei" parameter when the request's account (see check) owns it, or null. */
    public Device owned(Map<String, String> params) {
        Account a = check(params);
        Device d = device(params.getOrDefault("imei", ""));
        return a == null || d == null || d.userId != a.userId ? null : d;
    }

    public Device device(String imei) {
        for (Device d : devices) {
            if (d.imei.equals(imei)) {
                return d;
            }
        }
        return null;
    }

    public Device device(int terId) {
        for (Device d : devices) {
            if (d.terId == terId) {
                return d;
            }
        }
        return null;
    }

    public List<Device> devicesOf(Account a) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.userId == a.userId) {
                list.add(d);
            }
        }
        return list;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String failure(String msg) {
        return Json.obj("IsSuccess", false, "Msg", msg);
    }
}
