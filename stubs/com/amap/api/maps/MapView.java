// Stand-in for the AMap 3D map SDK (a renderer on native GL that can't load on the JVM): a plain view that draws the map's overlays on a flat background and turns taps into map clicks.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "amap.camera";
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        setUp();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp();
    }

    private void setUp() {
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CAMERA_KEY)) {
            double[] c = savedInstanceState.getDoubleArray(CAMERA_KEY);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_KEY, new double[]{c.target.latitude, c.target.longitude, c.zoom});
    }

    /** Nothing renders in the background, so resume and pause have nothing to start or stop. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
        setInfoWindow(null);
    }

    void setInfoWindow(View window) {
        if (infoWindow != null && infoWindow != window) {
            removeView(infoWindow);
        }
        if (window != null && window.getParent() == null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        infoWindow = window;
        requestLayout();
    }

    /** Stand-in only: the info window view on the map, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow != null && marker != null && marker.getPosition() != null) {
            Rect icon = iconBounds(marker);
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            int x = icon.centerX() - w / 2;
            infoWindow.layout(x, icon.top - h, x + w, icon.top);
        }
    }

    private Drawable icon(Marker marker) {
        int res = marker.getIcon() == null ? 0 : marker.getIcon().getResourceId();
        return res == 0 ? null : getContext().getDrawable(res);
    }

    /** The marker's icon on the view: its bottom centre sits on the position. */
    private Rect iconBounds(Marker marker) {
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        Drawable d = icon(marker);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        List<Object> overlays = map.getOverlays();
        for (Object o : overlays) {
            if (o instanceof Circle) {
                Circle c = (Circle) o;
                Point p = projection.toScreenLocation(c.getCenter());
                float r = projection.pixels(c.getRadius(), c.getCenter().latitude);
                fillAndStroke(canvas, null, p, r, c.getFillColor(), c.getStrokeColor(), c.getStrokeWidth());
            } else if (o instanceof Polygon) {
                Polygon g = (Polygon) o;
                Path path = path(projection, g.getPoints());
                path.close();
                fillAndStroke(canvas, path, null, 0, g.getFillColor(), g.getStrokeColor(), g.getStrokeWidth());
            } else if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                fillAndStroke(canvas, path(projection, l.getPoints()), null, 0, 0, l.getColor(), l.getWidth());
            }
        }
        for (Object o : overlays) {
            if (o instanceof Marker && ((Marker) o).getPosition() != null) {
                Marker m = (Marker) o;
                Rect r = iconBounds(m);
                Drawable d = icon(m);
                if (d != null) {
                    d.setBounds(r);
                    d.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.HSVToColor(new float[]{m.getIcon().getHue(), 1f, 0.9f}));
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
                }
            }
        }
        Location me = map.getMyLocation();
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            fillAndStroke(canvas, null, p, 8 * getResources().getDisplayMetrics().density,
                    0xFF2E7CF6, Color.WHITE, 3);
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    /** Draws a path, or a circle when path is null, filled then stroked. */
    private void fillAndStroke(Canvas canvas, Path path, Point centre, float radius, int fill, int stroke, float width) {
        for (int pass = 0; pass < 2; pass++) {
            int color = pass == 0 ? fill : stroke;
            if (Color.alpha(color) == 0 || (pass == 1 && width <= 0)) {
                continue;
            }
            paint.setStyle(pass == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(color);
            if (path != null) {
                canvas.drawPath(path, paint);
            } else {
                canvas.drawCircle(centre.x, centre.y, radius, paint);
            }
        }
    }

    /** A tap on a marker goes to the marker listener (false: its info window shows), else to the map listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled, so no drag or pinch moves the camera here, unlike the SDK's map,
        // which pans and zooms by gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                tap((int) event.getX(), (int) event.getY());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(int x, int y) {
        List<Marker> markers = map.getMapScreenMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.getPosition() != null && iconBounds(m).contains(x, y)) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(m)) {
                    m.showInfoWindow();
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
        }
    }
}
