// Stand-in for the navigation library's point class, which can't be had: a named position.
package com.example.other;

public class Location {
    public double lat;
    public double lng;
    public String name;

    public Location(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }
}
