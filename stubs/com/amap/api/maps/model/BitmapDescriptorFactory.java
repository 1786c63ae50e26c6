// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): makes marker icons.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_BLUE = 240.0F;

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(0f);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, 0f);
    }
}
