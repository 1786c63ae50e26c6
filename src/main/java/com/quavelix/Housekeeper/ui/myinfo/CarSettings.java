/*
 * Shows a device's switch states and setting values and sends each change to the server. onResume
 * reads the stored IMEI and, unless it is the default "-1", runs RequestListTask, which fetches
 * the order list and copies each recognised order code's value into the matching text field or
 * switch. Toggling a switch sends its code with "1" or "0", and a text field sends its code with
 * its current text when it loses focus. Both go through ControlTask, which uses the strImei field
 * last set by onResume. The two tab buttons swap which panel is visible.
 */
package com.quavelix.Housekeeper.ui.myinfo;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.OrderList;
import com.quavelix.Housekeeper.bean.Warning;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.switchButton.SwitchButton;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;

import java.util.List;

import org.json.JSONException;

public class CarSettings extends BaseActivity implements View.OnClickListener {

	private Button btn_switch;
	private Button btn_set;
	private SuperSwipeRefreshLayout swipe_switch;
	private LinearLayout layout_set;
	private EditText ed_telNum;
	private EditText ed_overSpeed;
	private EditText ed_backTime;
	private SwitchButton btn_duandian;
	private SwitchButton btn_zhendong;
	private SwitchButton btn_weiyi;
	private SwitchButton btn_anfang;
	private SwitchButton btn_sleep;
	/**
	 * Written in onResume on the main thread and read by ControlTask in the background; it stays
	 * null until the first onResume and holds "-1" when no IMEI is stored.
	 */
	private String strImei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTitle("开关与设置");
		init_view();
	}

	private void init_view() {
		btn_duandian = (SwitchButton) findViewById(R.id.btn_duandian);
		btn_zhendong = (SwitchButton) findViewById(R.id.btn_zhendong);
		btn_weiyi = (SwitchButton) findViewById(R.id.btn_weiyi);
		btn_anfang = (SwitchButton) findViewById(R.id.btn_anfang);
		btn_sleep = (SwitchButton) findViewById(R.id.btn_sleep);

		// Each switch maps to one order code. On sends "1" and off sends "0", the same values
		// RequestListTask tests when reading state back, so the codes here and in onPostExecute
		// must stay paired.
		btn_duandian.setOnSwitchListner(new SwitchButton.SwitchChangedListner() {

			public void switchChanged(Integer viewId, boolean isOn) {
				if (isOn == true) {
					new ControlTask("1024", "1").execute();
				} else {
					new ControlTask("1024", "0").execute();
				}
			}
		});
		btn_zhendong.setOnSwitchListner(new SwitchButton.SwitchChangedListner() {

			public void switchChanged(Integer viewId, boolean isOn) {
				if (isOn == true) {
					new ControlTask("1026", "1").execute();
				} else {
					new ControlTask("1026", "0").execute();
				}
			}
		});

		btn_weiyi.setOnSwitchListner(new SwitchButton.SwitchChangedListner() {

			public void switchChanged(Integer viewId, boolean isOn) {
				if (isOn == true) {
					new ControlTask("1027", "1").execute();
				} else {
					new ControlTask("1027", "0").execute();
				}
			}
		});

		btn_anfang.setOnSwitchListner(new SwitchButton.SwitchChangedListner() {

			public void switchChanged(Integer viewId, boolean isOn) {
				if (isOn == true) {
					new ControlTask("1061", "1").execute();
				} else {
					new ControlTask("1061", "0").execute();
				}
			}
		});
		btn_sleep.setOnSwitchListner(new SwitchButton.SwitchChangedListner() {

			public void switchChanged(Integer viewId, boolean isOn) {
				if (isOn == true) {
					new ControlTask("1064", "1").execute();
				} else {
					new ControlTask("1064", "0").execute();
				}
			}
		});

		btn_switch = (Button) findViewById(R.id.btn_switch);
		btn_set = (Button) findViewById(R.id.btn_set);
		swipe_switch = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_switch);
		layout_set = (LinearLayout) findViewById(R.id.layout_set);

		btn_switch.setOnClickListener(this);
		btn_set.setOnClickListener(this);

		ed_telNum = (EditText) findViewById(R.id.ed_telNum);
		ed_overSpeed = (EditText) findViewById(R.id.ed_overSpeed);
		ed_backTime = (EditText) findViewById(R.id.ed_backTime);

		// telNum
		ed_telNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// The value is sent only when focus leaves the field, not on each keystroke, so an
			// edit is saved once focus moves elsewhere. An empty field is sent as an empty string.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					System.out.println("得到焦点");
				} else {
					// 此处为失去焦点时的处理内容
					System.out.println("失去焦点");
					new ControlTask("1001", ed_telNum.getText().toString())
							.execute();
				}
			}
		});

		// overSpeed
		ed_overSpeed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					System.out.println("得到焦点");
				} else {
					// 此处为失去焦点时的处理内容
					System.out.println("失去焦点");
					new ControlTask("1003", ed_overSpeed.getText().toString())
							.execute();
				}
			}
		});

		// backTime
		ed_backTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					System.out.println("得到焦点");
				} else {
					// 此处为失去焦点时的处理内容
					System.out.println("失去焦点");
					new ControlTask("1052", ed_backTime.getText().toString())
							.execute();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The two buttons act as tabs: the chosen one turns gray, the other turns white, and only
		// its panel stays visible. GONE also removes the hidden panel from the layout.
		switch (v.getId()) {
		case R.id.btn_switch:
			swipe_switch.setVisibility(View.VISIBLE);
			layout_set.setVisibility(View.GONE);
			btn_switch.setBackgroundColor(Color.GRAY);
			btn_set.setBackgroundColor(Color.WHITE);

			break;
		case R.id.btn_set:
			swipe_switch.setVisibility(View.GONE);
			layout_set.setVisibility(View.VISIBLE);
			btn_switch.setBackgroundColor(Color.WHITE);
			btn_set.setBackgroundColor(Color.GRAY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so coming back to the screen reloads the values from the server.
		strImei = MainActivity.preferences.getString("IMEI", "-1");
		if (!strImei.equals("-1")) {
			new RequestListTask(strImei).execute();
		}
	}

	// 请求列表
	class RequestListTask extends AsyncTask<Void, Void, List<OrderList>> {
		private String strImei;

		public RequestListTask(String strImei) {
			this.strImei = strImei;
		}

		@Override
		protected List<OrderList> doInBackground(Void... params) {
			// Stays null if parsing throws JSONException, and onPostExecute then leaves every
			// field and switch as it was.
			List<OrderList> orderLists = null;
			try {
				orderLists = ServiceCenter.requestList(strImei);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderLists;
		}

		@Override
		protected void onPostExecute(List<OrderList> orderLists) {
			super.onPostExecute(orderLists);
			if (orderLists != null) {
				// Entries are matched by code, and unknown codes are ignored. For switches, any
				// value other than "1" turns the switch off. If a code appears twice, the later
				// entry wins, so for example "1024"="1" followed by "1024"="0" leaves that switch
				// off.
				for (int i = 0; i < orderLists.size(); i++) {
					if (orderLists.get(i).getOrderCode().equals("1001")) {
						ed_telNum.setText(orderLists.get(i).getOrderValue());
					} else if (orderLists.get(i).getOrderCode().equals("1003")) {
						ed_overSpeed.setText(orderLists.get(i).getOrderValue());
					} else if (orderLists.get(i).getOrderCode().equals("1052")) {
						ed_backTime.setText(orderLists.get(i).getOrderValue());
					} else if (orderLists.get(i).getOrderCode().equals("1024")) {
						if (orderLists.get(i).getOrderValue().equals("1")) {
							btn_duandian.setOn(true);
						} else {
							btn_duandian.setOn(false);
						}
					} else if (orderLists.get(i).getOrderCode().equals("1026")) {
						if (orderLists.get(i).getOrderValue().equals("1")) {
							btn_zhendong.setOn(true);
						} else {
							btn_zhendong.setOn(false);
						}
					} else if (orderLists.get(i).getOrderCode().equals("1027")) {
						if (orderLists.get(i).getOrderValue().equals("1")) {
							btn_weiyi.setOn(true);
						} else {
							btn_weiyi.setOn(false);
						}
					} else if (orderLists.get(i).getOrderCode().equals("1061")) {
						if (orderLists.get(i).getOrderValue().equals("1")) {
							btn_anfang.setOn(true);
						} else {
							btn_anfang.setOn(false);
						}
					} else if (orderLists.get(i).getOrderCode().equals("1064")) {
						if (orderLists.get(i).getOrderValue().equals("1")) {
							btn_sleep.setOn(true);
						} else {
							btn_sleep.setOn(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends one code and value pair for the current strImei. The constructor takes the code first
	 * and the value second.
	 */
	class ControlTask extends AsyncTask<Void, Void, Warning> {
		private String status;
		private String name;

		public ControlTask(String name, String status) {
			this.status = status;
			this.name = name;
		}

		@Override
		protected Warning doInBackground(Void... params) {
			// Left null when ServiceCenter throws JSONException, so a parse failure is reported
			// the same way as an empty response.
			Warning warning = null;
			try {
				warning = ServiceCenter.controlList(strImei, name, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return warning;
		}

		@Override
		protected void onPostExecute(Warning warning) {
			super.onPostExecute(warning);
			// Only a null Warning is shown to the user, as a toast saying the operation failed and
			// the feature may be unsupported. Otherwise the success flag is just printed to
			// standard output.
			if (warning != null) {
				System.out.println("==========" + warning.getSuccess());

			} else {
				Toast.makeText(CarSettings.this, "操作失败，可能暂不支持此功能",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
