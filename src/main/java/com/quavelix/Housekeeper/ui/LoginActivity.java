/*
 * Collects account and password, rejects empty input locally, then runs LoginTask, which blocks
 * the screen with a non-cancelable loading dialog while ServiceCenter.login runs in the
 * background. The result then takes one of three paths: no response, a rejected login, or success.
 * On success the typed credentials are added to the returned user before it is cached, and the
 * main screen replaces this one.
 */
package com.quavelix.Housekeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.bean.User;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.view.ToastView;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;

/**
 * Login with account and password. On success the user is cached and the main screen opens.
 */
public class LoginActivity extends BaseActivity {
    private EditText etAccount, etPassword;

    /**
     * Any Context can start the login screen through this, with no extras needed.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is taken exactly as typed, spaces
                // included.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    toast(getString(R.string.login_empty));
                } else {
                    new LoginTask(account, password).execute();
                }
            }
        });
    }

    private void toast(String text) {
        ToastView toast = new ToastView(this, text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    class LoginTask extends AsyncTask<Void, Void, Result<User>> {
        private final String account;
        private final String password;
        /**
         * Each attempt builds its own dialog, tied to this activity as its window context.
         */
        private final LoadProcessDialog mLoadDialog = new LoadProcessDialog(LoginActivity.this);

        LoginTask(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            mLoadDialog.show();
        }

        @Override
        protected Result<User> doInBackground(Void... params) {
            return ServiceCenter.login(account, password);
        }

        @Override
        protected void onPostExecute(Result<User> result) {
            // The dialog is dismissed before branching, so every outcome closes it; it cannot be
            // dismissed by the user.
            mLoadDialog.dismiss();
            if (result == null) {
                toast("服务器请求数据失败！");
            } else if (!result.getSuccess() || result.getData() == null) {
                toast(result.getMessage());
            } else {
                User user = result.getData();
                // The cached user carries the account and password as typed here; WeiLan's
                // RemoveFenceTask later reads both back from CacheCenter.
                user.setAccount(account);
                user.setUserpwd(password);
                CacheCenter.cacheCurrentUser(user);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so Back from the main screen does not return
                // to it.
                finish();
            }
        }
    }
}
