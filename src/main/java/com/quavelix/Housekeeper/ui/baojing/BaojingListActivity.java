/*
 * onCreate starts one WarningsTask with the "condition" extra. The task shows a blocking loading
 * dialog, fetches the warnings in the background and, on the main thread, turns each one into a
 * two-key map for a SimpleAdapter. Any exception during the fetch ends as a null list, a toast and
 * no adapter. Rows keep the order of the returned list, since nothing here sorts it.
 */
package com.quavelix.Housekeeper.ui.baojing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Warning;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.view.ToastView;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current device's alarms of the kind in the "condition" extra ("DDBJ", ...; empty for every
 * kind), newest first: each row shows the alarm's content and time.
 */
public class BaojingListActivity extends BaseActivity {
    private ListView lv_baojing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojing_list);
        setTitle("报警记录");
        lv_baojing = (ListView) findViewById(R.id.lv_baojing);
        // An AdapterView shows its empty view whenever its adapter is null or empty, so tv_empty
        // is visible while loading, after a failure and when no warnings come back.
        lv_baojing.setEmptyView(findViewById(R.id.tv_empty));
        // If the extra is absent, condition is null and is passed on unchanged.
        new WarningsTask(getIntent().getStringExtra("condition")).execute();
    }

    class WarningsTask extends AsyncTask<Void, Void, List<Warning>> {
        private String condition;
        LoadProcessDialog mLoadDialog = new LoadProcessDialog(BaojingListActivity.this);

        public WarningsTask(String condition) {
            this.condition = condition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadDialog.show();
        }

        @Override
        protected List<Warning> doInBackground(Void... voids) {
            try {
                return ServiceCenter.requestWarnings(condition);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Warning> warnings) {
            super.onPostExecute(warnings);
            // The dialog is dismissed before the null check, so it closes on failure too.
            mLoadDialog.dismiss();
            if (warnings == null) {
                // The application context is used, so this toast does not depend on this
                // activity's window.
                new ToastView(getApplicationContext(), "加载失败请检查网络").show();
                return;
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Warning w : warnings) {
                Map<String, String> row = new HashMap<>();
                row.put("content", w.getAlarmContent());
                row.put("time", w.getCreateTime());
                rows.add(row);
            }
            // The two arrays pair by position: the "content" value goes into text1 and the "time"
            // value into text2 of the built-in two-line row.
            lv_baojing.setAdapter(new SimpleAdapter(BaojingListActivity.this, rows,
                    android.R.layout.simple_list_item_2, new String[]{"content", "time"},
                    new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
