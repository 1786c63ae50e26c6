/*
 * Validates the three password fields on the main thread, then sends the old and new password
 * through ServiceCenter.changePwd on a background thread. The result is handled back on the main
 * thread. A null result, a failure and a success each end differently, and only a success touches
 * shared state (CacheCenter's current user) and closes the screen.
 */
package com.quavelix.Housekeeper.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;

/**
 * Changes the account's password: the old one, the new one and the new one again. The server
 * checks the old one; on success the cached user takes the new one, so later calls still sign in.
 */
public class ChangePwdActivity extends BaseActivity {

    private EditText ed_oldPwd;
    private EditText ed_newPwd;
    private EditText ed_rePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        setTitle("修改密码");
        ed_oldPwd = (EditText) findViewById(R.id.ed_oldPwd);
        ed_newPwd = (EditText) findViewById(R.id.ed_newPwd);
        ed_rePwd = (EditText) findViewById(R.id.ed_rePwd);
        findViewById(R.id.btn_changePwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = ed_oldPwd.getText().toString();
                String newPwd = ed_newPwd.getText().toString();
                // The empty checks come before the match check, so a blank field always gets the
                // "fill everything in" toast, even if the two new entries also differ.
                if (oldPwd.isEmpty() || newPwd.isEmpty() || ed_rePwd.getText().toString().isEmpty()) {
                    Toast.makeText(ChangePwdActivity.this, "请填写完整!", Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(ed_rePwd.getText().toString())) {
                    Toast.makeText(ChangePwdActivity.this, "两次输入的新密码不一致!", Toast.LENGTH_SHORT).show();
                } else {
                    // The task receives the strings as read at this click, so edits made while the
                    // request runs do not change what is sent.
                    new ChangePwdTask(oldPwd, newPwd).execute();
                }
            }
        });
    }

    /**
     * Each click creates a new task, because an AsyncTask instance can be executed only once.
     */
    class ChangePwdTask extends AsyncTask<Void, Void, Result> {
        private String oldPwd;
        private String newPwd;

        public ChangePwdTask(String oldPwd, String newPwd) {
            this.oldPwd = oldPwd;
            this.newPwd = newPwd;
        }

        @Override
        protected Result doInBackground(Void... params) {
            return ServiceCenter.changePwd(oldPwd, newPwd);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // Null is read as no usable server response and gets the network-error string, not a
            // server message.
            if (result == null) {
                Toast.makeText(ChangePwdActivity.this, R.string.member_register_network, Toast.LENGTH_SHORT).show();
                return;
            }
            // The server's message is shown on both success and failure, before the outcome is
            // checked.
            Toast.makeText(ChangePwdActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            if (result.isSuceed()) {
                // The cached password is replaced only after the server accepted the change; on
                // failure the cache keeps the old one.
                CacheCenter.getCurrentUser().setUserpwd(newPwd);
                // The screen closes only on success, so after a failure the user can correct the
                // fields and try again.
                finish();
            }
        }
    }
}
