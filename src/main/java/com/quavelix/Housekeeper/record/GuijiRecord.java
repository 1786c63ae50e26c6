/*
 * Plays back the stored device's track on an AMap map. onCreate starts RequestTrackTask, which
 * fetches the points off the main thread; onPostExecute either shows a toast or calls play. play
 * draws the polyline, fits the camera, places the marker at the first point and schedules stepper.
 * stepper moves the marker one point further each time and posts itself again until it reaches the
 * last point. The lifecycle methods pass each step on to the MapView, and onDestroy removes
 * stepper before the map is destroyed.
 */
package com.quavelix.Housekeeper.record;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.view.ToastView;

import java.util.List;

import org.json.JSONException;

/**
 * Track playback: the current device's (MainActivity.preferences "IMEI") recorded positions drawn
 * as a line, and a marker that steps from the first to the last every STEP_MS.
 */
public class GuijiRecord extends BaseActivity {
    /**
     * The delay between marker moves. For a 5-point track the marker moves at 0.5, 1.0, 1.5 and
     * 2.0 s and then stops on index 4.
     */
    static final long STEP_MS = 500;
    private MapView mapView;
    private AMap aMap;
    private Marker marker;
    private List<LatLng> points;
    private int step;
    /**
     * Created with the activity on the main thread, so stepper runs there and may touch the
     * marker.
     */
    private final Handler handler = new Handler();
    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            // Stops once step reaches the last index; a one-point track never moves and is never
            // posted again.
            if (step < points.size() - 1) {
                step++;
                marker.setPosition(points.get(step));
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guiji_record);
        setTitle("轨迹回放");
        mapView = (MapView) findViewById(R.id.view_maps);
        // The MapView must get the same lifecycle calls as the activity, starting here with the
        // saved state.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The request runs on a background thread, because network calls on the main thread throw.
        new RequestTrackTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending step first, so no move reaches a marker whose map has been
        // destroyed.
        handler.removeCallbacks(stepper);
        mapView.onDestroy();
    }

    private void play(List<LatLng> track) {
        points = track;
        // Starts from index 0, where the marker is placed below.
        step = 0;
        aMap.addPolyline(new PolylineOptions().addAll(track).width(8).color(0xFF1E78C8));
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng p : track) {
            bounds.include(p);
        }
        // Fits all points with 60 pixels of padding; the map needs its size to work this out.
        final CameraUpdate fit = CameraUpdateFactory.newLatLngBounds(bounds.build(), 60);
        // A width above 0 means the map has been laid out, so the camera can move right away.
        if (mapView.getWidth() > 0) {
            aMap.moveCamera(fit);
        } else {
            // The fit needs the map's size: it waits for the map's first layout.
            mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // The listener removes itself, so the camera is fitted only on the first
                    // layout.
                    mapView.removeOnLayoutChangeListener(this);
                    aMap.moveCamera(fit);
                }
            });
        }
        marker = aMap.addMarker(new MarkerOptions().position(track.get(0)).title("电动车")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.local)));
        // The first move comes one STEP_MS after the marker appears, to index 1.
        handler.postDelayed(stepper, STEP_MS);
    }

    class RequestTrackTask extends AsyncTask<Void, Void, List<LatLng>> {
        @Override
        protected List<LatLng> doInBackground(Void... voids) {
            try {
                return ServiceCenter.getTrack(MainActivity.preferences.getString("IMEI", ""));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<LatLng> track) {
            // null means the request failed, was refused or could not be parsed, and it gets one
            // message; an empty list gets the other.
            if (track == null || track.isEmpty()) {
                ToastView toast = new ToastView(getApplicationContext(), track == null ? "获取轨迹失败" : "暂无轨迹");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            play(track);
        }
    }
}
