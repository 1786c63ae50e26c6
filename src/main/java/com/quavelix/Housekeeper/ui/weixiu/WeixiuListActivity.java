/*
 * onCreate configures an AMap location client for a single fix and starts it. The one callback
 * either starts NetWorkTask with that position or shows the error code and text. The task fetches
 * service points in the background and gives the list, together with the same position, to
 * WeixiuAdapter. onDestroy releases the client.
 */
package com.quavelix.Housekeeper.ui.weixiu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.ServiceNetWork;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.widget.LibToast;

import java.util.List;

/**
 * 服务网点: locates the user once, then lists the service points nearest first, each with its
 * distance from the user.
 */
public class WeixiuListActivity extends BaseActivity implements AMapLocationListener {

    private RecyclerView recyclerView;
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixiu_list);
        setTitle(R.string.service_points);
        recyclerView = (RecyclerView) findViewById(R.id.rv_weixiu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Device_Sensors uses the device's own positioning only, with no network-based location.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        // A single fix means one callback, so at most one NetWorkTask runs per screen.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means success; any other code is shown together with the client's error
        // text.
        if (location.getErrorCode() == 0) {
            new NetWorkTask(location.getLatitude(), location.getLongitude()).execute();
        } else {
            LibToast.show(this, "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is released here, after super, so no callback reaches this destroyed
        // activity.
        locationClient.onDestroy();
    }

    /** Fetches the service points near the position and lists them. */
    class NetWorkTask extends AsyncTask<Void, Void, List<ServiceNetWork>> {
        private final double lat, lng;

        NetWorkTask(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        protected List<ServiceNetWork> doInBackground(Void... params) {
            try {
                return ServiceCenter.getServiceNetWorks(lat, lng);
            } catch (Exception e) {
                // Any exception becomes null, which onPostExecute reports with the network-error
                // string.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ServiceNetWork> list) {
            if (list == null) {
                LibToast.show(WeixiuListActivity.this, R.string.member_register_network);
            } else {
                // The adapter gets the same lat/lng the query used, so anything it works out from
                // the position matches the fetched list.
                recyclerView.setAdapter(new WeixiuAdapter(WeixiuListActivity.this, list, lat, lng));
            }
        }
    }
}
