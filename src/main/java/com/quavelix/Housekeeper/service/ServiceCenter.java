/*
 * Sends the app's server requests and parses the replies. Every public method builds name/value
 * pairs, often through auth, which adds the cached account and its hashed password. It passes them
 * to post, which sends a URL-encoded form to URLCenter's address and returns the body or null. The
 * body then goes to a parser, and a null body gives null at once. reply turns a plain {IsSuccess,
 * Msg} answer into a Result whose code follows the flag. The calls block, so they must run off the
 * main thread, and JSONExceptions from the parsers reach the caller.
 */
package com.quavelix.Housekeeper.service;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.bean.CarInfo;
import com.quavelix.Housekeeper.bean.DeviceDetail;
import com.quavelix.Housekeeper.bean.DeviceList;
import com.quavelix.Housekeeper.bean.MemberDetail;
import com.quavelix.Housekeeper.bean.OrderList;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.bean.ServiceNetWork;
import com.quavelix.Housekeeper.bean.User;
import com.quavelix.Housekeeper.bean.Warning;
import com.quavelix.Housekeeper.bean.Weilan;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.log.Logger;
import com.quavelix.Housekeeper.net.URLCenter;
import com.quavelix.Housekeeper.ui.chekuang.WeiLanInfo;
import com.quavelix.Housekeeper.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's calls to its server, made on the caller's (background) thread. A request that fails
 * gives null, so each caller ends in its failure branch.
 */
public class ServiceCenter {

    /** Sends a form POST to the path; the reply's body, or null when the request failed. */
    static String post(String path, String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(URLCenter.getCarUrl(path)).openConnection();
            // Both the connect and the read are limited to 10 s; a timeout throws and ends in the
            // catch, which returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The output stream is closed before getResponseCode, so the whole form has been sent
            // before the reply is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form(params).getBytes("utf-8"));
            }
            // Any status other than 200 counts as a failure and returns null without reading the
            // body; the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop; with a non-empty
                // buffer it never returns 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // All the bytes are decoded together at the end, so a multi-byte UTF-8 character
                // split across two reads still decodes correctly.
                return body.toString("utf-8");
            }
        } catch (Exception e) {
            // Any failure (a bad address, a refused connection, a timeout) is logged with the path
            // as its message and becomes null.
            Logger.e("ServiceCenter", path, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** name=value pairs, URL-encoded and joined with '&'. */
    private static String form(String... params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Takes the entries in pairs; a trailing name without a value is dropped, so ("a", "1",
        // "b") gives "a=1".
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only the values are encoded, and a null value becomes empty. For example ("phone",
            // "1 2", "func", null) gives "phone=1+2&func=".
            sb.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "utf-8"));
        }
        return sb.toString();
    }

    /** The password as the server takes it: its MD5, upper case. */
    static String md5(String password) {
        // Whatever case MD5Utils returns, the server gets the text in upper case.
        return MD5Utils.getMd5Value(password).toUpperCase();
    }

    /** The logged-in account and its password, the pair most calls carry. */
    static String[] auth(String... more) {
        // Requires a logged-in user; with none cached, user is null and getAccount throws a
        // NullPointerException.
        User user = CacheCenter.getCurrentUser();
        // The extra pairs follow the four fixed entries: auth("imei", "X") gives account, the
        // account, password, the hash, imei, X.
        String[] params = new String[4 + more.length];
        params[0] = "account";
        params[1] = user.getAccount();
        params[2] = "password";
        params[3] = md5(user.getUserpwd());
        System.arraycopy(more, 0, params, 4, more.length);
        return params;
    }

    public static Result<User> login(String account, String password) {
        // Login passes the typed account itself, because no user is cached yet for auth to read.
        String s = post("User/Login", "account", account, "password", md5(password));
        return s == null ? null : User.parse(s);
    }

    public static Result<List<DeviceList>> deviceCX(String account, String userpwd) {
        // Asks for page 1 with up to 100 devices, which is the only page this app requests.
        String s = post("ter/GetPagingByUser", "pageIndex", "1", "pagesize", "100",
                "account", account, "password", md5(userpwd));
        return s == null ? null : DeviceList.parseD(s);
    }

    public static Result<List<DeviceList>> getPagingByUserStatus(String account, String userpwd, String runStatus) {
        // The same request as deviceCX, plus a runStatus filter.
        String s = post("ter/GetPagingByUser", "pageIndex", "1", "pagesize", "100",
                "account", account, "password", md5(userpwd), "runStatus", runStatus);
        return s == null ? null : DeviceList.parseD(s);
    }

    /** Sends an order (1107 arm, 1108 disarm) to the current device; the reply's message. */
    public static Result<User> control(String orderCode) {
        // The IMEI is read from the preferences at call time; "" is sent when none is stored.
        String s = post("ter/SendOrder", auth("imei", MainActivity.preferences.getString("IMEI", ""),
                "orderCode", orderCode, "orderValue", ""));
        return s == null ? null : User.parse(s);
    }

    /** A plain reply ({IsSuccess, Msg}); its code is 1 when it succeeded. */
    static Result<User> reply(String s) {
        // Sets code 1 when the reply's success flag is true, so isSuceed reports it; otherwise the
        // code stays as User.parse left it.
        Result<User> result = s == null ? null : User.parse(s);
        if (result != null && result.getSuccess()) {
            result.setCode(1);
        }
        return result;
    }

    /** Tells the server to open or close push messages for the logged-in account. */
    public static Result upPush(Context context, String state) {
        return reply(post("User/UpPush", auth("state", state)));
    }

    public static List<OrderList> requestList(String imei) throws JSONException {
        // Unlike control, this takes the IMEI from the caller instead of the preferences.
        String s = post("ter/GetOrderList", auth("imei", imei));
        return s == null ? null : OrderList.parseList(s);
    }

    public static Warning controlList(String imei, String orderCode, String orderValue) throws JSONException {
        // Sends an order with a value to the given IMEI, and reads the reply with the same parser
        // as controlBJ.
        String s = post("ter/SendOrder", auth("imei", imei, "orderCode", orderCode, "orderValue", orderValue));
        return s == null ? null : CarInfo.parseColBJ(s);
    }

    public static DeviceDetail requestDeviceDetial(String imei) throws JSONException {
        // Returns null on a failed request, otherwise whatever parseDevice makes of the reply.
        String s = post("ter/GetDetail", auth("imei", imei));
        return s == null ? null : DeviceDetail.parseDevice(s);
    }

    public static Result changeUserDetail(String userName, String userPhone) throws JSONException {
        // Credentials come from the cached user, so this only works after login.
        return reply(post("User/ChangeDetail", auth("userName", userName, "userPhone", userPhone)));
    }

    /** The alarm kinds' settings of the device with this IMEI. */
    public static Warning requestBJ(String imei) throws JSONException {
        // Returns null on a failed request, otherwise the settings that CarInfo.parseBJ reads.
        String s = post("Alarm/GetSetting", auth("imei", imei));
        return s == null ? null : CarInfo.parseBJ(s);
    }

    /** Opens the listed alarm kinds ("DDBJ,GG,") of the current device and closes the others. */
    public static Warning controlBJ(String settingValue) throws JSONException {
        // Sends the whole list in one setting value, so the kinds left out of it are switched off
        // together.
        String s = post("Alarm/SetSetting", auth("imei", MainActivity.preferences.getString("IMEI", ""),
                "setting", settingValue));
        return s == null ? null : CarInfo.parseColBJ(s);
    }

    public static Result getCode(String phone, String func) {
        // Carries no credentials, so it can be used before login.
        return reply(post("Sms/GetCode", "phone", phone, "func", func));
    }

    public static Result registerSQ(String phone, String sn, String code) {
        // Like getCode, it carries only the given phone, sn and code.
        return reply(post("ter/RegisterSQ", "phone", phone, "sn", sn, "code", code));
    }

    // Map calls
    /** Adds a fence (region "lng,lat;radius") to the terminal; the reply carries the fence id. */
    public static Weilan addFence(int terId, String name, String mRegion, int alarmType, String imei,
                                  String userpwd) throws JSONException {
        // Sends the numbers as decimal strings and the imei with the hashed password; no account
        // is sent with this call.
        String s = post("TerFence/Add", "terId", String.valueOf(terId), "name", name, "mRegion", mRegion,
                "alarmType", String.valueOf(alarmType), "imei", imei, "password", md5(userpwd));
        return s == null ? null : Weilan.parseAddFence(s);
    }

    public static Weilan removeFence(String terId, String fenceId, String account, String userpwd) throws JSONException {
        // Its reply is read with the same parser as addFence.
        String s = post("TerFence/Delete", "terId", terId, "fenceId", fenceId, "account", account,
                "password", md5(userpwd));
        return s == null ? null : Weilan.parseAddFence(s);
    }

    /** The fences of a terminal, for the fence list. */
    public static List<WeiLanInfo> getFenceList(int terId) throws JSONException {
        // Sends only the terminal id, with no credentials.
        String s = post("TerFence/GetListByTerId", "terid", String.valueOf(terId));
        return s == null ? null : Weilan.parseFenceList(s);
    }

    /** The address the server knows for a position. */
    public static String CXAddr(double lat, double lng) throws JSONException {
        // The coordinates go as decimal strings from String.valueOf, for example 30.5 becomes
        // "30.5".
        String s = post("Geocoder/GetAddr", "lat", String.valueOf(lat), "lng", String.valueOf(lng));
        return s == null ? null : CarInfo.parseAddr(s);
    }

    /** The device's recorded positions, oldest first; null when the server refused. */
    public static List<LatLng> getTrack(String imei) throws JSONException {
        String s = post("TerLocation/GetTrack", auth("imei", imei));
        if (s == null) {
            return null;
        }
        JSONObject obj = new JSONObject(s);
        // A missing or false IsSuccess gives null, the same as a failed request, so callers cannot
        // tell the two apart.
        if (!obj.optBoolean("IsSuccess")) {
            return null;
        }
        // getJSONArray throws if Items is absent, and getDouble throws if a point lacks MLatitude
        // or MLongitude; each point becomes LatLng(latitude, longitude) in the order the server
        // sent them.
        JSONArray items = obj.getJSONArray("Items");
        List<LatLng> track = new ArrayList<LatLng>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject p = items.getJSONObject(i);
            track.add(new LatLng(p.getDouble("MLatitude"), p.getDouble("MLongitude")));
        }
        return track;
    }

    /** The current device's alarms of one kind ("DDBJ"), or of every kind for "", newest first. */
    public static List<Warning> requestWarnings(String condition) throws JSONException {
        // Takes the IMEI from the preferences at call time, so it follows whichever device was
        // stored last.
        String s = post("Alarm/GetList", auth("imei", MainActivity.preferences.getString("IMEI", ""),
                "condition", condition));
        return s == null ? null : CarInfo.parseWarnings(s);
    }

    /** The logged-in account's user name and phone. */
    public static MemberDetail memberDetail() throws JSONException {
        // auth() with no extra pairs sends only the account and the password hash.
        String s = post("User/GetDetail", auth());
        return s == null ? null : MemberDetail.parseDetail(s);
    }

    /**
     * Changes the account's password: the server checks the old one (as a login does) and stores
     * the new one, which goes as typed since the server keeps passwords, not their hashes.
     */
    public static Result changePwd(String oldPwd, String newPwd) {
        // Sends the cached account without the stored password, so oldPwd alone decides the check;
        // a user must be cached.
        return reply(post("User/ChangePwd", "account", CacheCenter.getCurrentUser().getAccount(),
                "password", md5(oldPwd), "newPassword", newPwd));
    }

    /** The service points, nearest first, each with its distance (m) from the position (map coordinates). */
    public static List<ServiceNetWork> getServiceNetWorks(double lat, double lng) throws JSONException {
        // Carries no credentials, only the two coordinates as decimal strings.
        String s = post("ServiceNetwork/GetListByDistance", "lat", String.valueOf(lat), "lng", String.valueOf(lng));
        return s == null ? null : ServiceNetWork.parseServiceNetWork(s);
    }
}
