// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): a marker icon, a drawable resource or a default pin of one hue.
package com.amap.api.maps.model;

/**
 * Holds a resource id and hue, where the SDK's descriptor holds a bitmap.
 */
public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable resource, or 0 for a default pin. */
    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
