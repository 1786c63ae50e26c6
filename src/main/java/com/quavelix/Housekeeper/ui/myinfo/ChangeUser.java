/*
 * Lets the user edit their name and phone number. onCreate reads a MemberDetail passed as the "md"
 * intent extra and prefills both fields from it, so that extra must be present before init_view
 * runs. Pressing the button checks that neither field is empty. ChangeUserDetailTask then sends
 * both values through ServiceCenter off the main thread and shows the outcome as a toast.
 */
package com.quavelix.Housekeeper.ui.myinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.MemberDetail;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;

import org.json.JSONException;

public class ChangeUser extends BaseActivity {

	private MemberDetail md;
	private EditText ed_userName;
	private EditText ed_phone;
	private Button btn_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeuser);
		setTitle("修改用户信息 ");
		md = (MemberDetail) getIntent().getSerializableExtra("md");
		System.out.println("==" + md.getUserName() + "===" + md.getUserPhone());
		init_view();
	}

	private void init_view() {

		ed_userName = (EditText) findViewById(R.id.ed_userName);
		ed_phone = (EditText) findViewById(R.id.ed_phone);

		ed_userName.setText(md.getUserName());
		ed_phone.setText(md.getUserPhone());

		btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only empty text is rejected. Whitespace-only input passes, and no format check
				// is made on the phone number.
				if (ed_userName.getText().toString().isEmpty()
						|| ed_phone.getText().toString().isEmpty()) {
					Toast.makeText(ChangeUser.this, "请填写用户名手机号!",
							Toast.LENGTH_SHORT).show();
				} else {
					// The text is read on the main thread and passed in through the constructor,
					// so the background thread never touches the views.
					new ChangeUserDetailTask(ed_userName.getText().toString(),
							ed_phone.getText().toString()).execute();
				}
			}
		});
	}

	class ChangeUserDetailTask extends AsyncTask<Void, Void, Result> {

		private String userName;
		private String userPhone;

		public ChangeUserDetailTask(String userName, String userPhone) {
			this.userName = userName;
			this.userPhone = userPhone;
		}

		@Override
		protected Result doInBackground(Void... params) {
			// Left null on JSONException, which onPostExecute reports with the network error
			// message.
			Result result = null;
			try {
				result = ServiceCenter.changeUserDetail(userName, userPhone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// A null result, such as after a parse failure, shows the network error. Otherwise
			// the server message is shown whatever the outcome.
			if (result != null) {
				Toast.makeText(ChangeUser.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ChangeUser.this, R.string.member_register_network,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
