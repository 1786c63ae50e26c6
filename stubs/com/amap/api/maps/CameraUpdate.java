// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): a camera move (to a target, a zoom, a position or a rectangle).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move from the current one, on a view of the given size. */
    CameraPosition apply(CameraPosition now, int width, int height) {
        if (position != null) {
            return position;
        }
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            // Width and height of the rectangle at zoom 0, in pixels.
            double dx = Projection.worldX(ne.longitude, 0) - Projection.worldX(sw.longitude, 0);
            double dy = Projection.worldY(sw.latitude, 0) - Projection.worldY(ne.latitude, 0);
            double z = Math.min(Math.log(Math.max(1, width - 2 * padding) / Math.max(dx, 1e-9)),
                    Math.log(Math.max(1, height - 2 * padding) / Math.max(dy, 1e-9))) / Math.log(2);
            float fit = (float) Math.max(3, Math.min(19, z));
            return new CameraPosition(centre, fit, now.tilt, now.bearing);
        }
        return new CameraPosition(target != null ? target : now.target,
                Float.isNaN(zoom) ? now.zoom : zoom, now.tilt, now.bearing);
    }
}
