/*
 * Holds one vehicle status snapshot: stop time, guard status, power, remaining range, GSM and GPS
 * levels, and when the levels were refreshed. CarInfo.parseCarStatus fills it from one JSON
 * object, so each field defaults to 0, or an empty string for the time, when its key is missing.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

/**
 * 获得解析车辆状态情况的数据存放到这里
 * 
 *
 */
public class CarStatus implements Serializable{
	/**
	 * Set from the response key StopTimeHous.
	 */
	private int stopTimeHours;

	private int setGuardStatus;

	private int powerRate;

	private int rechargeMileage;

	private int gsmRate;

	private int gpsRate;

	/**
	 * Kept as the raw text from RateRefreshTime, not parsed into a date.
	 */
	private String rateRefreshTime;

	public int getStopTimeHours() {
		return stopTimeHours;
	}

	public void setStopTimeHours(int stopTimeHours) {
		this.stopTimeHours = stopTimeHours;
	}

	public int getSetGuardStatus() {
		return setGuardStatus;
	}

	public void setSetGuardStatus(int setGuardStatus) {
		this.setGuardStatus = setGuardStatus;
	}

	public int getPowerRate() {
		return powerRate;
	}

	public void setPowerRate(int powerRate) {
		this.powerRate = powerRate;
	}

	public int getRechargeMileage() {
		return rechargeMileage;
	}

	public void setRechargeMileage(int rechargeMileage) {
		this.rechargeMileage = rechargeMileage;
	}

	public int getGsmRate() {
		return gsmRate;
	}

	public void setGsmRate(int gsmRate) {
		this.gsmRate = gsmRate;
	}

	public int getGpsRate() {
		return gpsRate;
	}

	public void setGpsRate(int gpsRate) {
		this.gpsRate = gpsRate;
	}

	public String getRateRefreshTime() {
		return rateRefreshTime;
	}

	public void setRateRefreshTime(String rateRefreshTime) {
		this.rateRefreshTime = rateRefreshTime;
	}

}
