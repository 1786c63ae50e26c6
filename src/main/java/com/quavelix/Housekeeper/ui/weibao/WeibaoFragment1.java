/*
 * Lists DeviceLog entries fetched by getDetailLishiWB for the id given to newInstance, which is
 * kept in the fragment arguments. onCreate reads that id, and onCreateView inflates the list
 * layout and builds the adapter. Every onResume starts a DeviceDetailTask that loads the entries
 * in the background. Its onPostExecute attaches the adapter on the first success and replaces the
 * list contents, or shows a toast on failure.
 */
package com.quavelix.Housekeeper.ui.weibao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.DeviceLog;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.log.Logger;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.weixiu.WeixiuDetailItemAdapter;

import java.util.List;

public class WeibaoFragment1 extends Fragment {

	private static String GUID = "guid";
	private ListView mListView;
	private WeixiuDetailItemAdapter mAdapter;
	private String  guid;
	/**
	 * Keeps the id in the arguments bundle so that Android can restore it when it re-creates the
	 * fragment.
	 */
	public static WeibaoFragment1 newInstance(String guid){
		WeibaoFragment1 fragment = new WeibaoFragment1();
		Bundle bundle = new Bundle();
		bundle.putString(GUID, guid);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guid = getArguments().getString(GUID);
		Log.e("fragment",guid);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this fragment reloads the list.
		new DeviceDetailTask(guid).execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weibao_lishi, null);
		mListView = (ListView) view.findViewById(R.id.weibao_lishi_list);
		// Not attached to the list yet; onPostExecute attaches it after the first successful load.
		mAdapter = new WeixiuDetailItemAdapter(getActivity());
		return view;
	}

	
	
	class DeviceDetailTask extends AsyncTask<Void, Void, Result<List<DeviceLog>>> {
		private String jiqiSn;
		private String mCondition;

		public DeviceDetailTask(String guid){
			// The id is stored as jiqiSn and passed unchanged to getDetailLishiWB.
			this.jiqiSn = guid;
			
		}

		@Override
		protected Result<List<DeviceLog>> doInBackground(Void... params) {
			Result<List<DeviceLog>> result = null;
			try {
				result = ServiceCenter.getDetailLishiWB(jiqiSn);
			} catch (Exception e) {
				Logger.e("", "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<List<DeviceLog>> result) {
			super.onPostExecute(result);
			// Skips all view updates once the fragment is detached, since the toasts below need an
			// activity.
			if (getActivity() == null) return; // the user left before the load finished
			if (result != null) {
				if (result.isSuceed()) {
					if(mListView.getAdapter() == null) {
						mListView.setAdapter(mAdapter);
					}
					// Clearing first makes a reload replace the entries instead of appending them;
					// null data leaves the list empty.
					mAdapter.clear();
					if(result.getData() != null) {
						mAdapter.addAll(result.getData());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// A failed result and a null result, meaning the call threw, show the same
					// toast.
					Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
				}
			}  else {
				Toast.makeText(getActivity(), "网络错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
