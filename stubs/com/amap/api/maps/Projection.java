// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): turns positions into view pixels and back (Web Mercator, 256-pixel world at zoom 0).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(double lng, double zoom) {
        return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double lat, double zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    /**
     * Bearing and tilt of the camera are ignored here, so every camera projects flat and north-up,
     * unlike the SDK's projection, which follows a rotated or tilted map.
     */
    public Point toScreenLocation(LatLng p) {
        double z = camera.zoom;
        return new Point((int) Math.round(worldX(p.longitude, z) - worldX(camera.target.longitude, z) + width / 2.0),
                (int) Math.round(worldY(p.latitude, z) - worldY(camera.target.latitude, z) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double size = 256 * Math.pow(2, camera.zoom);
        double x = worldX(camera.target.longitude, camera.zoom) + p.x - width / 2.0;
        double y = worldY(camera.target.latitude, camera.zoom) + p.y - height / 2.0;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    /** How many pixels the given metres span at the given latitude. */
    float pixels(double metres, double lat) {
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(lat)) / (256 * Math.pow(2, camera.zoom));
        return (float) (metres / metresPerPixel);
    }
}
