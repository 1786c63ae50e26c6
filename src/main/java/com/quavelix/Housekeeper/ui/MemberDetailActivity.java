/*
 * Each onResume runs MemberDetailTask, which calls ServiceCenter.memberDetail off the main thread
 * and turns a JSONException into null. A non-null result is stored in md and fills the name and
 * phone views. A failed load changes nothing, so the screen and md keep the previous successful
 * values.
 */
package com.quavelix.Housekeeper.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.MemberDetail;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.myinfo.ChangeUser;

import org.json.JSONException;

/**
 * The account's user name and phone, read from the server each time the screen resumes (so the
 * changes made in ChangeUser show on return); the button opens ChangeUser with them as "md".
 */
public class MemberDetailActivity extends BaseActivity {

    private TextView tv_userName;
    private TextView tv_userPhone;
    /**
     * Stays null until the first successful load; every later success replaces it.
     */
    private MemberDetail md;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        setTitle("会员详情");
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
        findViewById(R.id.btn_changeUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChangeUser needs the details, so nothing opens before they have arrived.
                if (md != null) {
                    Intent intent = new Intent(MemberDetailActivity.this, ChangeUser.class);
                    // Putting md into the Intent compiles only because MemberDetail is
                    // Serializable or Parcelable, so ChangeUser gets a copy rather than this
                    // object.
                    intent.putExtra("md", md);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume (not only in onCreate) reloads the details after returning from
        // ChangeUser.
        new MemberDetailTask().execute();
    }

    class MemberDetailTask extends AsyncTask<Void, Void, MemberDetail> {
        @Override
        protected MemberDetail doInBackground(Void... params) {
            try {
                return ServiceCenter.memberDetail();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MemberDetail detail) {
            super.onPostExecute(detail);
            if (detail != null) {
                md = detail;
                tv_userName.setText(detail.getUserName());
                tv_userPhone.setText(detail.getUserPhone());
            }
        }
    }
}
