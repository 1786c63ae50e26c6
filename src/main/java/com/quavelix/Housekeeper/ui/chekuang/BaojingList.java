/*
 * Activity for alarm settings, with six alarm categories shown as rows, each with a switch and a
 * skip button. Tapping a row or its skip button opens BaojingListActivity filtered by that
 * category's code. The text on btn_changeSwitch doubles as the mode flag: view mode hides the
 * switches, and edit mode shows them after loading the current states. On save, the codes of all
 * switches that are on are joined and sent through ControlTask. RequestBaojinStateTask loads the
 * state for the IMEI stored in MainActivity.preferences, and onResume reloads that IMEI and resets
 * the screen to view mode.
 */
package com.quavelix.Housekeeper.ui.chekuang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Warning;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.switchButton.SwitchButton;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.ui.baojing.BaojingListActivity;
import com.quavelix.Housekeeper.view.ToastView;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;

import org.json.JSONException;

public class BaojingList extends BaseActivity implements
        View.OnClickListener, SwitchButton.SwitchChangedListner {

    /**
     * Clickable rows, one per alarm category; onClick maps each row and its matching skip button
     * to the same category code.
     */
    private RelativeLayout layout_ddbj, layout_zdbj, layout_wlgj, layout_ddlgj, layout_qtgj, layout_gg;
    /**
     * Per-category switches; RequestBaojinStateTask sets them from the server state and the save
     * click reads them back with isOn.
     */
    private SwitchButton btn_ddbj, btn_zdbj, btn_wlgj, btn_ddlgj, btn_qtgj, btn_gg;
    private Button btn_changeSwitch, btn_skipDD, btn_skipZD, btn_skipWL, btn_skipDDL, btn_skipQT, btn_skipGG;
    private SwitchButton.SwitchChangedListner listener;

    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * "-1" marks that no IMEI is stored; onResume and the refresh button send no request while it
     * holds.
     */
    private String strImei = "-1";

    CountDownTimer timer = new CountDownTimer(1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baojinglist);
        setTitle("消息中心");
        init();
        getBtnRight().setImageResource(R.drawable.shuaxin);
        // The title bar's right button reloads the switch states for the current IMEI.
        getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strImei.equals("-1"))
                    new RequestBaojinStateTask(strImei).execute();
            }
        });
    }

    private void init() {
        layout_ddbj = (RelativeLayout) findViewById(R.id.layout_ddbj);
        layout_zdbj = (RelativeLayout) findViewById(R.id.layout_zdbj);
        layout_wlgj = (RelativeLayout) findViewById(R.id.layout_wlgj);
        layout_ddlgj = (RelativeLayout) findViewById(R.id.layout_ddlgj);
        layout_qtgj = (RelativeLayout) findViewById(R.id.layout_qtgj);
        layout_gg = (RelativeLayout) findViewById(R.id.layout_gg);
        layout_ddbj.setOnClickListener(this);
        layout_zdbj.setOnClickListener(this);
        layout_wlgj.setOnClickListener(this);
        layout_ddlgj.setOnClickListener(this);
        layout_qtgj.setOnClickListener(this);
        layout_gg.setOnClickListener(this);

        btn_changeSwitch = (Button) findViewById(R.id.btn_changeSwitch);//修改控制按钮状态
        btn_ddbj = (SwitchButton) findViewById(R.id.btn_duandian);
        btn_zdbj = (SwitchButton) findViewById(R.id.btn_zhendong);
        btn_wlgj = (SwitchButton) findViewById(R.id.btn_weilan);
        btn_ddlgj = (SwitchButton) findViewById(R.id.btn_diya);
        btn_qtgj = (SwitchButton) findViewById(R.id.btn_qita);
        btn_gg = (SwitchButton) findViewById(R.id.btn_gonggao);

        btn_changeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the mode state: "更改设置" means view mode, so this click enters
                // edit mode, shows the switches and reloads their states from the server before
                // any editing, then relabels to "保存设置".
                if (btn_changeSwitch.getText().toString().equals("更改设置")) {
                    showSwitch(1);
                    new RequestBaojinStateTask(strImei).execute();
                    btn_changeSwitch.setText("保存设置");
                } else {
                    showSwitch(2);
                    // Builds a comma-terminated list of the codes that are on; for example, only
                    // the first and third switches on gives "DDBJ,WLGJ,". With every switch off,
                    // an empty string is still sent.
                    StringBuffer type = new StringBuffer();
                    if (btn_ddbj.isOn()) type.append("DDBJ,");
                    if (btn_zdbj.isOn()) type.append("ZDBJ,");
                    if (btn_wlgj.isOn()) type.append("WLGJ,");
                    if (btn_ddlgj.isOn()) type.append("DDLGJ,");
                    if (btn_qtgj.isOn()) type.append("QTGJ,");
                    if (btn_gg.isOn()) type.append("GG,");
                    new ControlTask(type.toString()).execute();
                    btn_changeSwitch.setText("更改设置");
                }
            }
        });

        btn_skipDD = (Button) findViewById(R.id.btn_skipDD);
        btn_skipZD = (Button) findViewById(R.id.btn_skipZD);
        btn_skipWL = (Button) findViewById(R.id.btn_skipWL);
        btn_skipDDL = (Button) findViewById(R.id.btn_skipDDL);
        btn_skipQT = (Button) findViewById(R.id.btn_skipQT);
        btn_skipGG = (Button) findViewById(R.id.btn_skipGG);
        btn_skipDD.setOnClickListener(this);
        btn_skipZD.setOnClickListener(this);
        btn_skipWL.setOnClickListener(this);
        btn_skipDDL.setOnClickListener(this);
        btn_skipQT.setOnClickListener(this);
        btn_skipGG.setOnClickListener(this);


    }


    /**
     * 1 shows all six switches and 2 hides them; any other value changes nothing. INVISIBLE keeps
     * each switch's space, so the rows do not shift between modes.
     */
    private void showSwitch(int index) {
        switch (index) {
            case 1: {
                btn_ddbj.setVisibility(View.VISIBLE);
                btn_zdbj.setVisibility(View.VISIBLE);
                btn_wlgj.setVisibility(View.VISIBLE);
                btn_ddlgj.setVisibility(View.VISIBLE);
                btn_qtgj.setVisibility(View.VISIBLE);
                btn_gg.setVisibility(View.VISIBLE);

            }
            break;
            case 2: {
                btn_ddbj.setVisibility(View.INVISIBLE);
                btn_zdbj.setVisibility(View.INVISIBLE);
                btn_wlgj.setVisibility(View.INVISIBLE);
                btn_ddlgj.setVisibility(View.INVISIBLE);
                btn_qtgj.setVisibility(View.INVISIBLE);
                btn_gg.setVisibility(View.INVISIBLE);
            }
            break;
        }

    }

    @Override
    public void onClick(View v) {
        // Stays empty if the clicked view is not one of the twelve registered here, and the
        // activity is then started with an empty condition.
        String str = "";
        switch (v.getId()) {
            case R.id.btn_skipDD:
            case R.id.layout_ddbj:
                str = "DDBJ";
                break;
            case R.id.btn_skipZD:
            case R.id.layout_zdbj:
                str = "ZDBJ";
                break;
            case R.id.btn_skipWL:
            case R.id.layout_wlgj:
                str = "WLGJ";
                break;
            case R.id.btn_skipDDL:
            case R.id.layout_ddlgj:
                str = "DDLGJ";
                break;
            case R.id.btn_skipQT:
            case R.id.layout_qtgj:
                str = "QTGJ";
                break;
            case R.id.btn_skipGG:
            case R.id.layout_gg:
                str = "GG";
                break;
        }
        System.out.println("str====" + str);
        Intent intent = new Intent(this, BaojingListActivity.class);
        // The "condition" extra carries the category code to BaojingListActivity.
        intent.putExtra("condition", str);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The IMEI is read again on every resume, so a device chosen elsewhere takes effect on
        // return. The switches are then hidden again and the screen is back in view mode.
        strImei = MainActivity.preferences.getString("IMEI", "-1");
        if (!strImei.equals("-1"))
            new RequestBaojinStateTask(strImei).execute();
        showSwitch(2);
        btn_changeSwitch.setText("更改设置");
    }

    @Override
    public void switchChanged(Integer id, boolean isChecked) {
        System.out.println("======switchChanged=======");
    }

    /**
     * 获取当前报警设置
     */
    class RequestBaojinStateTask extends AsyncTask<Void, Void, Warning> {
        /**
         * The IMEI is captured at construction, so a later change to the activity's field does not
         * affect a task that is already running.
         */
        private String strImei;

        public RequestBaojinStateTask(String strImei) {
            this.strImei = strImei;
        }

        /**
         * One dialog per task instance, shown in onPreExecute and dismissed in onPostExecute
         * whether or not a result came back.
         */
        LoadProcessDialog mLoadDialog = new LoadProcessDialog(BaojingList.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();

        }

        @Override
        protected Warning doInBackground(Void... voids) {
            Warning warning = null;
            try {
                // Any exception leaves warning null; onPostExecute then only dismisses the dialog
                // and leaves the switches unchanged.
                warning = ServiceCenter.requestBJ(strImei);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return warning;
        }

        @Override
        protected void onPostExecute(Warning warning) {
            super.onPostExecute(warning);
            mLoadDialog.dismiss();
            if (warning != null) {

                System.out.println("warning.getStatus_DDBJ()=" + warning.getStatus_DDBJ());
                // A status of 1 turns the switch on, and any other value turns it off; the same
                // rule applies to each category below.
                if (warning.getStatus_DDBJ() == 1) {
                    System.out.println("===true=======");
                    btn_ddbj.setOn(true);
                } else {
                    System.out.println("===false=======");
                    btn_ddbj.setOn(false);
                }

                if (warning.getStatus_ZDBJ() == 1)
                    btn_zdbj.setOn(true);
                else
                    btn_zdbj.setOn(false);

                if (warning.getStatus_WLGJ() == 1)
                    btn_wlgj.setOn(true);
                else
                    btn_wlgj.setOn(false);

                if (warning.getStatus_DDLGJ() == 1)
                    btn_ddlgj.setOn(true);
                else
                    btn_ddlgj.setOn(false);

                if (warning.getStatus_QTGJ() == 1)
                    btn_qtgj.setOn(true);
                else
                    btn_qtgj.setOn(false);

                if (warning.getStatus_GG() == 1)
                    btn_gg.setOn(true);
                else
                    btn_gg.setOn(false);

            }
        }
    }

    /**
     * 后台控制任务
     */
    class ControlTask extends AsyncTask<Void, Void, Warning> {
        private String settingValue;

        public ControlTask(String settingValue) {
            this.settingValue = settingValue;
        }

        LoadProcessDialog mLoadDialog = new LoadProcessDialog(BaojingList.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected Warning doInBackground(Void... voids) {
            Warning warning = null;
            try {
                // A JSONException leaves the result null, which onPostExecute reports with the
                // fixed network-failure toast.
                warning = ServiceCenter.controlBJ(settingValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return warning;
        }

        @Override
        protected void onPostExecute(Warning warning) {
            super.onPostExecute(warning);
            mLoadDialog.dismiss();
            ToastView toast;
            // A non-null result shows the server's message whatever getSuccess returns; only a
            // null result shows the network-failure text.
            if (warning != null) {
                System.out.println("==========" + warning.getSuccess());
                toast = new ToastView(getApplicationContext(), warning.getStrMsg());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else {
                toast = new ToastView(getApplicationContext(), "设置失败请检查网络");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                System.out.println("设置失败请检查网络");
            }
        }
    }


}
