/*
 * Holds the detail record for one device: ids, name, type code, two phone numbers, a login flag
 * and service start and expiry times. The static parseDevice reads a single JSON object and copies
 * each key into its field. Invalid JSON throws JSONException. Missing keys leave 0 for the int
 * fields and empty strings for the text fields. Both times stay as raw strings.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得车辆详细信息存放到这里
 * 
 *
 */
public  class DeviceDetail implements Serializable
{

	private int terId;

	private String IMEI;

	private String terName;

	private String terTypeCode;

	/**
	 * Filled from MainMobile, a separate key from Mobile below.
	 */
	private String mainMobile;

	private String Mobile;
	
	/**
	 * An int from IsOpenLogin, taken as given. No meaning is attached to its values here.
	 */
	private int isOpenLogin;

	private String inNetTime;

	private String expireTime;

	public int getTerId() {
		return terId;
	}

	public void setTerId(int terId) {
		this.terId = terId;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getTerName() {
		return terName;
	}

	public void setTerName(String terName) {
		this.terName = terName;
	}

	public String getTerTypeCode() {
		return terTypeCode;
	}

	public void setTerTypeCode(String terTypeCode) {
		this.terTypeCode = terTypeCode;
	}

	public String getMainMobile() {
		return mainMobile;
	}

	public void setMainMobile(String mainMobile) {
		this.mainMobile = mainMobile;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public int getIsOpenLogin() {
		return isOpenLogin;
	}

	public void setIsOpenLogin(int isOpenLogin) {
		this.isOpenLogin = isOpenLogin;
	}

	public String getInNetTime() {
		return inNetTime;
	}

	public void setInNetTime(String inNetTime) {
		this.inNetTime = inNetTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
	// 车辆详细数据
	public static DeviceDetail parseDevice(String response) throws JSONException {
		DeviceDetail dd = new DeviceDetail();
		// The response must be a JSON object, or JSONException reaches the caller.
		JSONObject jso = new JSONObject(response);
		dd.setTerId(jso.optInt("TerId"));
		dd.setIMEI(jso.optString("IMEI"));
		dd.setTerName(jso.optString("TerName"));
		dd.setTerTypeCode(jso.optString("TerTypeCode"));
		dd.setMainMobile(jso.optString("MainMobile"));
		dd.setMobile(jso.optString("Mobile"));
		dd.setIsOpenLogin(jso.optInt("IsOpenLogin"));
		dd.setInNetTime(jso.optString("InNetTime"));
		dd.setExpireTime(jso.optString("ExpireTime"));
		return dd;
	}
}
