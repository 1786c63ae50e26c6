/*
 * Fragment that inflates fragment_key, wires taps on its icons, and on resume or re-show asks the
 * server for the logged-in account's devices so it can choose the current IMEI. requestImei posts
 * through a Volley queue that exists only between onAttach and onDetach. Its response writes the
 * chosen IMEI to MainActivity's shared preferences, shows it in tv_title, and re-caches a User
 * carrying that device's user id. Pressing bjfd or cxfd briefly lights an image and, on release,
 * runs ControlTask. That task sends a control code through ServiceCenter on a background thread
 * and toasts the server's message.
 */
package com.quavelix.Housekeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.DeviceList;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.bean.User;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.net.URLCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.baojing.BaojingListActivity;
import com.quavelix.Housekeeper.utils.MD5Utils;
import com.quavelix.Housekeeper.view.ToastView;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KeyFragment extends Fragment {

    TranslateAnimation animation;
    TranslateAnimation animation2;
    private View view;


    /**
     * Started by the second wysqd tap; when it finishes after 400 ms it hides yaoshi and drops its
     * animation, which clears the end state that fillAfter kept.
     */
    private CountDownTimer countDown;
    private ImageView wysqd, yaoshi;
    /**
     * Loaded from R.anim.tip and R.anim.tip2; tip2 plays when yaoshi is shown, tip when it is put
     * away.
     */
    Animation operatingAnim;
    Animation operatingAnim2;
    /**
     * Toggle for wysqd taps: 1 means yaoshi is hidden and the next tap shows it, 2 means it is
     * shown and the next tap hides it; it starts at 1 to match onCreateView hiding yaoshi.
     */
    private int bj = 1;
    private TextView tv_title;
    /**
     * Created in onAttach and stopped in onDetach; requestImei adds to it, so requestImei relies
     * on being called inside that span.
     */
    private RequestQueue mQueue;
    private RelativeLayout r1;
    private ImageView jyfd, bjfd, cxfd, xc;
    /**
     * One-shot 200 ms timer that swaps light_on back to light_off after a press on bjfd or cxfd.
     */
    private CountDownTimer countDownLight;
    private ImageView light_on;
    private ImageView light_off;
    /**
     * Toast text shown when jyfd or xc is tapped.
     */
    private static final String MSG_UNSUPPORT ="该设备不支持此功能";
    /**
     * IMEI read from preferences in onResume, or "-1" when none is stored; requestImei compares
     * each returned device IMEI against it.
     */
    private String strImei;
    private Button testBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_key, container, false);
        wysqd = (ImageView) view.findViewById(R.id.wysqd);
        yaoshi = (ImageView) view.findViewById(R.id.yaoshi);
        r1 = (RelativeLayout) view.findViewById(R.id.r1);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        jyfd = (ImageView) view.findViewById(R.id.jyfd);
        bjfd = (ImageView) view.findViewById(R.id.bjfd);
        cxfd = (ImageView) view.findViewById(R.id.cxfd);
        xc = (ImageView) view.findViewById(R.id.xc);
        light_on = (ImageView) view.findViewById(R.id.light_on);
        light_off = (ImageView) view.findViewById(R.id.light_off);
        // The linear interpolators set below replace any interpolator declared in the resources,
        // so both animations run at a constant rate.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
        operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.tip2);
        LinearInterpolator lin = new LinearInterpolator();
        LinearInterpolator lin2 = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim2.setInterpolator(lin2);
        //加载动画

        yaoshi.setVisibility(View.GONE);
        // wysqd, jyfd and xc use the click listener; bjfd and cxfd use the touch listener so that
        // press and release can do different things.
        wysqd.setOnClickListener(click);
        jyfd.setOnClickListener(click);
        bjfd.setOnTouchListener(onTouchListener);
        cxfd.setOnTouchListener(onTouchListener);
        xc.setOnClickListener(click);

        // Ticks do nothing; only the finish at 400 ms matters, so the 100 ms interval has no
        // visible effect.
        countDown = new CountDownTimer(400, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                yaoshi.setVisibility(View.GONE);
                yaoshi.clearAnimation();
                yaoshi.invalidate();

            }
        };
        // The interval equals the total, so this acts as a single 200 ms delay.
        countDownLight = new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                light_on.setVisibility(View.GONE);
                light_off.setVisibility(View.VISIBLE);
            }
        };
        // Vertical moves given in pixels: animation goes 150 down and animation2 goes 150 up, each
        // over 100 ms.
        animation = new TranslateAnimation(0, 0, 0, 150);
        animation2 = new TranslateAnimation(0, 0, 0, -150);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation2.setDuration(100);
        animation2.setRepeatMode(Animation.REVERSE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here because requestImei runs from onResume and onHiddenChanged and needs a queue
        // bound to this context.
        mQueue = Volley.newRequestQueue(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The queue made in onAttach stops with the fragment; the next attach makes a new one.
        mQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        //查询这个人所有的设备，比较本地存储的设备号有没有在查询出来的列表里面。
            if(CacheCenter.getCurrentUser()!=null){
                // Re-read on every resume, so the value an earlier response committed is the one
                // matched this time; no request is made while no user is cached.
                strImei=MainActivity.preferences.getString("IMEI", "-1");
                requestImei();
            }

    }



    /**
     * Builds a POST to ter/GetPagingByUser for page 1, with up to 100 devices, for the cached
     * account, then picks an IMEI from the reply on the main thread. It needs a cached current
     * user and a live mQueue.
     */
    private void requestImei() {
        StringBuffer url=new StringBuffer();
        url.append(URLCenter.getCarUrl("ter/GetPagingByUser"));
        try {
            System.out.println("CacheCenter.getCurrentUser().getAccount()="+CacheCenter.getCurrentUser().getAccount());
            // The account is URL-encoded as UTF-8, which Java always supports; if the catch ever
            // ran, the URL would go out with no query string.
            url.append("?pageIndex=1&pagesize=100&account="+ URLEncoder.encode(CacheCenter.getCurrentUser().getAccount(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The password goes in the POST body, not in the URL.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response=" + response);
                // An empty body or a null parse result is ignored, which leaves the title,
                // preferences and cached user unchanged.
                if(!TextUtils.isEmpty(response)){
                    Result<List<DeviceList>> listResult= DeviceList.parseD(response);
                    if(listResult!=null) {
                        List<DeviceList> deviceLists = listResult.getData();
                        if(deviceLists.size()>0){
                            for (int i = 0; i < deviceLists.size(); i++) {
                                // Each device is checked in list order; a match stores, shows and
                                // caches that device and then ends the loop.
                                if(deviceLists.get(i).getIMEI().equals(strImei)){
                                    String readStrImei=deviceLists.get(i).getIMEI();
                                    tv_title.setText(readStrImei);
                                    System.out.println("strIMEI="+readStrImei);
                                    MainActivity.editor.putString("IMEI",readStrImei);
                                    MainActivity.editor.commit();
                                    // The fresh User copies account, password, agent id and type
                                    // from the cached user and takes the user id from the device
                                    // entry; caching it replaces the current user.
                                    User user=new User();
                                    user.setDatabaseid("HouseKeeper");
                                    user.setAccount(CacheCenter.getCurrentUser().getAccount());
                                    user.setUserpwd(CacheCenter.getCurrentUser().getUserpwd());
                                    System.out.println("getUserid()="+deviceLists.get(i).getUserId());
                                    user.setUserid(deviceLists.get(i).getUserId());
                                    user.setAgentID(CacheCenter.getCurrentUser().getAgentID());
                                    user.setType(CacheCenter.getCurrentUser().getType());
                                    CacheCenter.cacheCurrentUser(user);
                                    // Pushing i past the size makes the loop condition fail, so no
                                    // later device is looked at after the first match.
                                    i=deviceLists.size()+1;

                                }else{
                                    // For each non-matching device, the first device in the list
                                    // is stored, shown and cached. Example: with devices [A, B]
                                    // and strImei B, i=0 stores A, then i=1 matches and stores B.
                                    // With strImei "-1", both passes store A.
                                    String readStrImei=deviceLists.get(0).getIMEI();
                                    tv_title.setText(readStrImei);
                                    System.out.println("strIMEI="+readStrImei);
                                    MainActivity.editor.putString("IMEI",readStrImei);
                                    MainActivity.editor.commit();
                                    User user=new User();
                                    user.setDatabaseid("HouseKeeper");
                                    user.setAccount(CacheCenter.getCurrentUser().getAccount());
                                    user.setUserpwd(CacheCenter.getCurrentUser().getUserpwd());
                                    System.out.println("getUserid()="+deviceLists.get(0).getUserId());
                                    user.setUserid(deviceLists.get(0).getUserId());
                                    user.setAgentID(CacheCenter.getCurrentUser().getAgentID());
                                    user.setType(CacheCenter.getCurrentUser().getType());
                                    CacheCenter.cacheCurrentUser(user);
                                }
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error=" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The single form field is the uppercased result of MD5Utils.getMd5Value on the
                // cached password, read when Volley builds the body.
                return Collections.singletonMap("password", MD5Utils.getMd5Value(CacheCenter.getCurrentUser().getUserpwd()).toUpperCase());
            }
        };
        // The request runs asynchronously: the title changes later in onResponse, and a failure is
        // only printed.
        mQueue.add(stringRequest);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fires when show or hide toggles this fragment, which does not call onResume. Re-showing
        // re-runs requestImei against the strImei last read in onResume.
        super.onHiddenChanged(hidden);
        if(hidden){
            System.out.println("隐藏");
        }else{
            System.out.println("显示");
            if(CacheCenter.getCurrentUser()!=null){
                requestImei();
            }
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The btn_login and ys_ cases open LoginActivity when no user is cached; otherwise
            // they open their own screen or show a toast.
            switch (v.getId()) {
                case R.id.btn_login:
                    LoginActivity.open(getActivity());

                    break;
                case R.id.ys_bjlb:
                    if(CacheCenter.getCurrentUser()!=null) {
                        startActivity(new Intent(getActivity(), BaojingListActivity.class));
                    }else{
                        LoginActivity.open(getActivity());
                    }
                    break;
                case R.id.ys_wdzh:
                    if(CacheCenter.getCurrentUser()!=null) {
                        startActivity(new Intent(getActivity(), MemberDetailActivity.class));
                    }else{
                        LoginActivity.open(getActivity());
                    }

                    break;
                case R.id.ys_qtfw:
                    if(CacheCenter.getCurrentUser()!=null) {
                        ToastView toast = new ToastView(getContext(), "暂无数据！");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else{
                        LoginActivity.open(getActivity());
                    }

                    break;
                case R.id.jyfd:
                    ToastView toast = new ToastView(getContext(),MSG_UNSUPPORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case R.id.xc:
                    ToastView toast1 = new ToastView(getContext(),MSG_UNSUPPORT);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                    break;
                case R.id.wysqd:
                    // Example: the first tap (bj 1) makes yaoshi visible and plays tip2, held at
                    // its end by fillAfter. The second tap (bj 2) plays tip and starts countDown,
                    // whose finish 400 ms later hides yaoshi, with bj back at 1.
                    if (bj == 2) {
                        operatingAnim.setFillAfter(true);
                        yaoshi.startAnimation(operatingAnim);
                        countDown.start();
                        bj = 1;
                    } else if (bj == 1) {
                        yaoshi.setVisibility(View.VISIBLE);
                        operatingAnim2.setFillAfter(true);
                        yaoshi.startAnimation(operatingAnim2);
                        bj = 2;
                    }

                    break;
            }
        }
    };

    /**
     * Returning true consumes ACTION_DOWN, which is what lets the view deliver the later ACTION_UP
     * here; other actions fall through and change nothing.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                // A press swaps in the pressed image and shows light_on. countDownLight turns
                // light_on off after 200 ms, however long the finger stays down.
                case MotionEvent.ACTION_DOWN:
                    switch (view.getId()) {

                        case R.id.bjfd:
                            bjfd.setImageResource(R.drawable.alarm_touch);

                            break;
                        case R.id.cxfd:
                            cxfd.setImageResource(R.drawable.cancel_touch);

                            break;

                    }
                    light_on.setVisibility(View.VISIBLE);
                    countDownLight.start();
                    break;
                // A release restores the normal image and starts a ControlTask; the codes 1107 and
                // 1108 are passed to ServiceCenter.control as given.
                case MotionEvent.ACTION_UP:
                    switch (view.getId()) {
                        case R.id.bjfd:
                            bjfd.setImageResource(R.drawable.alarm);
                            new ControlTask("1107").execute();
                            break;
                        case R.id.cxfd:
                            cxfd.setImageResource(R.drawable.cancel);
                            new ControlTask("1108").execute();
                            break;
                    }


                    break;

            }
            return true;
        }
    };


    /**
     * Background form of the device lookup that calls ServiceCenter.deviceCX with explicit
     * credentials. Unlike requestImei, it always takes the first device, and it shows a progress
     * dialog while it runs.
     */
    class RequestImeiTask extends AsyncTask<Void, Void, Result<List<DeviceList>>> {

        private String account;
        private String userpwd;

        public RequestImeiTask(String account, String userpwd) {
            this.account=account;
            this.userpwd=userpwd;
            // The dialog is built in the constructor, so the task has to be created while the
            // fragment has an activity.
            mLoadDialog=new LoadProcessDialog(getActivity());
        }
        LoadProcessDialog mLoadDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }
        @Override
        protected Result<List<DeviceList>> doInBackground(Void... params) {
            Result<List<DeviceList>> result = null;
            try {
                // Any exception becomes a null result, which onPostExecute reports with the
                // failure toast.
                result = ServiceCenter.deviceCX(account,userpwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<List<DeviceList>> result) {
            super.onPostExecute(result);
            mLoadDialog.dismiss();
            if (result != null) {
                List<DeviceList> deviceLists=result.getData();
                // An empty list changes nothing and shows no toast.
                if (deviceLists.size() >0){
                    String strImei=deviceLists.get(0).getIMEI();
                    tv_title.setText(strImei);
                    System.out.println("strIMEI="+strImei);
                    MainActivity.editor.putString("IMEI",strImei);
                    MainActivity.editor.commit();
                    User user=new User();
                    user.setDatabaseid("HouseKeeper");
                    user.setAccount(account);
                    user.setUserpwd(userpwd);
                    System.out.println("getUserid()="+deviceLists.get(0).getUserId());
                    user.setUserid(deviceLists.get(0).getUserId());
                    // Agent id and type still come from the cached user, so a current user has to
                    // exist when this runs.
                    user.setAgentID(CacheCenter.getCurrentUser().getAgentID());
                    user.setType(CacheCenter.getCurrentUser().getType());
                    CacheCenter.cacheCurrentUser(user);

                }

            } else {
                ToastView toast = new ToastView(getContext(), "服务器请求数据失败！");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }

    /**
     * Sends one control code through ServiceCenter.control off the main thread. It then toasts the
     * server's message, or a failure text when the call threw or returned null.
     */
    class ControlTask extends AsyncTask<Void, Void, Result<User>> {
        private String control_num;
        public ControlTask(String control_num) {
            this.control_num=control_num;
        }
        /**
         * Field initializers run before the constructor body, so the dialog is bound to the
         * activity present when the task is created.
         */
        LoadProcessDialog mLoadDialog=new LoadProcessDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected Result<User> doInBackground(Void... params) {
            Result<User> result = null;
            try {
                result = ServiceCenter.control(control_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<User> result) {
            super.onPostExecute(result);
            mLoadDialog.dismiss();
            if (result != null) {
                ToastView toast = new ToastView(getContext(), result.getMessage());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else {
                ToastView toast = new ToastView(getContext(), "服务器请求数据失败！");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }
}
