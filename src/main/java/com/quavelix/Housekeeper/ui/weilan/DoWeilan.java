/*
 * Lets the user pick a point on the map and register a round geofence there, both with a remote
 * service and with the AMap geofence client. onCreate reads a starting coordinate from the intent
 * and init wires up the map and fence client. A one-second timer then drops a draggable marker
 * there, and each resume reloads the address and the device details shown in the marker's info
 * window. A tap on the map moves that marker and the shared lat and lng fields. The add button
 * opens a popup for name, radius and alarm type. A successful server add goes through
 * addRoundFence and onGeoFenceCreateFinished to the handler, which draws the new fences.
 */
package com.quavelix.Housekeeper.ui.weilan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.DeviceList;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.bean.Weilan;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.ui.chekuang.WeiLanInfo;
import com.quavelix.Housekeeper.utils.Const;
import com.quavelix.Housekeeper.utils.DivUtil;
import com.quavelix.Housekeeper.view.ToastView;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is its own listener for map taps, marker clicks, info windows, location updates,
 * fence creation and button clicks, so these callbacks share their state through the fields below
 * rather than through parameters.
 */
public class DoWeilan extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
        View.OnClickListener, GeoFenceListener, CompoundButton.OnCheckedChangeListener, AMap.OnMapClickListener {
    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOption;
    private GeoFenceClient fenceClient = null;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private ImageButton mBtnRight;
    private Button btn_add;
    private EditText ed;
    private LocationManager locationManager;
    private String tx_addr;
    private String strImei;
    private int gsmRate;
    private int terId;
    /**
     * lat and lng start from the intent extras and are overwritten by onMapClick; the address
     * lookup, the timer's marker, the popup's default name and the fence region sent to the server
     * all read them.
     */
    private Double lat;
    private Double lng;
    private Marker centerMarker;
    private Marker currentMarker;
    PopupWindow popupWindow;
    private ViewGroup.LayoutParams layoutParams;
    private  WeiLanInfo weiLanInfo;
    private  List<WeiLanInfo> weiLanInfos;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    private int screenWidth;
    private TextMoveLayout textMoveLayout;
    private TextView text;
    private  int fenceId;

    // 自定义Marker样式
    private BitmapDescriptor ICON_BLUE = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
    // 存放围栏Map
    private HashMap<String, GeoFence> fenceMap = new HashMap<String, GeoFence>();
    // Marker
    private LatLng centerLatLng = null;
    /**
     * Collects the marker each time addCenterMarker runs, so the same marker object can appear in
     * it several times; removeMarkers removes them all and empties the list.
     */
    private List<Marker> markerList = new ArrayList<Marker>();

    private float fenceRadius = 0;

    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    private List<Weilan> wls = new ArrayList<>();
    private SeekBar seekbar = null;
    private RadioGroup rg;
    private RadioButton r1 ,r2,r3;
    /**
     * Alarm type picked in the popup's radio group: 0 for radio_out, 1 for radio_in and 2 for
     * radio_inout; SendAddFenceTask sends it to the server as type_bj.
     */
    private int type = 1;
    private int totalSeconds = 0;
    private float moveStep = 0;
 //判断电量信息
    private double powerRate;
    private String tx_powerRate;
    private String stopTime;
    private String locateTypeName;
    private String lastComTime;
    private String runStatusName;
    private String stopTimeSpan;
    private String speed;

    // 设置接收围栏广播的Action字符串
    private final static String GEOFENCE_BROADCAST_ACTION = "com.quavelix.Housekeeper.ui.round";
    /**
     * Turns a fence event from the SDK into readable text (event name, then customId when present,
     * then the SDK fence id) and hands it to the handler as message 2.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                // 围栏customId
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");//sdk生成的id标识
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
                // A location-failure event carries no fence to report, so only the status text is
                // kept for it.
                if (status != GeoFence.STATUS_LOCFAIL) {
                    if(!TextUtils.isEmpty(customId)){
                        sb.append("customId:" + customId);
                    }
                    sb.append("fenceId:" + fenceId);
                }
                String str = sb.toString();
                Message msg = Message.obtain();
                msg.obj = str;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Held by the drawing thread while it walks fenceList and updates fenceMap.
     */
    Object lock = new Object();
    /**
     * Runs on the main thread: what 0 comes from a successful onGeoFenceCreateFinished, what 1
     * carries the SDK error code in arg1, and what 2 carries the receiver's event text.
     */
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
                    // Only fences whose ids are not yet in fenceMap are drawn, so repeated
                    // successes add just the new circles.
                    drawFence2Map();
                    break;
                case 1:
                    int errorCode = msg.arg1;

                    // The SDK error code is shown after the failure text; for example, code 7 is
                    // shown as the failure text followed by 7.
                    ToastView toast = new ToastView(getApplicationContext(),"添加围栏失败" + errorCode);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    break;
                case 2:
                    String str = (String) msg.obj;
                    break;
            }
        }
    };
    /**
     * Replaced wholesale by the list the SDK passes to onGeoFenceCreateFinished on success.
     */
    List<GeoFence> fenceList = new ArrayList<GeoFence>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weilan_do);
        setTitle("围栏");

        Intent intent = getIntent();
        // A missing extra leaves the coordinate at 1,1, which the timer marker, the address lookup
        // and the fence region then use.
        lat = intent.getDoubleExtra("lat", 1);
        lng = intent.getDoubleExtra("lng", 1);
        fenceClient = new GeoFenceClient(this);
        mapView = findViewById(R.id.view_maps);

        mapView.onCreate(savedInstanceState);
        // This first option set is replaced in addMarkersToMap, whose marker is the one later
        // moved by map taps.
        markerOption = new MarkerOptions().draggable(true);

        // init reads mapView.getMap(), so it has to follow mapView.onCreate.
        init();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        weiLanInfo = new WeiLanInfo();
        weiLanInfos = new ArrayList<>();

        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);



    }
    /**
     * 初始化,注册围栏广播
     */
    private void init() {
        if (aMap == null) {
            Log.e("init","init");
            aMap = mapView.getMap();
            setUpMap();
        }
        //注册广播，广播的具体信息在回调方法里
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        // Unregistered again in onDestroy; the pending intent created next makes the SDK broadcast
        // fence events with this same action.
        registerReceiver(mGeoFenceReceiver, filter);
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        fenceClient.setGeoFenceListener(this);
        // Only entering a fence triggers an event broadcast with this setting.
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN);

        // After one second onFinish calls addMarkersToMap, which needs aMap, so the timer starts
        // only after the map has been obtained above.
        countDownTimer.start();
    }



    /**
     * 在地图上绘制围栏
     */
    void drawFence2Map() {
        // The fence walk runs on a new worker thread; holding lock keeps fenceList and fenceMap
        // from being read and changed at the same time.
        new Thread() {
            public void run() {
                try {
                    synchronized (lock) {
                        if (fenceList == null || fenceList.isEmpty()) {
                            return;
                        }
                        for (GeoFence fence : fenceList) {
                            // fenceMap is filled after drawing, so a fence already drawn from an
                            // earlier success is skipped.
                            if (!fenceMap.containsKey(fence.getFenceId())) {
                                drawFence(fence);
                                fenceMap.put(fence.getFenceId(), fence);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }



    private void drawFence(GeoFence fence) {
        // Round and POI fences are drawn as circles, polygon and district fences as polygons, and
        // any other type draws nothing.
        switch (fence.getType()) {
            case GeoFence.TYPE_ROUND:
            case GeoFence.TYPE_AMAPPOI:
                drawCircle(fence);
                break;
            case GeoFence.TYPE_POLYGON:
            case GeoFence.TYPE_DISTRICT:
                drawPolygon(fence);
                break;
        }
    }

    /**
     * 在地图上绘制圆
     */
    private void drawCircle(GeoFence fence) {
        // Each circle replaces cir_weilan, so the field holds only the last circle drawn.
        LatLng center = new LatLng(fence.getCenter().getLatitude(), fence.getCenter().getLongitude());
        cir_weilan =  aMap.addCircle(new CircleOptions().center(center)
                .radius(fence.getRadius())
                .strokeColor(Const.STROKE_COLOR)
                .fillColor(Const.FILL_COLOR)
                .strokeWidth(5f));
        // boundsBuilder collects every drawn point: circle centers here and polygon vertices in
        // drawPolygon.
        boundsBuilder.include(center);
    }

    /**
     * 在地图上绘制多边形
     */
    private void drawPolygon(GeoFence fence) {
        List<List<DPoint>> pointList = fence.getPointList();
        if (pointList == null || pointList.isEmpty()) {
            return;
        }
        // A fence can have several point lists, and each list becomes a separate polygon with the
        // same colors.
        for (List<DPoint> subList : pointList) {
            List<LatLng> lst = new ArrayList<LatLng>();
            PolygonOptions polygonOption = new PolygonOptions();
            for (DPoint point : subList) {
                lst.add(new LatLng(point.getLatitude(), point.getLongitude()));
                boundsBuilder.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            polygonOption.addAll(lst);
            polygonOption.strokeColor(Const.STROKE_COLOR).fillColor(Const.FILL_COLOR).strokeWidth(5f);
            aMap.addPolygon(polygonOption);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);

        // The activity handles marker clicks, map taps and info-window views itself; see
        // onMarkerClick, onMapClick and getInfoWindow.
        aMap.setOnMarkerClickListener(this);

        aMap.getUiSettings().setLogoLeftMargin(-200);
        aMap.getUiSettings().setLogoBottomMargin(-200);

        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);

        Log.e("setUpMap","setUpMap");
    }

    /**
     * 销毁地图、注册的广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps addMarkersToMap from running against a destroyed map if the
        // activity closes within the first second.
        countDownTimer.cancel();
        mapView.onDestroy();
        unregisterReceiver(mGeoFenceReceiver);
        if (fenceClient != null) {
            // Clears the fences this client added through addRoundFence; the location client is
            // released after that if activate ever created it.
            fenceClient.removeGeoFence();
        }
        if(mlocationClient != null){
            mlocationClient.onDestroy();
        }

    }

    /**
     * 重写 生命周期方法
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Both lookups run again on every resume, so the address and device fields in the info
        // window are refreshed each time the screen returns.
        new RequestAddrTask().execute();
        new RequestDeviceInfoTask(CacheCenter.getCurrentUser().getAccount(),
                CacheCenter.getCurrentUser().getUserpwd()).execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                showPop();

                break;
        }
    }

    /**
     * One tick of one second; the work is done only in onFinish.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            addMarkersToMap();
        }
    };
    Circle cir_weilan;
    /**
     * A new popup and a new radius label are built on every press of the add button, and the name,
     * radius and type are read only when OK is released.
     */
    private void showPop() {
        View contentView = LayoutInflater.from(DoWeilan.this).inflate(R.layout.add_weilan_pop, null);
        ed = (EditText) contentView.findViewById(R.id.ed_name);
        // The default fence name is the current coordinate joined by an underscore, for example
        // 30.5_114.3.
        ed.setText(lat + "_" + lng);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        text = new TextView(this);
        text.setTextColor(Color.rgb(0, 161, 229));
        text.setTextSize(16);
        layoutParams = new ViewGroup.LayoutParams(screenWidth,50);
        textMoveLayout = (TextMoveLayout) contentView.findViewById(R.id.textLayout);
        textMoveLayout.addView(text,layoutParams);
        // The label fills the screen width inside TextMoveLayout and shows the radius chosen with
        // the seek bar.
        text.layout(0, 20, screenWidth, 80);

        seekbar = contentView.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
        // Progress 6 gives 6 × 50 = 300, so new fences default to a 300 m radius; the text is also
        // set directly in case the listener does not fire.
        seekbar.setProgress(6);
        text.setText("300");

        rg = (RadioGroup)contentView.findViewById(R.id.radio_group_bj);
        type = 1; // each popup opens with radio_in checked
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The checked id is read from the group, and an id not listed keeps the previous
                // type.
                int id = radioGroup.getCheckedRadioButtonId();
                switch (id){
                    case R.id.radio_out:
                        type = 0;
                        break;
                    case R.id.radio_in:
                        type = 1;
                        break;
                    case R.id.radio_inout:
                        type = 2;
                        break;

                }
                System.out.println("type="+ type);

            }
        });

        final Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        final Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        // The cancel and OK buttons act on touch rather than on click: press turns them gray, and
        // release turns them white and runs the action.
        btn_cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        /*修改颜色*/
                        btn_cancel.setBackgroundColor(Color.GRAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        /*修改颜色*/
                        btn_cancel.setBackgroundColor(Color.WHITE);
                        popupWindow.dismiss();
                        break;
                }
                // Returning true takes the whole gesture, so a release ends in the action even if
                // the finger has moved off the button.
                return true;
            }
        });
        btn_ok.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        /*修改颜色*/
                        btn_ok.setBackgroundColor(Color.GRAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        /*修改颜色*/
                        btn_ok.setBackgroundColor(Color.WHITE);
                        // The radius is passed as the label text, for example "300", and the
                        // server task later parses it for the local fence.
                        new SendAddFenceTask(ed.getText().toString(), text.getText().toString(), type).execute();
                        popupWindow.dismiss();
                        break;
                }
                return true;
            }
        });
        popupParams(contentView);
    }

    private void popupParams(View contentView) {
        // The popup is created focusable, so it takes input while it is open.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // The fully transparent background drawable lets the popup show only its own layout.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        popupWindow.setBackgroundDrawable(dw);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        View v = findViewById(R.id.btn_add);
        v.getLocationOnScreen(location);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The measured size and the button's screen position are computed, but the popup is
        // centered on the screen.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }



    //添加测试的Marker点
    private void addMarkersToMap() {
        // Builds a fresh draggable marker at lat and lng, sets centerLatLng (which addRoundFence
        // requires), and zooms the camera to level 17 on that point.
        markerOption = new MarkerOptions();
        centerLatLng = new LatLng(lat,lng);
        markerOption.position(new LatLng(lat,lng));
        markerOption.title(lat + "," + lng);
        markerOption.draggable(true);
        currentMarker = aMap.addMarker(markerOption);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerLatLng,17);
        aMap.animateCamera(cameraUpdate);

    }


    /**
     * 激活定位
     */

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The location client is created only once while active; a second activate just swaps in
        // the new listener.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位间隔
            mLocationOption.setInterval(2000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Setting the client to null makes the next activate build a new one.
        mlocationClient = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.e("title",marker.getTitle());
        // Returning false leaves the map's default handling of marker clicks in place, such as
        // showing the info window.
        return false;
    }


    private void addCenterMarker(LatLng latlng) {
        // A tap before the timer has placed the marker creates one from the current markerOption;
        // later taps move the existing marker.
        if (currentMarker == null) {
            currentMarker = aMap.addMarker(markerOption);
        }
        currentMarker.setPosition(latlng);
        // The marker is added again on every tap, so the list grows by one per tap even though it
        // holds the same marker.
        markerList.add(currentMarker);
    }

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
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    /**
     * 添加圆形围栏
     * @param radiusStr
     * @param customId
     */
    private void addRoundFence(String radiusStr, String customId) {
        // centerLatLng is null until the timer marker or a map tap sets it, and an empty radius
        // has nothing to parse, so both cases show a message and stop.
        if (centerLatLng == null || TextUtils.isEmpty(radiusStr)) {

            ToastView toast = new ToastView(getApplicationContext(),"参数不全");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            return;
        }
        DPoint centerPoint = new DPoint(centerLatLng.latitude, centerLatLng.longitude);
        // Parses the radius in metres, for example "300" becomes 300.0f; the result arrives in
        // onGeoFenceCreateFinished.
        fenceRadius = Float.parseFloat(radiusStr);
        fenceClient.addGeoFence(centerPoint, fenceRadius, customId);

    }




    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        Message msg = Message.obtain();
        if(errorCode == GeoFence.ADDGEOFENCE_SUCCESS){//判断围栏是否创建成功
            // Only a successful result replaces fenceList; a failure leaves the previous list and
            // reports the code instead.
            fenceList = geoFenceList;
            msg.obj = customId;
            msg.what = 0;
        }else{//围栏添加失败的错误码
            msg.arg1 = errorCode;
            msg.what = 1;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // currentMarker is first set in addMarkersToMap, which runs when the one-second timer
        // started in init finishes; a tap before that makes it here (addCenterMarker).
        if (currentMarker != null) currentMarker.hideInfoWindow();
        markerOption.icon(ICON_BLUE);
        // Later popups, the fence region and the marker all use the tapped point from here on; the
        // address in the info window stays as last loaded in onResume.
        centerLatLng = latLng;
        addCenterMarker(centerLatLng);
        lng = centerLatLng.longitude;
        lat  = centerLatLng.latitude;

        Toast.makeText(this, "选中的坐标：" + centerLatLng.longitude + "," + centerLatLng.latitude, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // mListener is null after deactivate, so fixes that arrive after that are ignored.
        if (mListener != null && amapLocation != null) {
            // Only a valid fix updates the location dot.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window, so no separate contents view is needed.
        return null;
    }

    View infoWindow = null;

    public View getInfoWindow(Marker marker) {
        // The window layout is inflated once and reused; render fills it again each time a window
        // is requested.
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);//定义自定义的morker


        }
        render(marker, infoWindow);
        return infoWindow;
    }
    private TextView tv_imei;
    private TextView tv_pow;
    private TextView tv_addr;
    private TextView tv_stopTime;
    private TextView tv_locateTypeName;
    private TextView tv_lastComTime;
    private TextView tv_runStatusName;
    private TextView tv_stopTimeSpan;
    private TextView tv_speed;
    private ImageView iv_signal;
    private ImageView iv_powState;
    public void render(Marker marker, View view)  {
        tv_imei = (TextView) view.findViewById(R.id.tv_imei);
        tv_pow = view.findViewById(R.id.tv_pow);
        tv_addr = view.findViewById(R.id.tv_addr);
        tv_stopTime = view.findViewById(R.id.tv_stopTime);
        tv_locateTypeName = view.findViewById(R.id.tv_locateTypeName);      //定位方式
        tv_lastComTime = view.findViewById(R.id.tv_lastComTime);              //最后分析时间
        tv_runStatusName = view.findViewById(R.id.tv_runStatusName);       //运动状态名
        tv_stopTimeSpan = view.findViewById(R.id.tv_stopTimeSpan);         //已静止时间
        tv_speed = view.findViewById(R.id.tv_speed);                       //瞬时速度
        iv_signal = (ImageView) view.findViewById(R.id.iv_signal);
        iv_powState = (ImageView) view.findViewById(R.id.iv_powState);

        // Signal icons step by 20 above 20: gsmRate 45 falls in 40 to 59 and shows signal03, and
        // below 10 shows signal06. Battery icons step by 20 as well, so a powerRate of 55.0 shows
        // better03.
        if (gsmRate < 10) {
            iv_signal.setImageResource(R.drawable.signal06);
        } else if (gsmRate >= 10 && gsmRate < 20) {
            iv_signal.setImageResource(R.drawable.signal05);
        } else if (gsmRate >= 20 && gsmRate < 40) {
            iv_signal.setImageResource(R.drawable.signal04);
        } else if (gsmRate >= 40 && gsmRate < 60) {
            iv_signal.setImageResource(R.drawable.signal03);
        } else if (gsmRate >= 60 && gsmRate < 80) {
            iv_signal.setImageResource(R.drawable.signal02);
        } else if (gsmRate >= 80) {
            iv_signal.setImageResource(R.drawable.signal01);
        }
        //电池状态显示
        if (powerRate < 20) {
            iv_powState.setImageResource(R.drawable.better05);
        } else if (powerRate >= 20 && powerRate < 40) {
            iv_powState.setImageResource(R.drawable.better04);
        } else if (powerRate >= 40 && powerRate < 60) {
            iv_powState.setImageResource(R.drawable.better03);
        } else if (powerRate >= 60 && powerRate < 80) {
            iv_powState.setImageResource(R.drawable.better02);
        } else if (powerRate >= 80) {
            iv_powState.setImageResource(R.drawable.better01);
        }
        // The texts come from the fields filled by RequestAddrTask and RequestDeviceInfoTask, so
        // before those finish they may be null.
        tv_imei.setText(strImei);
        tv_pow.setText(tx_powerRate);
        tv_addr.setText("地址:" + tx_addr);
        tv_stopTime.setText(stopTime);
        tv_locateTypeName.setText(locateTypeName);                  //定位方式
        tv_lastComTime.setText(lastComTime);                          //最后分析时间
        tv_runStatusName.setText(runStatusName);                //运动状态名
        tv_stopTimeSpan.setText(stopTimeSpan);                      //已静止时间
        tv_speed.setText(speed);                                //瞬时速度

    }

    /**
     * Looks up an address for the current lat and lng while a loading dialog is shown.
     */
    class RequestAddrTask extends AsyncTask<Void,Void,String> {
        private LoadProcessDialog mLoadDialog;

        public RequestAddrTask() {
            mLoadDialog = new LoadProcessDialog(DoWeilan.this);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = null;

            try {
                s = ServiceCenter.CXAddr(lat,lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mLoadDialog.dismiss();
            // A failed or empty lookup keeps the previous address.
            if (s != null) {
                tx_addr = s;
            }
        }
    }

    /**
     * Registers the fence with the server first, and adds the matching local fence through
     * addRoundFence only when the server reports success.
     */
    class SendAddFenceTask extends AsyncTask<Void,Void,Weilan>{
        private String name;
        private String radius;
        private int type_bj;
        private LoadProcessDialog mLoadDialog;

        public SendAddFenceTask( String name,String radius,int type){
            this.name = name;
            this.radius = radius;
            type_bj = type;
            mLoadDialog = new LoadProcessDialog(DoWeilan.this);

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected Weilan doInBackground(Void... voids) {
            Weilan weilan = null;
            try {
                // The region string puts longitude first, then latitude, then the radius after a
                // semicolon, for example 114.3,30.5;300.
                String mRegion = lng + "," + lat +";" + radius;
                System.out.println("mRegion=" + mRegion);
                // Only JSONException is caught here, and in that case null is returned and
                // onPostExecute does nothing.
                weilan = ServiceCenter.addFence(terId,name,mRegion,type_bj,strImei,
                        CacheCenter.getCurrentUser().getUserpwd());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return weilan;
        }

        @Override
        protected void onPostExecute(Weilan weilan) {
            super.onPostExecute(weilan);
            mLoadDialog.dismiss();
            // The server's message is shown for both success and failure, and fenceId is kept in
            // either case.
            if (weilan != null) {
                String str = weilan.getMsg();
                fenceId = weilan.getFenceId();
                if (weilan.isSuccess()) {
                    // The local fence always uses customId "1" and the radius text from the popup.
                    addRoundFence(radius, "1");
                    wls.add(weilan);
                }

                ToastView toast = new ToastView(getApplicationContext(),weilan.getMsg());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Loads the account's devices and copies the chosen device's fields into the values the info
     * window shows.
     */
    class RequestDeviceInfoTask extends AsyncTask<Void,Void,Result<List<DeviceList>>> {
        private String account;
        private String userpwd;

        public RequestDeviceInfoTask(String account,String userpwd) {
            this.account = account;
            this.userpwd = userpwd;
        }

        @Override
        protected Result<List<DeviceList>> doInBackground(Void... voids) {
            Result<List<DeviceList>> result = null;

            try {
                result = ServiceCenter.deviceCX(account,userpwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<List<DeviceList>> listResult) {
            super.onPostExecute(listResult);

            // An account without devices leaves the info window's fields as they are.
            if (listResult != null && listResult.getData() != null && !listResult.getData().isEmpty()) {
                List<DeviceList> deviceLists = listResult.getData();
                // The chosen device (MainActivity.preferences "IMEI", as FindMapFragment reads it)
                // is moved to the front, so the info window fields and terId below are its own.
                for (int i = 0; i < deviceLists.size(); i++) {
                    if (deviceLists.get(i).getIMEI().equals(MainActivity.preferences.getString("IMEI", "-1"))) {
                        // Moving the match to index 0 makes every read below use it; with no
                        // match, the server's first device is used.
                        deviceLists.add(0, deviceLists.remove(i));
                    }
                }
                strImei = deviceLists.get(0).getIMEI();
                gsmRate = deviceLists.get(0).getGsmRate();
                powerRate = deviceLists.get(0).getPowerRate();
                // The raw power value is scaled by DivUtil.div before the percent sign is added
                // for display.
                powerRate = DivUtil.div(powerRate,10,1);
                tx_powerRate = powerRate + "%";
                terId = deviceLists.get(0).getTerId();
                // The chosen device's terId is saved in MainActivity's preferences and is also
                // what SendAddFenceTask sends.
                MainActivity.editor.putInt("terId",terId);
                MainActivity.editor.commit();

                stopTime = deviceLists.get(0).getStopTime();
                System.out.println("stopTime=" + stopTime);
                // Server times in year-month-day hour:minute:second form are shortened to
                // month/day hour:minute; if parsing fails, the raw string is shown.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat sdf_1 = new SimpleDateFormat("MM/dd HH:mm");
                Date date_1 = null;
                try {
                    date_1 = sdf.parse(stopTime);
                    stopTime = sdf_1.format(date_1);
                    System.out.println("stopTime=" + stopTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //定位方式
                locateTypeName = deviceLists.get(0).getLocateTypeName();
                System.out.println("locateTypeName=" + locateTypeName);

                //最后分析时间
                Date date_2 = null;
                lastComTime = deviceLists.get(0).getLastComTime();
                System.out.println("lastComTime=" + lastComTime);
                try {
                    date_2 = sdf.parse(lastComTime);
                    lastComTime = sdf_1.format(date_2);
                    System.out.println("lastComTime=" + lastComTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //运动状态
                runStatusName = deviceLists.get(0).getRunStatusName();
                System.out.println("runStatusName=" + runStatusName);
                //已静止时间
                stopTimeSpan = deviceLists.get(0).getStopTimeSpan();
                System.out.println("stopTimeSpan=" + stopTimeSpan);
                //瞬时速度
                speed = deviceLists.get(0).getSpeed() + "Km/h";
                System.out.println("speed=" + speed);
            }


        }
    }

    /**
     * Maps seek-bar progress to the radius label in 50 m steps.
     */
    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            int pr = progress;
            // Progress 0 is shown as 50 rather than 0, so the smallest radius sent is 50.
            if(progress==0){
                pr=1;
            }
            // For example, progress 10 shows 500.
            text.setText(pr*50+"");

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

}
