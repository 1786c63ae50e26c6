/*
 * Parses fence replies from the server. parseAddFence reads one result object into a Weilan, and
 * parseFenceList turns an array of fence records into WeiLanInfo items. parseGetListByTerId scans
 * an array for fence ids. All three let JSONException reach the caller instead of catching it.
 */
package com.quavelix.Housekeeper.bean;

import com.quavelix.Housekeeper.ui.chekuang.WeiLanInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weilan {

    private  int fenceId;
    private  boolean isSuccess;
    private  String msg;

    public  int getFenceId() {
        return fenceId;
    }

    public  void setFenceId(int fenceId) {
        this.fenceId = fenceId;
    }

    public  boolean isSuccess() {
        return isSuccess;
    }

    public  void setSuccess(boolean success) {
        isSuccess = success;
    }

    public  String getMsg() {
        return msg;
    }

    public  void setMsg(String msg) {
        this.msg = msg;
    }

    public static Weilan parseAddFence(String jsonStr) throws JSONException {
        Weilan wl=new Weilan();
        JSONObject obj = new JSONObject( jsonStr );
        wl.setSuccess(obj.optBoolean("IsSuccess"));
        wl.setMsg(obj.optString("Msg"));
        // ExtraData holds the new fence id; optInt yields 0 if it is missing or not numeric.
        wl.setFenceId(obj.optInt("ExtraData"));
        return wl;
    }

    //parse  list
    public static List<WeiLanInfo> parseFenceList(String jsonStr) throws JSONException {
        List<WeiLanInfo> wlis=new ArrayList<WeiLanInfo>();

        // The reply must be a top-level JSON array, and each element is cast to JSONObject, so a
        // non-object element throws ClassCastException.
        JSONArray jsa=new JSONArray(jsonStr);
        for(int i=0;i<jsa.length();i++){
            JSONObject jso=(JSONObject)jsa.get(i);
            WeiLanInfo wli=new WeiLanInfo();
            wli.setFenceId(jso.optInt("FenceId"));
            wli.setAlarmType(jso.optInt("AlarmType"));
            // Fence is nested JSON text inside a string field, so it is parsed separately from the
            // record.
            JSONObject jsof=new JSONObject(jso.optString("Fence"));
            System.out.println("Name=" + jsof.optString("Name"));
            wli.setName(jsof.optString("Name"));
            // MRegion is "lng,lat;radius"
            String[] radius = jsof.optString("MRegion").split(";");
            // Example: "113.2,23.1;500" gives lng 113.2, lat 23.1 and radius "500", which is kept
            // as a string. A value with no ';' makes radius[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] latLng = radius[0].split(",");
            wli.setRadius(radius[1]);
            wli.setLng(Double.parseDouble(latLng[0]));
            wli.setLat(Double.parseDouble(latLng[1]));
            wlis.add(wli);
        }
        return wlis;
    }

    /**
     * Overwrites fenceId on each element, so the last element's id wins. An empty array leaves it
     * at 0, and success and message are never set here.
     */
    public static Weilan parseGetListByTerId(String response)throws JSONException {

        JSONArray jsa=new JSONArray(response);
        Weilan weilan =new Weilan();
        for(int i=0;i<jsa.length();i++){
            JSONObject jsao=(JSONObject)jsa.get(i);
            int fId=jsao.optInt("FenceId");
            weilan.setFenceId(fId);
        }
        return weilan;
    }
}
