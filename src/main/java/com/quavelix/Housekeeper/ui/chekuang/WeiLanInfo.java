/*
 * Holds one fence's fields with get/set pairs for id, alarm type, name and radius. Latitude and
 * longitude have setters only.
 */
package com.quavelix.Housekeeper.ui.chekuang;

/**
 * One fence of the fence list, as Weilan.parseFenceList reads it.
 */
public class WeiLanInfo {
    /**
     * WeiLan's RemoveFenceTask sends this id to delete the fence.
     */
    private int fenceId;
    private int alarmType;
    private String name;
    /**
     * The radius is held as a String, not as a number.
     */
    private String radius;
    private double lat;
    private double lng;

    public int getFenceId() {
        return fenceId;
    }

    public void setFenceId(int fenceId) {
        this.fenceId = fenceId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
