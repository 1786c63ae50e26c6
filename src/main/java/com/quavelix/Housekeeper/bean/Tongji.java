/*
 * Holds the battery and range statistics that CarInfo.parseTJ reads from one JSON object: battery
 * health, today's and total mileage, range on a full charge, today's and all-time top and average
 * speeds, a charge count, and the period's start and end times. Each numeric field is an int set
 * through optInt, so a missing key reads as 0. The two times stay as raw strings.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

/**
 * 获得续航统计，存放到这里
 * 
 *
 */
public class Tongji implements Serializable{
	/**
	 * An int taken directly from BatteryHealth. No scale or range is checked here.
	 */
	private int batteryHealth;

	private int todayMileage;

	private int fullChargeMileage;

	private int todayMaxSpeed;

	private int historyMaxSpeed;

	private int todayAvgSpeed;

	private int historyAvgSpeed;

	private int chargingNum;

	private int totalMileage;

	/**
	 * The capitalized field is still reached only through getStartTime and setStartTime.
	 */
	private String StartTime;

	private String endTime;

	public int getBatteryHealth() {
		return batteryHealth;
	}

	public void setBatteryHealth(int batteryHealth) {
		this.batteryHealth = batteryHealth;
	}

	public int getTodayMileage() {
		return todayMileage;
	}

	public void setTodayMileage(int todayMileage) {
		this.todayMileage = todayMileage;
	}

	public int getFullChargeMileage() {
		return fullChargeMileage;
	}

	public void setFullChargeMileage(int fullChargeMileage) {
		this.fullChargeMileage = fullChargeMileage;
	}

	public int getTodayMaxSpeed() {
		return todayMaxSpeed;
	}

	public void setTodayMaxSpeed(int todayMaxSpeed) {
		this.todayMaxSpeed = todayMaxSpeed;
	}

	public int getHistoryMaxSpeed() {
		return historyMaxSpeed;
	}

	public void setHistoryMaxSpeed(int historyMaxSpeed) {
		this.historyMaxSpeed = historyMaxSpeed;
	}

	public int getTodayAvgSpeed() {
		return todayAvgSpeed;
	}

	public void setTodayAvgSpeed(int todayAvgSpeed) {
		this.todayAvgSpeed = todayAvgSpeed;
	}

	public int getHistoryAvgSpeed() {
		return historyAvgSpeed;
	}

	public void setHistoryAvgSpeed(int historyAvgSpeed) {
		this.historyAvgSpeed = historyAvgSpeed;
	}

	public int getChargingNum() {
		return chargingNum;
	}

	public void setChargingNum(int chargingNum) {
		this.chargingNum = chargingNum;
	}

	public int getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(int totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
