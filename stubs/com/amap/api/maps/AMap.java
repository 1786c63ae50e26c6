// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): the map of a MapView, keeps overlays, camera and listeners.
package com.amap.api.maps;

import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    // Overlays may be added from any thread (fences are drawn from worker threads).
    private final List<Object> overlays = new CopyOnWriteArrayList<Object>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private volatile Location myLocation;
    private Marker infoWindowMarker;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    int type = myLocationStyle.getMyLocationType();
                    // Types 1 to 4 centre the map on the fix; the others only show the dot.
                    if (type >= 1 && type <= 4) {
                        moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
                    }
                    refresh();
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    /**
     * Returns every marker added, whether or not its position lies in the view, while the SDK's
     * getMapScreenMarkers gives only the markers within the current screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Object o : overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /** Stand-in only: every overlay the map draws, in the order added. */
    public List<Object> getOverlays() {
        return new ArrayList<Object>(overlays);
    }

    /** Stand-in only: called by an overlay's remove(). */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
        refresh();
    }

    /** Stand-in only: redraws the view after a change. */
    public void refresh() {
        view.postInvalidate();
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestLayout();
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** The last fix the location source gave, or null. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        refresh();
    }

    /** The plain map has no animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** Stand-in only: called by Marker.showInfoWindow(); shows the adapter's view on the map. */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            window = title;
        }
        infoWindowMarker = marker;
        view.setInfoWindow(window);
    }

    /** Stand-in only: called by Marker.hideInfoWindow(). */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.setInfoWindow(null);
        }
    }

    /** Stand-in only: the marker whose info window shows, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    void destroy() {
        setMyLocationEnabled(false);
        overlays.clear();
        infoWindowMarker = null;
    }
}
