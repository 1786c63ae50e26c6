/*
 * Holds one service location: coordinates, name, address, distance, phone, contact name and an id
 * path. The static parseServiceNetWork reads a response object, takes its "Items" array and builds
 * one ServiceNetWork per element, in order. Invalid JSON or a non-array Items throws
 * JSONException. A non-object element throws ClassCastException. The parser fills every field
 * except idPath, which stays null unless setIdPath is called. Coordinates that are missing become
 * NaN.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得解析网点的数据存放到这里
 * 
 *
 */
public class ServiceNetWork  implements Serializable{
	private double longitude;

	private double latitude;

	private String networkName;

	private String cnAddress;

	/**
	 * Kept as the raw DistanceM text, not converted to a number.
	 */
	private String distanceM;

	private String phoneNumber;

	private String idPath;
	
	private String masterName;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCnAddress() {
		return cnAddress;
	}

	public void setCnAddress(String cnAddress) {
		this.cnAddress = cnAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getIdPath() {
		return idPath;
	}

	public void setIdPath(String idPath) {
		this.idPath = idPath;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getDistanceM() {
		return distanceM;
	}

	public void setDistanceM(String distanceM) {
		this.distanceM = distanceM;
	}

	// 获得网点的数据的（Items）
	public static List<ServiceNetWork> parseServiceNetWork(String response)
			throws JSONException {
		JSONObject jso = new JSONObject(response);
		// Items is turned into a string and parsed again as an array before the loop.
		JSONArray jsa = new JSONArray(jso.optString("Items"));
		List<ServiceNetWork> serviceNetWorks = new ArrayList<ServiceNetWork>();
		for (int i = 0; i < jsa.length(); i++) {
			ServiceNetWork serviceNetWork = new ServiceNetWork();
			JSONObject jso_1 = (JSONObject) jsa.get(i);
			// optDouble yields NaN when the key is missing or not numeric, so callers that plot
			// these points should check for it.
			serviceNetWork.setLongitude(jso_1.optDouble("Longitude"));
			serviceNetWork.setLatitude(jso_1.optDouble("Latitude"));
			serviceNetWork.setNetworkName(jso_1.optString("NetworkName"));
			serviceNetWork.setCnAddress(jso_1.optString("CNAddress"));
			serviceNetWork.setDistanceM(jso_1.optString("DistanceM"));
			serviceNetWork.setPhoneNumber(jso_1.optString("PhoneNumber"));
			serviceNetWork.setMasterName(jso_1.optString("MasterName"));

			serviceNetWorks.add(serviceNetWork);
		}

		return serviceNetWorks;
	}

}
