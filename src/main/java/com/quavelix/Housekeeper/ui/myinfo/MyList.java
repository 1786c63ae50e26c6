/*
 * Shows the current user's devices in a vertical RecyclerView and lets the user open a map screen
 * for one of them. Each time the screen resumes, and when the first filter button is tapped, a
 * RequestImeiTask fetches the full device list. The other four buttons start a
 * RequestRunStatusTask that asks for the devices with one run status code. Both tasks call the
 * service off the main thread and, on a non-null result, replace the shared deviceLists field,
 * build a fresh MyListAdapter around it and attach it. Tapping a row stores that device's IMEI and
 * terId through MainActivity's shared editor and starts FindMapFragment with its coordinates.
 */
package com.quavelix.Housekeeper.ui.myinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.DeviceList;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.ui.FindMapFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for all five filter buttons, so onClick tells them apart by view id.
 */
public class MyList extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MyListAdapter myListAdapter;
    private ImageButton btn_guanzhu, btn_xingshi, btn_jingzhi, btn_lixian, btn_weishiyong;
    /**
     * Holds whichever list the last finished task delivered. Row click handlers read this field
     * rather than a captured copy, so a later load changes which device a given position refers
     * to.
     */
    private List<DeviceList> deviceLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, or findViewById below and in init would not find the
        // RecyclerView and buttons.
        setContentView(R.layout.activity_mylist);


        setTitle("我的列表");

        //获得RecyclerView对象
        recyclerView = (RecyclerView) findViewById(R.id.my_list_recyclerview);
        //创建线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Only wires the buttons. No data is loaded here, because onResume, which runs after
        // onCreate, starts the first load.
        init();


    }


    /**
     * Looks up the five filter buttons and registers this activity as the listener for each of
     * them.
     */
    private void init() {
        btn_guanzhu = (ImageButton) findViewById(R.id.guanzhu);
        btn_xingshi = (ImageButton) findViewById(R.id.xingshi);
        btn_jingzhi = (ImageButton) findViewById(R.id.jingzhi);
        btn_lixian = (ImageButton) findViewById(R.id.lixian);
        btn_weishiyong = (ImageButton) findViewById(R.id.weishiyong);

        btn_guanzhu.setOnClickListener(this);
        btn_xingshi.setOnClickListener(this);
        btn_jingzhi.setOnClickListener(this);
        btn_lixian.setOnClickListener(this);
        btn_weishiyong.setOnClickListener(this);
    }


    /**
     * 获取当前日期和时间
     */
    private String getTime() {
        // Four spaces separate the date part from the 24-hour time in the formatted text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }


    private void initData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skips loading when no user is cached. Otherwise the full list is fetched again on every
        // resume, so it is refreshed when the user comes back from the map screen.
        if (CacheCenter.getCurrentUser() != null) {

            (new RequestImeiTask(CacheCenter.getCurrentUser().getAccount(),
                    CacheCenter.getCurrentUser().getUserpwd())).execute();

        }
    }


    //onclick
    @Override
    public void onClick(View view) {
        // The first button reloads the unfiltered list. The others pass a status code, 1, 2, 3 or
        // 9, which are the same values MyListAdapter draws a title icon for.
        switch (view.getId()) {
            case R.id.guanzhu:
                (new RequestImeiTask(CacheCenter.getCurrentUser().getAccount(), CacheCenter.getCurrentUser().getUserpwd())).execute();
                break;
            case R.id.xingshi:
                (new RequestRunStatusTask(CacheCenter.getCurrentUser().getAccount(), CacheCenter.getCurrentUser().getUserpwd(), "1")).execute();
                break;
            case R.id.jingzhi:
                (new RequestRunStatusTask(CacheCenter.getCurrentUser().getAccount(), CacheCenter.getCurrentUser().getUserpwd(), "2")).execute();
                break;
            case R.id.lixian:
                (new RequestRunStatusTask(CacheCenter.getCurrentUser().getAccount(), CacheCenter.getCurrentUser().getUserpwd(), "3")).execute();
                break;
            case R.id.weishiyong:
                (new RequestRunStatusTask(CacheCenter.getCurrentUser().getAccount(), CacheCenter.getCurrentUser().getUserpwd(), "9")).execute();
                break;
        }
    }


    /**
     * Fetches every device for the given credentials through ServiceCenter.deviceCX and shows them
     * as a fresh adapter.
     */
    class RequestImeiTask extends AsyncTask<Void, Void, Result<List<DeviceList>>> {
        private String account;
        private String userpwd;

        public RequestImeiTask(String account, String userpwd) {
            this.account = account;
            this.userpwd = userpwd;
        }


        @Override
        protected Result<List<DeviceList>> doInBackground(Void... voids) {
            // Stays null when the call throws, and onPostExecute then leaves the current list on
            // screen.
            Result<List<DeviceList>> result = null;

            try {

                result = ServiceCenter.deviceCX(account, userpwd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final Result<List<DeviceList>> listResult) {
            super.onPostExecute(listResult);
            // onPostExecute runs on the main thread, so it may touch the RecyclerView. A null
            // result keeps the previous adapter in place.
            if (listResult != null) {
                deviceLists = listResult.getData();
                // A new adapter is built on every load instead of updating the old one, so its
                // item click listener must be set again each time.
                myListAdapter = new MyListAdapter(getApplicationContext(), deviceLists);

                //设置item的监听事件的接口
                myListAdapter.setOnItemClickListener(new MyListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View v, int position) {

                        // Guards against an empty list. position comes from the row tag that the
                        // adapter sets while binding.
                        if (deviceLists.size() > 0) {
                            MainActivity.editor.putString("IMEI", deviceLists.get(position).getIMEI());
                            MainActivity.editor.putInt("terId", deviceLists.get(position).getTerId());
                            // commit() writes synchronously, so the stored IMEI and terId are saved
                            // before the next screen is started.
                            MainActivity.editor.commit();
                            // Only the coordinates travel as intent extras; IMEI and terId are
                            // passed through the preferences written just above.
                            Intent i1 = new Intent(MyList.this, FindMapFragment.class);
                            i1.putExtra("lat", deviceLists.get(position).getLat());
                            i1.putExtra("lng", deviceLists.get(position).getLng());
                            startActivity(i1);
                        }
                    }
                });

                recyclerView.setAdapter(myListAdapter);
            }
        }
    }


    /**
     * Follows the same flow as RequestImeiTask, but asks ServiceCenter.getPagingByUserStatus for
     * the devices with one run status.
     */
    class RequestRunStatusTask extends AsyncTask<Void, Void, Result<List<DeviceList>>> {
        private String account;
        private String userpwd;
        private String runStatus;

        public RequestRunStatusTask(String account, String userpwd, String runStatus) {
            this.account = account;
            this.userpwd = userpwd;
            this.runStatus = runStatus;
        }

        @Override
        protected Result<List<DeviceList>> doInBackground(Void... voids) {
            Result<List<DeviceList>> result = null;

            try {
                // runStatus is sent as a string code, for example "2" from the jingzhi button.
                result = ServiceCenter.getPagingByUserStatus(account, userpwd, runStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<List<DeviceList>> listResult) {
            super.onPostExecute(listResult);
            if (listResult != null) {
                // Replaces the shared list, so rows clicked after this resolve against the
                // filtered results.
                deviceLists = listResult.getData();
                myListAdapter = new MyListAdapter(getApplicationContext(), deviceLists);


                myListAdapter.setOnItemClickListener(new MyListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View v, int position) {

                        // Stores the same two keys and starts the same screen as the handler in
                        // RequestImeiTask, so both paths open the map identically.
                        if (deviceLists.size() > 0) {
                            MainActivity.editor.putString("IMEI", deviceLists.get(position).getIMEI());
                            MainActivity.editor.putInt("terId", deviceLists.get(position).getTerId());
                            MainActivity.editor.commit();
                            Intent i1 = new Intent(MyList.this, FindMapFragment.class);
                            i1.putExtra("lat", deviceLists.get(position).getLat());
                            i1.putExtra("lng", deviceLists.get(position).getLng());
                            startActivity(i1);
                        }
                    }
                });

                recyclerView.setAdapter(myListAdapter);

            }

        }
    }






}
