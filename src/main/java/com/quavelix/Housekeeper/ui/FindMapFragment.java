/*
 * Shows one tracked device on an AMap map and keeps a local AMap geofence around it in step with
 * the fence stored on the server. onCreate reads the device position from the launching intent,
 * and init wires the fence broadcast and callbacks. Each onResume, and the refresh button, fires
 * the address request and the device-list request; the device reply chains into getListByTerId. A
 * one-second timer then places the device marker, whose info window render fills from fields set
 * by those replies. The fence button toggles add and remove tasks by its label, and local fence
 * creation reaches drawFence2Map through onGeoFenceCreateFinished and the handler.
 */
package com.quavelix.Housekeeper.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.CarInfo;
import com.quavelix.Housekeeper.bean.DeviceList;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.bean.Weilan;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.net.URLCenter;
import com.quavelix.Housekeeper.record.GuijiRecord;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.chekuang.WeiLan;
import com.quavelix.Housekeeper.ui.chekuang.WeiLanInfo;
import com.quavelix.Housekeeper.ui.weilan.DoWeilan;
import com.quavelix.Housekeeper.utils.ChangeMapUtil;
import com.quavelix.Housekeeper.utils.Const;
import com.quavelix.Housekeeper.utils.MD5Utils;
import com.quavelix.Housekeeper.view.ToastView;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.other.Location;
import com.example.testdelan.NativeDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Runs as an activity (it extends BaseActivity), and one instance is the listener for the location
 * source, marker clicks, map clicks, the info window and fence creation, so all these callbacks
 * share the fields below.
 */
public class FindMapFragment extends BaseActivity implements LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, View.OnClickListener, GeoFenceListener, CompoundButton.OnCheckedChangeListener, AMap.OnMapClickListener,
        AMap.InfoWindowAdapter {

    private MapView mapView;
    private AMap aMap;
    private LocationManager locationManager;
    /**
     * The icons for the fence button: the first is shown while a fence exists, the second
     * otherwise. onCreate gives each one bounds because setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    Drawable yijianweilanPressed, yijianweilanUnPressed;
    private ImageButton mBtnRight;
    private Button btn_wodeweizhi, btn_shebeiweizhi, btn_yijianweilan, btn_gengduogongneng;
    /**
     * Callback the map hands over in activate; deactivate sets it to null, and onLocationChanged
     * drops fixes while it is null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeoFenceClient fenceClient = null;
    /**
     * The same action string is used for the fence client's pending intent and for the receiver's
     * filter, so fence events arrive only while the two match.
     */
    private static final String GEOFENCE_BROADCAST_ACTION = "com.quavelix.Housekeeper.ui.round";
    private Marker centerMarker;
    private MarkerOptions markerOption;
    private BitmapDescriptor ICON_BLUE = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
    /**
     * The single device marker: addMarkersToMap removes and replaces it, and onMapClick hides its
     * info window.
     */
    private Marker currentMarker;
    /**
     * Fences already drawn, keyed by fence id, so a repeated drawFence2Map with the same list
     * draws nothing twice.
     */
    private HashMap<String, GeoFence> fenceMap = new HashMap<String, GeoFence>();
    /**
     * Centre for addRoundFence and for the device-position button; onCreate and addMarkersToMap
     * both rebuild it from lat and lng.
     */
    private LatLng centerLatLng = null;
    private List<Marker> markerList = new ArrayList<Marker>();
    private float fenceRadius = 0;
    /**
     * Collects every circle centre and polygon vertex that gets drawn.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    private ProgressDialog progressDialog;
    /**
     * Holds "-1" until a device reply matches the stored IMEI. The refresh button does nothing
     * while it holds "-1"; the value also feeds the info window and both fence requests.
     */
    private String strImei = "-1";
    private RequestQueue mQueue;
    /**
     * Percentages from the device reply; render maps each one to one of six icons.
     */
    private int powerRate, gsmRate;
    /**
     * Set from the matched device and saved to preferences; both fence tasks send it.
     */
    private int terId;
    /**
     * Set by the fence lookup and by a successful add; the remove task sends whichever came last.
     */
    private int fenceId;
    private TextView tv_imei, tv_pow, tv_addr, tv_stopTime, tv_locateTypeName, tv_lastComTime,
            tv_runStatusName, tv_stopTimeSpan, tv_speed;
    private ImageView iv_signal, iv_powState;
    private String tx_powerRate, tx_addr;
    private String stopTime, locateTypeName, lastComTime, runStatusName, stopTimeSpan, speed;
    /**
     * Every successful add-fence response is appended here.
     */
    private List<Weilan> wls = new ArrayList<Weilan>();
    /**
     * The navigation button overwrites all four with the current and device positions before they
     * go to the dialog.
     */
    private Location loc_bd_now = new Location(30.671249, 104.098863, "s");
    private Location loc_bd_end = new Location(30.862644, 103.663077, "e");
    private Location loc_gd_now = new Location(30.671249, 104.098863, "s");
    private Location loc_gd_end = new Location(30.862644, 103.663077, "e");
    /**
     * mlat and mlng stay null until the first successful fix; lat and lng are the device position
     * taken from the intent.
     */
    private Double mlng, mlat, lat, lng;
    /**
     * Ten-second backstop that dismisses the loading dialog. It starts with countDownTimer on each
     * refresh, and onDestroy cancels it.
     */
    CountDownTimer timer = new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }
    };

    // 接收广播
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is also registered for connectivity changes, but only fence broadcasts
            // pass this check, so the others are ignored.
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                //status标识的是当前的围栏状态
                int status = bundle.getInt("event");
                StringBuffer sb = new StringBuffer();
                switch (status) {
                    case GeoFence.STATUS_IN:
                        sb.append("进入围栏");
                        break;
                    case GeoFence.STATUS_OUT:
                        sb.append("离开围栏");
                        break;
                    case GeoFence.STATUS_STAYED:
                        sb.append("停留在围栏内");
                        break;
                    case GeoFence.STATUS_LOCFAIL:
                        sb.append("定位失败");
                        break;
                    default:
                        break;
                }
                // A failed location carries no fence identity, so ids are appended only for other
                // statuses; entering a fence with customId 1 yields the entry text followed by
                // customId:1fenceId:<id>.
                if (status != GeoFence.STATUS_LOCFAIL) {
                    if (!TextUtils.isEmpty(customId)) {
                        sb.append("customId:" + customId);
                    }
                    sb.append("fenceId:" + fenceId);
                }
                String str = sb.toString();
                // The text goes to the handler as message type 2, so the handling runs on the
                // handler's thread rather than in the receiver.
                Message msg = Message.obtain();
                msg.obj = str;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Held by the drawing thread while it walks fenceList.
     */
    Object lock = new Object();
    //接收addGeoFence回调
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    StringBuffer sb = new StringBuffer();
                    sb.append("添加围栏成功");
                    String customId = (String) msg.obj;
                    if (!TextUtils.isEmpty(customId)) {
                        sb.append("customId: ").append(customId);
                    }
                    // drawFence2Map reads the fenceList that onGeoFenceCreateFinished stores
                    // before it sends message 0, so that order must hold.
                    drawFence2Map();
                    break;
                case 1:
                    int errorCode = msg.arg1;
                    ToastView toast = new ToastView(getApplicationContext(), "添加围栏失败" + errorCode);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * 弹出框监听事件
     */
    public View.OnClickListener popOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_zhuizongdaohang:
                    // Navigation starts from my position, so it waits for a location fix.
                    if (mlat == null || mlng == null) {
                        ToastView toast = new ToastView(getApplicationContext(), "正在定位，请稍后");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }
                    ChangeMapUtil changeMapUtil = new ChangeMapUtil();
                    // The converted pair comes back longitude first, so index 1 fills the same
                    // latitude slot that mlat fills in the unconverted locations below.
                    double[] bds = changeMapUtil.gaoDeToBaidu(mlng, mlat);
                    double[] bde = changeMapUtil.gaoDeToBaidu(lng, lat);
                    loc_bd_now = new Location(bds[1], bds[0], "当前位置");
                    loc_bd_end = new Location(bde[1], bde[0], tx_addr);
                    loc_gd_now = new Location(mlat, mlng, "当前位置");
                    loc_gd_end = new Location(lat, lng, tx_addr);

                    // The dialog receives both the converted and the unconverted start and end
                    // points.
                    NativeDialog msgDialog = new NativeDialog(FindMapFragment.this, loc_bd_now, loc_bd_end, loc_gd_now, loc_gd_end);
                    msgDialog.show();
                    break;
                case R.id.btn_xinzengweilan:
                    intent = new Intent(FindMapFragment.this, DoWeilan.class);
                    // DoWeilan gets the device position as the lat and lng extras.
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    break;
                case R.id.btn_weilanliebiao:
                    intent = new Intent(FindMapFragment.this, WeiLan.class);
                    break;
                case R.id.btn_guijihuifang:
                    intent = new Intent(FindMapFragment.this, GuijiRecord.class);
                    break;
            }
            if (intent != null)
                startActivity(intent);
        }
    };
    private WeiLanInfo weiLanInfo;
    private List<WeiLanInfo> weiLanInfos;
    /**
     * The last circle drawn. The remove paths take only this circle off the map, and only when
     * fenceList is non-empty.
     */
    Circle cir_weilan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_maps);
        setTitle("地图");
        // Both coordinates fall back to 1 when the extra is missing; the marker, the fence centre
        // and the address request all use them.
        lat = getIntent().getDoubleExtra("lat", 1d);
        lng = getIntent().getDoubleExtra("lng", 1d);
        // The device's position: a fence found on the device's reply is centred there.
        centerLatLng = new LatLng(lat, lng);
        System.out.println("========FindMapFragment======Create");
        yijianweilanPressed = getResources().getDrawable(R.drawable.yijianweilan_dele);
        yijianweilanPressed.setBounds(0, 0, yijianweilanPressed.getMinimumWidth(),
                yijianweilanPressed.getMinimumHeight());// 设置边界
        yijianweilanUnPressed = getResources().getDrawable(R.drawable.yijianweilan);
        yijianweilanUnPressed.setBounds(0, 0, yijianweilanUnPressed.getMinimumWidth(),
                yijianweilanUnPressed.getMinimumHeight());// 设置边界
        /**
         * 初始化地理围栏
         */
        fenceClient = new GeoFenceClient(this);
        mapView = (MapView) findViewById(R.id.view_maps);
        // The map view must get its onCreate before init calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Options used by addCenterMarker; addMarkersToMap builds fresh options of its own.
        markerOption = new MarkerOptions().draggable(true);
        init();
        getBtnRight().setImageResource(R.drawable.shuaxin);
        getBtnRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Works only after a device has matched, then repeats the onResume refresh: clear
                // the markers, re-request, block with the dialog and restart both timers.
                if (!strImei.equals("-1")) {
                    markerList.clear();
                    requestAddr();
                    requestDeviceInfo();
                    progressDialog = ProgressDialog.show(FindMapFragment.this, null,
                            "努力加载中，请稍后...", true, false);
                    timer.start();
                    countDownTimer.start();
                }
            }
        });
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        btn_wodeweizhi = (Button) findViewById(R.id.btn_wodeweizhi);
        btn_shebeiweizhi = (Button) findViewById(R.id.btn_shebeiweizhi);
        btn_yijianweilan = (Button) findViewById(R.id.btn_yijianweilan);
        btn_gengduogongneng = (Button) findViewById(R.id.btn_gengduogongneng);
        btn_wodeweizhi.setOnClickListener(this);
        btn_shebeiweizhi.setOnClickListener(this);
        btn_yijianweilan.setOnClickListener(this);
        btn_gengduogongneng.setOnClickListener(this);
        weiLanInfo = new WeiLanInfo();
        weiLanInfos = new ArrayList<WeiLanInfo>();
        // The queue is created at the end of onCreate; onResume, which always follows, is the
        // first place that adds requests to it.
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            Log.e("init", "init");
            aMap = mapView.getMap();
            setUpMap();
        }
        //地理围栏
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        registerReceiver(mGeoFenceReceiver, filter);
        //创建pendingIntent
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        fenceClient.setGeoFenceListener(this);
        //设置地理围栏的触发行为为进入
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN);
    }

    /**
     * 绘制所有围栏
     */
    void drawFence2Map() {
        // Drawing runs on a new thread under lock. Fences whose id is already in fenceMap are
        // skipped, and any Throwable is only printed, so a failed draw leaves nothing on screen.
        new Thread() {
            public void run() {
                try {
                    synchronized (lock) {
                        if (fenceList != null && !fenceList.isEmpty()) {
                            for (GeoFence fence : fenceList) {
                                if (!fenceMap.containsKey(fence.getFenceId())) {
                                    drawFence(fence);
                                    fenceMap.put(fence.getFenceId(), fence);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 绘制一个围栏
     */
    private void drawFence(GeoFence fence) {
        // Round and POI fences become circles, polygon and district fences become polygons, and
        // any other type is not drawn.
        switch (fence.getType()) {
            // 按圆形绘制的围栏类型
            case GeoFence.TYPE_ROUND:
            case GeoFence.TYPE_AMAPPOI:
                drawCircle(fence);
                break;
            // 按多边形绘制的围栏类型
            case GeoFence.TYPE_POLYGON:
            case GeoFence.TYPE_DISTRICT:
                drawPolygon(fence);
                break;
        }

    }

    /**
     * 绘制一个圆形
     */
    private void drawCircle(GeoFence fence) {
        LatLng center = new LatLng(fence.getCenter().getLatitude(), fence.getCenter()
                .getLongitude());
        // The circle is kept in cir_weilan so the remove paths can take it off later.
        cir_weilan = aMap.addCircle(new CircleOptions().center(center)
                .radius(fence.getRadius()).strokeColor(Const.STROKE_COLOR)
                .fillColor(Const.FILL_COLOR).strokeWidth(5));
        boundsBuilder.include(center);
    }

    /**
     * 绘制一个多边形
     */
    private void drawPolygon(GeoFence fence) {
        PolygonOptions polygonOption;
        List<List<DPoint>> pointList = fence.getPointList();
        if (pointList != null && !pointList.isEmpty()) {
            // Each sub-list becomes a separate polygon, and every vertex is also added to
            // boundsBuilder.
            for (List<DPoint> subList : pointList) {
                List<LatLng> lst = new ArrayList<LatLng>();
                polygonOption = new PolygonOptions();
                for (DPoint point : subList) {
                    lst.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    boundsBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                polygonOption.addAll(lst);
                polygonOption.strokeColor(Const.STROKE_COLOR).fillColor(Const.FILL_COLOR)
                        .strokeWidth(5);
                aMap.addPolygon(polygonOption);
            }
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // With this as the location source, the map calls activate and deactivate; enabling the
        // location layer below is what leads to activate.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
        // 将Logo移出可见区域
        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Marker clicks, map clicks and the info-window view all come back to this instance.
        aMap.setOnMarkerClickListener(FindMapFragment.this);// 设置marker点击监听事件
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(FindMapFragment.this);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers keeps their onFinish from touching the dialog or adding a marker
        // after the map is destroyed.
        timer.cancel();
        countDownTimer.cancel();
        mapView.onDestroy();
        // 移除围栏广播接收器
        unregisterReceiver(mGeoFenceReceiver);
        if (fenceClient != null) {
            // Removes the fences held by the local client, then releases the location client if
            // activate created one.
            fenceClient.removeGeoFence();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume refreshes everything. The two requests run asynchronously while a dialog
        // that cannot be cancelled blocks input; countDownTimer dismisses it after one second and
        // places the marker, with timer as the ten-second backstop.
        markerList.clear();
        requestAddr();
        requestDeviceInfo();
        progressDialog = ProgressDialog.show(this, null,
                "努力加载中,请稍后...", true, false);
        timer.start();
        countDownTimer.start();
        System.out.println("FindMapFragment onresume");
    }

    private void requestDeviceInfo() {
        StringBuffer url2 = new StringBuffer();
        // The account is URL-encoded into the query, with page 1 and page size 100, so only the
        // first 100 devices are searched for the stored IMEI.
        url2.append(URLCenter.getCarUrl("ter/GetPagingByUser"));
        try {
            System.out.println("CacheCenter.getCurrentUser().getAccount()=" + CacheCenter.getCurrentUser().getAccount());
            url2.append("?pageIndex=1&pagesize=100&account=" + URLEncoder.encode(CacheCenter.getCurrentUser().getAccount(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The password goes in the POST body, not in the URL.
        StringRequest stringRequest2 = new StringRequest(Request.Method.POST, url2.toString(), new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                System.out.println("response=" + response);
                if (!TextUtils.isEmpty(response)) {
                    Result<List<DeviceList>> listResult = DeviceList.parseD(response);
                    if (listResult != null) {
                        List<DeviceList> deviceLists = listResult.getData();
                        if (deviceLists.size() > 0) {
                            // Compared with the IMEI saved in preferences ("-1" if none). Each
                            // match overwrites the display fields and starts a fence lookup.
                            String readImei = MainActivity.preferences.getString("IMEI", "-1");
                            for (int i = 0; i < deviceLists.size(); i++) {
                                if (readImei.equals(deviceLists.get(i).getIMEI())) {
                                    strImei = deviceLists.get(i).getIMEI();
                                    setTitle(strImei);
                                    gsmRate = deviceLists.get(i).getGsmRate();
                                    powerRate = deviceLists.get(i).getPowerRate();
                                    tx_powerRate = powerRate + "%";
                                    terId = deviceLists.get(i).getTerId();
                                    // The terminal id is saved to preferences with a synchronous
                                    // commit.
                                    MainActivity.editor.putInt("terId", terId);
                                    MainActivity.editor.commit();
                                    stopTime = deviceLists.get(i).getStopTime();
                                    System.out.println("stopTime=" + stopTime);
                                    // Timestamps are reformatted from yyyy-MM-dd HH:mm:ss to MM/dd
                                    // HH:mm, dropping the year and the seconds. If parsing fails,
                                    // the raw string stays, because the field is reassigned only
                                    // after a successful parse.
                                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    DateFormat sdf_1 = new SimpleDateFormat("MM/dd HH:mm");
                                    Date date = null;
                                    try {
                                        date = sdf.parse(stopTime);
                                        stopTime = sdf_1.format(date);
                                        System.out.println("stopTime=" + stopTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    locateTypeName = deviceLists.get(i).getLocateTypeName();
                                    System.out.println("locateTypeName=" + locateTypeName);
                                    lastComTime = deviceLists.get(i).getLastComTime();
                                    System.out.println("lastComTime=" + lastComTime);
                                    try {
                                        date = sdf.parse(lastComTime);
                                        lastComTime = sdf_1.format(date);
                                        System.out.println("lastComTime=" + lastComTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    runStatusName = deviceLists.get(i).getRunStatusName();
                                    System.out.println("runStatusName=" + runStatusName);
                                    stopTimeSpan = deviceLists.get(i).getStopTimeSpan();
                                    System.out.println("stopTimeSpan=" + stopTimeSpan);
                                    speed = deviceLists.get(i).getSpeed() + "Km/h";
                                    System.out.println("speed=" + speed);
                                    // The lookup needs the terId and strImei set just above, so it
                                    // has to come after them.
                                    getListByTerId();
                                }

                            }
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures are only printed; every display field keeps its previous value.
                System.out.println("error=" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form body carries one field, password, holding the uppercased MD5 value of
                // the stored password.
                return Collections.singletonMap("password", MD5Utils.getMd5Value(CacheCenter.getCurrentUser().getUserpwd()).toUpperCase());
            }
        };
        mQueue.add(stringRequest2);
    }

    private void requestAddr() {
        StringBuffer url2 = new StringBuffer();
        url2.append(URLCenter.getCarUrl("Geocoder/GetAddr"));
        // Looks up the address of the device position from the intent, not of the phone.
        url2.append("?lat=" + lat);
        url2.append("&lng=" + lng);

        url2.append("&key=YOUR_API_KEY");
        StringRequest stringRequest2 = new StringRequest(url2.toString(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("response=" + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // tx_addr changes only when parsing returns a value, so a null
                                // result or a JSON error keeps the previous address.
                                String s = CarInfo.parseAddr(response);
                                if (s != null) {
                                    tx_addr = s;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(stringRequest2);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until the map has activated this source. A failed fix logs its code
        // and text and leaves mlat and mlng unchanged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);// 显示系统位置图标
                // The navigation button reads these and refuses to run until both are set.
                mlat = amapLocation.getLatitude();
                mlng = amapLocation.getLongitude();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once per activation. It asks for a single high-accuracy fix
        // with active Wi-Fi scanning and mock locations disabled, so mlat and mlng are set at most
        // once per activation.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();// 启动定位
        }
    }


    private void addMarkersToMap() {
        // Fresh options at the device position; removing the old marker first keeps exactly one
        // device marker across refreshes.
        markerOption = new MarkerOptions();
        centerLatLng = new LatLng(lat, lng);
        markerOption.position(new LatLng(lat, lng));
        markerOption.title("电动车");
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.local));
        if (currentMarker != null) currentMarker.remove(); // one device marker, not one per refresh
        currentMarker = aMap.addMarker(markerOption);
        // Zooms to level 17 on the device. showInfoWindow then calls getInfoWindow and render,
        // which read whatever the replies have set by this moment.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerLatLng, 17);
        aMap.animateCamera(cameraUpdate);
        currentMarker.showInfoWindow();
    }

    /**
     * Asks the server whether this terminal has a fence whose Name matches the IMEI, and brings
     * the local fence and the button into line with the answer.
     */
    private void getListByTerId() {
        StringBuffer url2 = new StringBuffer();
        url2.append(URLCenter.getCarUrl("TerFence/GetListByTerId"));
        try {
            url2.append("?terid=" + terId);
            // 单引号转义，避免破坏查询条件
            url2.append("&condition=" + URLEncoder.encode(" AND Name LIKE '" + strImei.replace("'", "''") + "'", "utf-8").replaceAll("\\+", "%20"));
            url2.append("&key=YOUR_API_KEY");
            System.out.println("terid==" + terId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest2 = new StringRequest(url2.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("getListByTerId=" + response);
                // An empty body or "[]" means the server holds no fence.
                if (!TextUtils.isEmpty(response) && !response.equals("[]")) {
                    try {
                        final Weilan weilan = Weilan.parseGetListByTerId(response);
                        if (weilan != null) {
                            fenceId = weilan.getFenceId();
                            System.out.println("addRoundFence===getListByTerId");
                            // A local 300 fence with customId "1" is added only when none exists,
                            // so repeated refreshes do not stack fences. The button switches at
                            // once, before the creation callback arrives.
                            if (fenceList == null || fenceList.isEmpty()) {
                                addRoundFence("300", "1");
                                btn_yijianweilan.setText("取消围栏");
                                btn_yijianweilan.setCompoundDrawables(yijianweilanPressed, null, null, null);
                            }
                        } else {
                            // Parsing gave no fence: local fences are removed, and if none were
                            // listed the method returns early, leaving the button as it was.
                            if (fenceClient != null) {
                                fenceClient.removeGeoFence();
                                if (fenceList == null || fenceList.isEmpty()) {
                                    return;
                                } else {
                                    cir_weilan.remove();
                                }
                            }
                            btn_yijianweilan.setCompoundDrawables(yijianweilanUnPressed, null, null, null);
                            btn_yijianweilan.setText("一键围栏");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no server fence, the circle and the button are reset only when a local
                    // fence had been listed.
                    if (fenceClient != null) {
                        fenceClient.removeGeoFence();
                        if (fenceList == null || fenceList.isEmpty()) {

                        } else {
                            cir_weilan.remove();
                            btn_yijianweilan.setCompoundDrawables(yijianweilanUnPressed, null, null, null);
                            btn_yijianweilan.setText("一键围栏");
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(stringRequest2);
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the client here means the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.e("title", marker.getTitle());
        // Returning false lets the map carry out its default click handling.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wodeweizhi:
                if (mlocationClient != null) {
                    // Moves only when the client exists and has a last known fix; the camera goes
                    // to zoom 18 with tilt 30 and bearing 0.
                    AMapLocation aMapLocation = mlocationClient.getLastKnownLocation();
                    if (aMapLocation != null) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 18, 30, 0));// 30表示倾斜角度
                        aMap.animateCamera(cameraUpdate);
                    }
                }
                break;
            case R.id.btn_shebeiweizhi:
                // Returns to the device position set in onCreate or in addMarkersToMap.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerLatLng, 17);
                aMap.animateCamera(cameraUpdate);
                break;
            case R.id.btn_yijianweilan:
                // 设置围栏
                if (btn_yijianweilan.getText().toString().trim().equals("一键围栏")) { // 尚未设置围栏时新建，否则删除
                    // The label serves as the fence state, so every place that sets these labels
                    // must use exactly the literal compared here.
                    new SendAddFenceTask().execute();
                } else {
                    new SendRemoveFenceTask().execute();
                }
                break;
            case R.id.btn_gengduogongneng:
                showPop();
                break;
        }
    }

    /**
     * 更多功能弹出框
     */
    private void showPop() {
        // A new popup is inflated each time the button is pressed.
        View view = LayoutInflater.from(this).inflate(R.layout.morefun_pop, null);
        Button btn_guijihuifang = (Button) view.findViewById(R.id.btn_guijihuifang);
        Button btn_weilanliebiao = (Button) view.findViewById(R.id.btn_weilanliebiao);
        Button btn_xinzengweilan = (Button) view.findViewById(R.id.btn_xinzengweilan);
        Button btn_zhuizongdaohang = (Button) view.findViewById(R.id.btn_zhuizongdaohang);

        btn_guijihuifang.setOnClickListener(popOnClick);
        btn_weilanliebiao.setOnClickListener(popOnClick);
        btn_xinzengweilan.setOnClickListener(popOnClick);
        btn_zhuizongdaohang.setOnClickListener(popOnClick);
        popupParams(view);
    }

    /***
     * PopupWindow 初始化参数
     */

    private void popupParams(View view) {
        final PopupWindow popupWindow;
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        // 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
        popupWindow.setBackgroundDrawable(dw);

        // Measuring with UNSPECIFIED before showing gives the popup's natural size for the
        // placement below.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = view.getMeasuredHeight();
        int popupWidth = view.getMeasuredWidth();

        //获取点击按钮的坐标，进行定位pop
        int[] location = new int[2];
        View v = findViewById(R.id.btn_gengduogongneng);
        v.getLocationOnScreen(location);

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置好参数之后再show
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - 20);
    }

    /**
     * The marker is created once from markerOption, then moved, then appended to markerList.
     */
    private void addCenterMarker(LatLng latlng) {
        if (centerMarker == null) {
            centerMarker = aMap.addMarker(markerOption);
        }
        centerMarker.setPosition(latlng);
        markerList.add(centerMarker);
    }

    /**
     * Removes the centre marker and everything listed in markerList, leaving both empty.
     */
    private void removeMarkers() {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        if (markerList != null && markerList.size() > 0) {
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * 添加圆形围栏
     */
    private void addRoundFence(String radiusStr, String customId) {
        // A missing centre or an empty radius shows a toast instead. Otherwise "300" parses to
        // 300.0f, and the result arrives later in onGeoFenceCreateFinished.
        if (centerLatLng == null || TextUtils.isEmpty(radiusStr)) {
            ToastView toast = new ToastView(getApplicationContext(), "参数不全！");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            DPoint centerPoint = new DPoint(centerLatLng.latitude, centerLatLng.longitude);
            fenceRadius = Float.parseFloat(radiusStr);
            fenceClient.addGeoFence(centerPoint, fenceRadius, customId);
        }
    }

    /**
     * 创建围栏的回调函数
     */
    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        Message msg = Message.obtain();
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            // The list is stored before the message is sent, so the drawing thread started by
            // message 0 sees it.
            this.fenceList = geoFenceList;
            msg.obj = customId;
            msg.what = 0;
        } else {
            msg.arg1 = errorCode;
            msg.what = 1;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map closes the device marker's info window.
        if (currentMarker != null) currentMarker.hideInfoWindow();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window.
        return null;
    }

    View infoWindow = null;

    @Override
    public View getInfoWindow(Marker marker) {
        // One view is inflated once and filled again by render on every call.
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }


    public void render(Marker marker, View view) {
        tv_imei = (TextView) view.findViewById(R.id.tv_imei);
        tv_pow = (TextView) view.findViewById(R.id.tv_pow);
        tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        tv_stopTime = (TextView) view.findViewById(R.id.tv_stopTime);
        tv_locateTypeName = (TextView) view.findViewById(R.id.tv_locateTypeName);
        tv_lastComTime = (TextView) view.findViewById(R.id.tv_lastComTime);
        tv_runStatusName = (TextView) view.findViewById(R.id.tv_runStatusName);
        tv_stopTimeSpan = (TextView) view.findViewById(R.id.tv_stopTimeSpan);
        tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        iv_signal = (ImageView) view.findViewById(R.id.iv_signal);
        iv_powState = (ImageView) view.findViewById(R.id.iv_powState);
        // Signal bands are <10, 10–19, 20–39, 40–59, 60–79 and ≥80; for example gsmRate 35 falls
        // in 20–39 and shows signal04.
        if (gsmRate < 10) {
            // 信号强度小于10 最差
            iv_signal.setImageResource(R.drawable.signal06);

        } else if ((gsmRate >= 10) && (gsmRate < 20)) {
            iv_signal.setImageResource(R.drawable.signal05);

        } else if ((gsmRate >= 20) && (gsmRate < 40)) {
            iv_signal.setImageResource(R.drawable.signal04);

        } else if ((gsmRate >= 40) && (gsmRate < 60)) {
            iv_signal.setImageResource(R.drawable.signal03);

        } else if ((gsmRate >= 60) && (gsmRate < 80)) {
            iv_signal.setImageResource(R.drawable.signal02);

        } else if (gsmRate >= 80) {
            // 信号强度大于80 说明信号满格
            iv_signal.setImageResource(R.drawable.signal01);
        }
        // Power uses the same bands with <20 at the bottom; 19 shows better05 and 80 shows
        // better01.
        if (powerRate < 20) { // 电量勉强维持
            iv_powState.setImageResource(R.drawable.better05);
        } else if ((powerRate >= 20) && (powerRate < 40)) { // 电量低
            iv_powState.setImageResource(R.drawable.better04);
        } else if ((powerRate >= 40) && (powerRate) < 60) { // 电量一般
            iv_powState.setImageResource(R.drawable.better03);
        } else if ((powerRate >= 60) && (powerRate < 80)) { // 电量良
            iv_powState.setImageResource(R.drawable.better02);
        } else if (powerRate >= 80) { // 电量优
            iv_powState.setImageResource(R.drawable.better01);
        }
        // Values still unset by the device reply show here as they are.
        tv_imei.setText(strImei);
        tv_pow.setText(tx_powerRate);
        tv_addr.setText("地址:" + tx_addr);
        tv_stopTime.setText(stopTime);
        tv_locateTypeName.setText(locateTypeName);
        tv_lastComTime.setText(lastComTime);
        tv_runStatusName.setText(runStatusName);
        tv_stopTimeSpan.setText(stopTimeSpan);
        tv_speed.setText(speed);
    }

    /**
     * Latest fence list from a successful creation. drawFence2Map reads it under lock, and the
     * lookup and remove paths use it to decide whether a local fence exists.
     */
    List<GeoFence> fenceList = new ArrayList<GeoFence>();

    /**
     * 一键围栏
     */
    class SendAddFenceTask extends
            AsyncTask<Void, Void, Weilan> {

        private LoadProcessDialog mLoadDialog;
        private Weilan mRepRespone;

        public SendAddFenceTask() {
            mLoadDialog = new LoadProcessDialog(FindMapFragment.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected Weilan doInBackground(Void... params) {
            try {
                // Region text is longitude, latitude, then the radius; lng 104.1 and lat 30.6 give
                // "104.1,30.6;300".
                String mRegion = String.valueOf(lng) + "," + String.valueOf(lat) + ";" + 300;
                System.out.println("mRegion=" + mRegion);
                // A blocking server call, kept on the background thread.
                mRepRespone = ServiceCenter.addFence(
                        terId, strImei,
                        mRegion, 2, strImei,
                        CacheCenter.getCurrentUser().getUserpwd());

            } catch (JSONException e) {
                e.printStackTrace();
                mRepRespone = null;
            }
            return mRepRespone;
        }

        @Override
        protected void onPostExecute(final Weilan result) {
            super.onPostExecute(result);
            mLoadDialog.dismiss();
            // A null result, including after a JSON error, only closes the dialog.
            if (result != null) {

                String mMsg = result.getMsg();
                fenceId = result.getFenceId();
                if (result.isSuccess()) {
                    btn_yijianweilan.setText("取消围栏");
                    // The local 300 fence matches the radius sent in mRegion.
                    addRoundFence("300", "1");
                    wls.add(result);
                    btn_yijianweilan.setCompoundDrawables(yijianweilanPressed, null, null, null);
                } else
                    btn_yijianweilan.setCompoundDrawables(yijianweilanUnPressed, null, null, null);
                ToastView toast = new ToastView(getApplicationContext(), mMsg);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }

    class SendRemoveFenceTask extends
            AsyncTask<Void, Void, Weilan> {

        private LoadProcessDialog mLoadDialog;
        private Weilan mRepRespone;

        public SendRemoveFenceTask() {
            mLoadDialog = new LoadProcessDialog(FindMapFragment.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected Weilan doInBackground(Void... params) {
            try {
                System.out.println("terid====" + terId);
                System.out.println("fenceId====" + fenceId);
                // fenceId comes from the latest lookup or the latest successful add.
                mRepRespone = ServiceCenter.removeFence(
                        terId + "", fenceId + "",
                        CacheCenter.getCurrentUser().getAccount(),
                        CacheCenter.getCurrentUser().getUserpwd());
            } catch (JSONException e) {
                e.printStackTrace();
                mRepRespone = null;
            }
            return mRepRespone;
        }

        @Override
        protected void onPostExecute(final Weilan result) {
            super.onPostExecute(result);
            mLoadDialog.dismiss();
            if (result != null) {
                String mMsg = result.getMsg();
                // The local fence and the button change only when the server reports success; the
                // server message is shown as a toast in either case.
                if (result.isSuccess()) {
                    if (fenceClient != null) {
                        fenceClient.removeGeoFence();
                        if (fenceList == null || fenceList.isEmpty()) {
                            // no local fence to take off the map
                        } else {
                            cir_weilan.remove();
                        }
                    }
                    btn_yijianweilan.setCompoundDrawables(yijianweilanUnPressed, null, null, null);
                    btn_yijianweilan.setText("一键围栏");
                }
                ToastView toast = new ToastView(getApplicationContext(), mMsg);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }

    /**
     * Fires once after one second: it closes the loading dialog and places the device marker,
     * whether or not the requests have answered.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
            addMarkersToMap();
        }
    };
}
