/*
 * Shows a form prefilled with a device's serial number, requests an SMS code for the entered
 * phone, then submits phone, serial and code to register. onCreate reads the Device from the
 * "deviceDetail" intent extra before init() wires the views, because init reads the serial from
 * mDevice. CodeTask and RegisterTask make their server calls off the main thread and update
 * buttons and toasts in onPostExecute. The submit button stays disabled until a code request
 * succeeds. A successful code request also starts a two-minute countdown on the code button, which
 * onDestroy cancels.
 */
package com.quavelix.Housekeeper.ui.shouquan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavelix.Housekeeper.LibApplication;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Device;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.kit.StringKit;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.widget.LibToast;
import com.quavelix.Housekeeper.widget.LoadProcessDialog;

public class DeviceSQDetialActivity extends BaseActivity{
	
	private EditText sqSN;
	/**
	 * Null until the first successful code request creates it; later requests restart this same
	 * instance.
	 */
	CountDownTimer mCountDownTimer = null;
	private Device mDevice;
	private EditText sqPhone;
	private EditText sqName;
	private EditText sqCode;
	private TextView appCode;
	private TextView sqGetCode;
	private Button sqSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_shouquan);
		setTitle(R.string.sq);
		if(getIntent().hasExtra("deviceDetail")){
			mDevice = (Device) getIntent().getSerializableExtra("deviceDetail");
		}
		
		// Must run after mDevice is read, since init fills the serial field from it.
		init();
	}
	private void init(){
		appCode = (TextView) this.findViewById(R.id.sq_app_code);
		sqSN =  (EditText) this.findViewById(R.id.sq_sn);
		sqPhone = (EditText) this.findViewById(R.id.sq_phone);
		sqName = (EditText) this.findViewById(R.id.sq_name);
		sqCode = (EditText) this.findViewById(R.id.sq_code);
		sqGetCode = (TextView) this.findViewById(R.id.sq_get_code);
		sqSubmit = (Button) this.findViewById(R.id.sq_submit);
		sqSN.setText(mDevice.getJiqiSn());
		// Submit is enabled only after CodeTask gets a successful result.
		enableRegisterButton(false);
		// Shows the app_code label and the version code, such as "label: 12" for version code 12.
		appCode.setText(getString(R.string.app_code)+ ": "+LibApplication.getVersionCode(this));
		sqGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = sqPhone.getText().toString().trim();
				// After trimming, an empty phone only shows a hint and sends no request.
				if (StringKit.isEmpty(phone)) {
					LibToast.show(DeviceSQDetialActivity.this, R.string.hint_phone_for_reset_password);
					return;
				}
				else {
					new CodeTask(phone).execute();
				}
			}
		});
		
		sqSubmit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String phone = sqPhone.getText().toString().trim();
				String code = sqCode.getText().toString().trim();
				if (StringKit.isEmpty(phone)) {
					LibToast.show(DeviceSQDetialActivity.this, R.string.hint_phone_for_reset_password);
					return;
				}
				
				if (StringKit.isEmpty(code)) {
					LibToast.show(DeviceSQDetialActivity.this, R.string.hint_code_for_reset_password);
					return;
				}
				// Sends the serial from mDevice, not the sqSN field's text, so edits to that field
				// are not submitted.
				new RegisterTask(phone,mDevice.getJiqiSn(),code).execute();
			}
			
		});
		
	}
	
	private void startCountDownTimer() {
		// start() on an existing timer restarts it from the full two minutes.
		if(mCountDownTimer == null) {
		// 120000 ms in total, ticking every 1000 ms.
		mCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the remaining time to whole seconds, so 118600 ms shows "119".
				String leaveSecond = "" + Math.round(millisUntilFinished / 1000.0F);
				sqGetCode.setText(leaveSecond);
				sqGetCode.setTextColor(getResources().getColor(R.color.black));
			}
			@Override
			public void onFinish() {
				// Restores the label and re-enables the button that CodeTask.onPreExecute
				// disabled.
				sqGetCode.setText(R.string.getCode);
				enableCaptchaButton(true);
			}
		};
		}
		mCountDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from writing to views after the activity is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
	
	private void enableCaptchaButton(boolean enabled) {

		// The enabled state and the background colour change together: blue when enabled, grey
		// when disabled.
		if(enabled) {
			sqGetCode.setEnabled(true);
			sqGetCode.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		else {
			sqGetCode.setEnabled(false);
			sqGetCode.setBackgroundColor(getResources().getColor(R.color.grey));
		}
	}
	
	private void enableRegisterButton(boolean enabled) {
		if(enabled) {
			sqSubmit.setEnabled(true);
		}
		else {
			sqSubmit.setEnabled(false);
		}
	}
	/**
	 * Requests an SMS code with func "reset"; the code button stays disabled from onPreExecute
	 * until a failure re-enables it or the success countdown ends.
	 */
	class CodeTask extends AsyncTask<Void, Void, Result> {

		String phone;
		String func = "reset";
		LoadProcessDialog mLoadDialog;

		public CodeTask(String phone) {
			this.phone = phone;
			mLoadDialog = new LoadProcessDialog(DeviceSQDetialActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadDialog.show();
			enableCaptchaButton(false);
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports with the generic
				// failure toast.
				result = ServiceCenter.getCode(phone,func);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			mLoadDialog.dismiss();
			if (result != null) {
				if (result.isSuceed()) {
					LibToast.show(DeviceSQDetialActivity.this, R.string.sms_captcha_success);
					// The code button stays disabled and shows the countdown until onFinish
					// re-enables it.
					startCountDownTimer();
					enableRegisterButton(true);
				} else {
					// Any failure re-enables the code button; one with an empty message shows no
					// toast.
					enableCaptchaButton(true);
					if (!TextUtils.isEmpty(result.getMessage())) {
						enableCaptchaButton(true);
						enableRegisterButton(false);
						sqGetCode.setText(R.string.getCode);
						LibToast.show(DeviceSQDetialActivity.this, result.getMessage());
					}
				}
			} else {
				// A null result means the call threw; this resets the button text, keeps submit
				// disabled and shows the generic failure toast.
				enableRegisterButton(false);
				enableCaptchaButton(true);
				sqGetCode.setText(R.string.getCode);
				LibToast.show(DeviceSQDetialActivity.this, R.string.sms_captcha_failure);
			}
		}
		
	}
	/**
	 * Submits phone, serial and code; on success, or on a failure that carries a message, the
	 * activity closes.
	 */
	class RegisterTask extends AsyncTask<Void, Void, Result> {

		String mPhone;
		String mSN;
		String mCode;
		LoadProcessDialog mLoadDialog;

		public RegisterTask(String phone,String sn,String code) {
			this.mPhone = phone;
			this.mSN = sn;
			this.mCode = code;
			mLoadDialog = new LoadProcessDialog(DeviceSQDetialActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadDialog.show();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				result = ServiceCenter.registerSQ(mPhone, mSN, mCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			mLoadDialog.dismiss();
			if (result != null) {
				if (result.isSuceed()) {
					Log.e("sq",1+"");
					LibToast.show(DeviceSQDetialActivity.this, R.string.member_register_success);
					// Closes the form after success, returning to the previous screen.
					finish();
				} else {
					// A failure with an empty message only dismisses the dialog and leaves the
					// form open.
					if(StringKit.isNotEmpty(result.getMessage())) {
						Log.e("sq",2+"");
						finish();
						
						LibToast.show(DeviceSQDetialActivity.this, result.getMessage());
					}
				}
			} else {
				// The activity stays open after an exception, so the user can submit again.
				LibToast.show(DeviceSQDetialActivity.this, R.string.member_register_network);
			}
		}
	}

}
