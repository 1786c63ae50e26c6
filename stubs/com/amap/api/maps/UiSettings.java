// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): where the map's own controls sit (the plain map draws no controls, it keeps the values).
package com.amap.api.maps;

public class UiSettings {
    private int zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM;
    private int logoLeftMargin, logoBottomMargin;

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }

    public void setLogoLeftMargin(int margin) {
        logoLeftMargin = margin;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public int getLogoLeftMargin() {
        return logoLeftMargin;
    }

    public int getLogoBottomMargin() {
        return logoBottomMargin;
    }
}
