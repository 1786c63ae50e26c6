// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): how the user's own position is shown.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type = 4;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }
}
