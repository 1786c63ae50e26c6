/*
 * Shows read-only details for the device whose IMEI is stored in MainActivity.preferences.
 * onCreate only binds the text views. onResume fetches the details each time the screen comes
 * forward, and skips the request when the stored IMEI is the default "-1". CXdeviceTask queries
 * ServiceCenter off the main thread and fills the views on the UI thread when a result arrives.
 */
package com.quavelix.Housekeeper.ui.myinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.DeviceDetail;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;

import org.json.JSONException;

public class DeviceDetails extends BaseActivity {

	private TextView tv_terId;
	private TextView tv_terName;
	private TextView tv_terTypeCode;
	private TextView tv_imei;
	private TextView tv_mainMobile;
	private TextView tv_mobile;
	private TextView tv_isOpenLogin;
	private TextView tv_inNetTime;
	private TextView tv_expireTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		setTitle("设备详情");
		init();
	}

	private void init() {
		tv_terId = (TextView) findViewById(R.id.tv_terId);
		tv_terName = (TextView) findViewById(R.id.tv_terName);
		tv_terTypeCode = (TextView) findViewById(R.id.tv_terTypeCode);
		tv_imei = (TextView) findViewById(R.id.tv_imei);
		tv_mainMobile = (TextView) findViewById(R.id.tv_mainMobile);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_isOpenLogin = (TextView) findViewById(R.id.tv_isOpenLogin);
		tv_inNetTime = (TextView) findViewById(R.id.tv_inNetTime);
		tv_expireTime = (TextView) findViewById(R.id.tv_expireTime);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// "-1" is the fallback when no IMEI is stored; in that case no request is made and the
		// views keep their layout defaults.
		String strImei = MainActivity.preferences.getString("IMEI", "-1");
		if (!strImei.equals("-1")) {
			new CXdeviceTask(strImei).execute();
		}
	}

	class CXdeviceTask extends AsyncTask<Void, Void, DeviceDetail> {

		private String strImei;

		public CXdeviceTask(String IMEI) {
			this.strImei = IMEI;
		}

		@Override
		protected DeviceDetail doInBackground(Void... params) {
			// Stays null if ServiceCenter throws JSONException. onPostExecute then changes nothing
			// and shows no message.
			DeviceDetail deviceDetail = null;
			try {
				deviceDetail = ServiceCenter.requestDeviceDetial(strImei);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deviceDetail;
		}

		@Override
		protected void onPostExecute(DeviceDetail deviceDetail) {
			super.onPostExecute(deviceDetail);
			if (deviceDetail != null) {
				// Concatenating with an empty string converts the id to a String before it is
				// shown.
				tv_terId.setText("" + deviceDetail.getTerId());
				tv_terName.setText(deviceDetail.getTerName());
				tv_terTypeCode.setText(deviceDetail.getTerTypeCode());
				tv_imei.setText(deviceDetail.getIMEI());
				tv_mainMobile.setText(deviceDetail.getMainMobile());
				tv_mobile.setText(deviceDetail.getMobile());
				// A flag value of 1 shows "开通", and 0 or any other value shows "未开通".
				if (deviceDetail.getIsOpenLogin() == 1) {
					tv_isOpenLogin.setText("开通");
				} else {
					tv_isOpenLogin.setText("未开通");
				}
				tv_inNetTime.setText(deviceDetail.getInNetTime());
				tv_expireTime.setText(deviceDetail.getExpireTime());
			}
		}
	}
}
