/*
 * A stateless set of static parsers that turn server JSON strings into Warning, CarPosition,
 * Tongji and CarStatus objects, a list of Warning alarm entries, or a plain address string. Each
 * method expects one response shape: a top-level array, a top-level object, or an object with an
 * "Items" array. Malformed JSON and failed strict reads raise JSONException to the caller. Missing
 * optional keys fall back to 0, NaN or an empty string rather than failing.
 */
package com.quavelix.Housekeeper.bean;

import com.quavelix.Housekeeper.utils.ChangeMapUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析我的爱车获取的所有数据
 * 
 *
 */
public class CarInfo implements Serializable{

	// 解析警报设置取数据
	public static Warning parseBJ(String jsonstr) throws JSONException {
		// The Warning is returned even when the array is too short, so callers get its default
		// statuses in that case.
		Warning warning = new Warning();
		JSONArray jsa = new JSONArray(jsonstr);
		// Settings are read by fixed position: entries 0 to 4 and 7, with 5 and 6 skipped. With
		// seven or fewer entries, no status is set on the returned Warning. Any element read here
		// that is not an object fails the cast.
		if (jsa.length() > 7) {
			JSONObject jso_DDBJ = (JSONObject) jsa.get(0);
			JSONObject jso_ZDBJ = (JSONObject) jsa.get(1);
			JSONObject jso_WLGJ = (JSONObject) jsa.get(2);
			JSONObject jso_DDLGJ = (JSONObject) jsa.get(3);
			JSONObject jso_QTGJ = (JSONObject) jsa.get(4);
			JSONObject jso_GG = (JSONObject) jsa.get(7);

			warning.setStatus_DDBJ(jso_DDBJ.optInt("IsOpen"));
			warning.setStatus_ZDBJ(jso_ZDBJ.optInt("IsOpen"));
			warning.setStatus_WLGJ(jso_WLGJ.optInt("IsOpen"));
			warning.setStatus_DDLGJ(jso_DDLGJ.optInt("IsOpen"));
			warning.setStatus_QTGJ(jso_QTGJ.optInt("IsOpen"));
			warning.setStatus_GG(jso_GG.optInt("IsOpen"));
		} 

		return warning;
	}

	// 解析布撤防数据 并且获得布撤防消息
	public static Warning parseColBJ(String jsonstr) throws JSONException {
		Warning warning = new Warning();
		JSONObject jso = new JSONObject(jsonstr);
		// optBoolean yields false when IsSuccess is missing. getString on the next line is strict
		// and throws JSONException if Msg is absent.
		warning.setSuccess(jso.optBoolean("IsSuccess"));
		warning.setStrMsg(jso.getString("Msg"));
		return warning;
	}
	
	//根据gps获取的数据 解析出详细地址
	public static CarPosition parsePosition(String jsonstr) throws JSONException {
		CarPosition carPosition = new CarPosition();
		JSONArray jsa = new JSONArray(jsonstr);
		// Only the first element of the array is used. An empty array makes getJSONObject throw.
		JSONObject jso = jsa.getJSONObject(0);
		// Addr holds a JSON object encoded as a string, so it is parsed a second time to reach
		// Detail and City.
		JSONObject jso_addr = new JSONObject(jso.optString("Addr"));
		carPosition.setDetail(jso_addr.optString("Detail"));
		carPosition.setCity(jso_addr.optString("City"));
		carPosition.setRunStatus(jso.optInt("RunStatus"));
		
		//百度转换高德经纬度
		// The arguments go in as latitude then longitude. The result is stored with index 1 as
		// latitude and index 0 as longitude. Missing coordinates are passed as NaN.
		double[] gaodes = ChangeMapUtil.bdToGaoDe(jso.optDouble(
				"BLat"), jso.optDouble(
				"BLng"));
		carPosition.setLat(gaodes[1]);
		carPosition.setLng(gaodes[0]);
		return carPosition;
	}
	
	//根据转换的百度坐标 解析出详细地址
	public static String parseAddr(String jsonstr) throws JSONException {
		JSONObject jso = new JSONObject(jsonstr);
		return jso.optString("address");
	}

	// 解析续航统计
	public static Tongji parseTJ(String response) throws JSONException {
		Tongji tj = new Tongji();
		JSONObject jso = new JSONObject(response);
		// optInt returns 0 for a missing or non-numeric key, so absent statistics read as 0
		// instead of failing the parse.
		tj.setBatteryHealth(jso.optInt("BatteryHealth"));
		tj.setTodayMileage(jso.optInt("TodayMileage"));
		tj.setFullChargeMileage(jso.optInt("FullChargeMileage"));

		tj.setTodayMaxSpeed(jso.optInt("TodayMaxSpeed"));
		tj.setHistoryMaxSpeed(jso.optInt("HistoryMaxSpeed"));
		tj.setTodayAvgSpeed(jso.optInt("TodayAvgSpeed"));
		tj.setHistoryAvgSpeed(jso.optInt("HistoryAvgSpeed"));
		tj.setChargingNum(jso.optInt("ChargingNum"));
		tj.setTotalMileage(jso.optInt("TotalMileage"));
		tj.setStartTime(jso.optString("StartTime"));
		tj.setEndTime(jso.optString("EndTime"));

		return tj;
	}
	
	//解析车辆状态情况
	public static CarStatus parseCarStatus(String response) throws JSONException {
		CarStatus cs = new CarStatus();		
		JSONObject jso = new JSONObject(response);
		// The key is read as StopTimeHous and must match the response key letter for letter.
		cs.setStopTimeHours(jso.optInt("StopTimeHous"));
		cs.setSetGuardStatus(jso.optInt("SetGuardStatus"));
		cs.setPowerRate(jso.optInt("PowerRate"));
		cs.setRechargeMileage(jso.optInt("RechargeMileage"));
		cs.setGsmRate(jso.optInt("GsmRate"));
		cs.setGpsRate(jso.optInt("GpsRate"));
		cs.setRateRefreshTime(jso.optString("RateRefreshTime"));	
		return cs;
	}

	//解析警报数据 并且获得警报的（Items）
	public static List<Warning> parseWarnings(String response) throws JSONException {
		JSONObject jso = new JSONObject(response);	
		// Items is taken in its string form and parsed again as an array. Every element must be a
		// JSON object, or the cast below throws ClassCastException.
		JSONArray jsa = new JSONArray(jso.optString("Items"));
		List<Warning> warnings = new ArrayList<Warning>();
		for (int i = 0; i < jsa.length(); i++) {
			Warning warning = new Warning();
			JSONObject jso_1 = (JSONObject) jsa.get(i);
			warning.setImei(jso_1.optString("IMEI"));
			warning.setAlarmContent(jso_1.optString("AlarmContent"));
			warning.setCreateTime(jso_1.optString("CreateTime"));
			warnings.add(warning);
		}
		return warnings;
	}
	
}
