// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): the map's own controls, which the plain map doesn't draw.
package com.amap.api.maps;

public class UiSettings {
    /**
     * Empty bodies: no zoom buttons or logo exist, so these settings change nothing, unlike the
     * SDK.
     */
    public void setZoomPosition(int position) {
    }

    public void setLogoLeftMargin(int margin) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
