/*
 * A device's address, run status and coordinates, filled only through its setters. It is
 * Serializable, so it can be put in an Intent or Bundle.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

/** A device's position and address, as CarInfo.parsePosition reads them. */
public class CarPosition implements Serializable {
    private String detail;
    private String city;
    /**
     * Stored as the int the parser passes, with no range checked here.
     */
    private int runStatus;
    private double lat;
    private double lng;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
