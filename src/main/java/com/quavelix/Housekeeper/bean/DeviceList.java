/*
 * Holds one device row from a device-list response: identity, signal and power levels, run status
 * and position. parseD reads the whole response, turns each element of its "Items" array into a
 * DeviceList through fromJson, and wraps the list in a Result whose code is set to 1. fromJson
 * writes the private fields directly instead of using the setters. Both methods catch every
 * exception, pass it to Logger.e and return what they built so far, so callers must handle null or
 * partly filled results rather than exceptions.
 */
package com.quavelix.Housekeeper.bean;

import com.quavelix.Housekeeper.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取车辆列表信息存放到这里
 *
 */
public  class DeviceList implements Serializable
{
	private String IMEI;
	private int userId;
	private int gsmRate;
	private int powerRate;
	private int terId;
	private String stopTime;
	private String locateTypeName;
	private String lastComTime;
	private String runStatusName;
	private String stopTimeSpan;
	/**
	 * Taken from Speed with optDouble, so a missing value becomes NaN.
	 */
	private double speed;
	private double lng;  //经度
	private double lat;  //纬度
	private int dipperRate;
	private int gpsRate;
	private int runStatus;
	
	
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getRunStatus() {
		return runStatus;
	}
	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
	public int getDipperRate() {
		return dipperRate;
	}
	public void setDipperRate(int dipperRate) {
		this.dipperRate = dipperRate;
	}
	public int getGpsRate() {
		return gpsRate;
	}
	public void setGpsRate(int gpsRate) {
		this.gpsRate = gpsRate;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	public String getLastComTime() {
		return lastComTime;
	}
	public void setLastComTime(String lastComTime) {
		this.lastComTime = lastComTime;
	}
	public String getRunStatusName() {
		return runStatusName;
	}
	public void setRunStatusName(String runStatusName) {
		this.runStatusName = runStatusName;
	}
	public String getStopTimeSpan() {
		return stopTimeSpan;
	}
	public void setStopTimeSpan(String stopTimeSpan) {
		this.stopTimeSpan = stopTimeSpan;
	}
	public double getSpeed() {
		return speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public String getLocateTypeName() {
		return locateTypeName;
	}
	public void setLocateTypeName(String locateTypeName) {
		this.locateTypeName = locateTypeName;
	}
	public int getTerId() {
		return terId;
	}
	public void setTerId(int terId) {
		this.terId = terId;
	}
	public int getPowerRate() {
		return powerRate;
	}
	public void setPowerRate(int powerRate) {
		this.powerRate = powerRate;
	}
	public int getGsmRate() {
		return gsmRate;
	}
	public void setGsmRate(int gsmRate) {
		this.gsmRate = gsmRate;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	/**
	 * The result is null only when the response is not a valid JSON object, since Result is
	 * created after that parse. Code 1 is set as soon as the object parses, whether or not any
	 * items follow.
	 */
	public static Result<List<DeviceList>> parseD(String response) {
		Result<List<DeviceList>> deviceList = null;
		 
	        try {
	        	JSONObject obj = new JSONObject(response);
	        	deviceList = new Result<List<DeviceList>>();
	        	deviceList.setCode(1);
	            // optJSONArray returns null when Items is missing or is not an array. In that case
	            // the Result keeps code 1 and its data is never set.
	            JSONArray array = obj.optJSONArray("Items");
	            if (null != array) {
	                List<DeviceList> list = new ArrayList<DeviceList>();
	                for (int i = 0; i < array.length(); i++) {
	                	// getJSONObject throws on an element that is not an object. The list is
	                	// only stored after the loop, so one bad element leaves the Result with
	                	// code 1 and no data.
	                	JSONObject arrItem = array.getJSONObject(i);
	                    list.add(fromJson(arrItem));
	                }
	                deviceList.setData(list);
	            }
	        } catch (Exception e) {
	            Logger.e("", "", e);
	        }
	 
	        return deviceList;
	}
	
	/**
	 * item is created before obj is touched. A null obj throws inside the try, and the catch
	 * returns a DeviceList with all fields at their defaults, not null.
	 */
	public static DeviceList fromJson(JSONObject obj){
		DeviceList item = null;
		try{
			item = new DeviceList();
		
			item.IMEI = obj.optString("IMEI");
			item.userId = obj.optInt("UserId");
			item.gsmRate = obj.optInt("GsmRate");
			item.powerRate = obj.optInt("PowerRate");
			item.terId = obj.optInt("TerId");
			item.stopTime = obj.optString("StopTime");
			item.locateTypeName = obj.optString("LocateTypeName");
			item.lastComTime = obj.optString("LastComTime");
			item.runStatusName = obj.optString("RunStatusName");
			item.stopTimeSpan = obj.optString("StopTimeSpan");
			item.speed = obj.optDouble("Speed");
			// Longitude and latitude come from MLongitude and MLatitude. A missing value becomes
			// NaN.
			item.lng = obj.optDouble("MLongitude");
			item.lat = obj.optDouble("MLatitude");
			item.dipperRate = obj.optInt("DipperRate");
			item.gpsRate = obj.optInt("GpsRate");
			item.runStatus = obj.optInt("RunStatus");
		} catch(Exception e){
			Logger.e("", "", e);
		}
		return item;
	}
}
