/*
 * Binds a list of ServiceNetWork entries to item_weixiu rows, showing each entry's address, master
 * name, phone number, distance and network name. Tapping a row's call button opens a confirmation
 * dialog that starts a phone call once CALL_PHONE is granted. Tapping the address converts the
 * user's and the entry's coordinates with ChangeMapUtil and passes four Location values to
 * NativeDialog. Row taps go through this adapter's own onClick, which reads the position stored in
 * the row's tag and forwards it to the listener registered with SetOnItemClickListener.
 */
package com.quavelix.Housekeeper.ui.weixiu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.ServiceNetWork;
import com.quavelix.Housekeeper.utils.ChangeMapUtil;
import com.example.other.Location;
import com.example.testdelan.NativeDialog;

import java.io.File;
import java.util.List;

public  class WeixiuAdapter extends RecyclerView.Adapter<WeixiuAdapter.MyViewHolder> implements View.OnClickListener{

	/**
	 * Used to inflate layouts, build dialogs and toasts, check permissions and start activities.
	 */
	private Context context;
	/**
	 * The caller's list is stored as given and read by position on every bind and click, so later
	 * changes to it show up only after the RecyclerView rebinds.
	 */
	private List<ServiceNetWork> serviceNetWorks;
	/**
	 * The user's position; it is passed to gaoDeToBaidu in (longitude, latitude) order.
	 */
	private double locationLat;
	private double locationLng;

	public WeixiuAdapter(Context context, List<ServiceNetWork> serviceNetWorks, double locationLat, double locationLng) {
		this.serviceNetWorks = serviceNetWorks;
		this.context = context;
		this.locationLat = locationLat;//纬度
		this.locationLng = locationLng;//经度
	}

	//自定义ViewHolder，继承RecyclerView.ViewHolder,复用item，实现功能和ListView类似
	public  class MyViewHolder extends RecyclerView.ViewHolder {

		private TextView tv_adress,tv_netWorkName;
		private Button btn_call;
		private TextView tv_distance;
		private TextView tv_masterName,tv_phoneNumber;

		/**
		 * Each child view is looked up once per holder and reused whenever RecyclerView recycles
		 * the row.
		 */
		public MyViewHolder(View itemView) {
			super(itemView);
			//获取 item_weixiu.xml 布局中的控件
			tv_adress = (TextView) itemView.findViewById(R.id.btn_adress);
			tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
			tv_netWorkName = (TextView) itemView.findViewById(R.id.tv_netWorkName);
			btn_call = (Button) itemView.findViewById(R.id.btn_call);
			tv_masterName = (TextView) itemView.findViewById(R.id.tv_masterName);
			tv_phoneNumber = (TextView) itemView.findViewById(R.id.tv_phoneNumber);
		}

	}

	/**
	 *
	 * ① 加载每个item所依赖的xml
	 * ② 创建ViewHolder，item的复用
	 * @param parent
	 * @param viewType
	 * @return
	 */
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with false applies the parent's layout params without attaching the view,
		// because RecyclerView attaches it itself.
		View view = LayoutInflater.from(context).inflate(R.layout.item_weixiu, parent, false);
		MyViewHolder holder = new MyViewHolder(view);

		// A single listener serves every row; onClick tells rows apart by the position tag set in
		// onBindViewHolder.
		view.setOnClickListener(this);//为我们的view设置点击监听事件，因为是在adapter里面 所以设置this来做监听器
		return holder;

	}

	/**
	 * These four fields are shared by all rows and are overwritten on each address tap before
	 * NativeDialog is shown, so these starting values are used only until the first tap.
	 */
	private Location loc_bd_now = new Location(30.671249,104.098863, "s");
	private Location loc_bd_end = new Location(30.862644,103.663077, "e");
	private Location loc_gd_now = new Location(30.671249,104.098863, "s");
	private Location loc_gd_end = new Location(30.862644,103.663077, "e");
	/**
	 *
	 * ③ 绑定ViewHolder，给每个item子view填充数据
	 * @param holder
	 * @param position
	 */
	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		holder.tv_adress.setText(serviceNetWorks.get(position).getCnAddress());
		holder.tv_masterName.setText(serviceNetWorks.get(position).getMasterName());
		holder.tv_phoneNumber.setText(serviceNetWorks.get(position).getPhoneNumber());
		holder.tv_distance.setText(serviceNetWorks.get(position).getDistanceM());
		holder.tv_netWorkName.setText(serviceNetWorks.get(position).getNetworkName());

        /*当我们的view点击以后 我们取到的当前view的position作为项目的编号，存储到view的tag中，
    	等到点击事件触发后，再通过view.getTag获得项目编号，判断哪一项被单击*/
		holder.itemView.setTag(position);
		// The number is captured at bind time, so the dialog shows this row's number even if the
		// list changes before the tap.
		final String strPhoneNumber = serviceNetWorks.get(position).getPhoneNumber();
		// The listener is replaced on every bind, so a recycled holder never keeps the previous
		// row's number.
		holder.btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(strPhoneNumber);
			}
		});

		// The final position is captured at bind time, and the entry is read from the list when
		// the address is tapped.
		holder.tv_adress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeMapUtil changeMapUtil = new ChangeMapUtil();
				// The result is read with index 1 as latitude and index 0 as longitude.
				double[] bds = changeMapUtil.gaoDeToBaidu(locationLng,locationLat);
				double[] gds = changeMapUtil.bdToGaoDe(serviceNetWorks.get(position).getLatitude(),serviceNetWorks.get(position).getLongitude());
				System.out.println("=="+serviceNetWorks.get(position).getLatitude()+"--"+serviceNetWorks.get(position).getLongitude());
				System.out.println("=gds="+gds[1]+"--"+gds[0]);
				// Baidu start uses the converted user position, while Baidu end uses the entry's
				// stored coordinates unchanged.
				loc_bd_now = new Location(bds[1],bds[0],"当前位置");
				loc_bd_end = new Location(serviceNetWorks.get(position).getLatitude(),
						serviceNetWorks.get(position).getLongitude(),
						serviceNetWorks.get(position).getCnAddress());
				// Gaode start uses the raw user position, while Gaode end uses the converted entry
				// coordinates.
				loc_gd_now = new Location(locationLat,locationLng,"当前位置");
				//高德坐标的经纬度顺序调换
				loc_gd_end = new Location(gds[1],gds[0],serviceNetWorks.get(position).getCnAddress());
				new NativeDialog(context, loc_bd_now, loc_bd_end, loc_gd_now, loc_gd_end).show();
			}
		});
	}

	private void showMapPop(View v, int position) {
		// The method returns before inflating anything when neither package's data directory
		// exists.
		if(!isInstallByread("com.baidu.BaiduMap")&&!isInstallByread("com.autonavi.minimap")){
			Toast.makeText(context, "请安装第三方导航", Toast.LENGTH_SHORT).show();
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		// 引入窗口配置文件
		View contentView = inflater.inflate(R.layout.pop_map, null);
		TextView tv_baidu = (TextView)contentView.findViewById(R.id.tv_baidu);
		TextView tv_gaode = (TextView)contentView.findViewById(R.id.tv_gaode);

		// Each map option stays visible only when its package's data directory is found.
		if(isInstallByread("com.baidu.BaiduMap")){
			tv_baidu.setVisibility(View.VISIBLE);
			System.out.println("==1==");
		}else{
			tv_baidu.setVisibility(View.GONE);
			System.out.println("==2==");
		}

		if(isInstallByread("com.autonavi.minimap")){
			tv_gaode.setVisibility(View.VISIBLE);
			System.out.println("==3==");
		}else{
			tv_gaode.setVisibility(View.GONE);
			System.out.println("==4==");
		}
		tv_baidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_gaode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 创建PopupWindow对象
		PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//点击任意位置隐藏此窗口
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// The ARGB colour has alpha 0x55, which gives a translucent white background.
		ColorDrawable dw = new ColorDrawable(0x55ffffff);
		popupWindow.setBackgroundDrawable(dw);
		System.out.println("===============");
		// The popup is anchored to the bottom of the window that holds v.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private boolean isInstallByread(String packageName) {
		// This returns true only when the directory exists and this app can see it.
		return new File("/data/data/" + packageName).exists();
	}


	/**
	 * showDialog
	 * 拨打电话确认框
	 */
	private void showDialog(final String strPhoneNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Because the dialog is not cancelable, the back key does not close it, and only the two
		// buttons do.
		builder.setTitle(R.string.callPhone)
				.setMessage(strPhoneNumber)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+strPhoneNumber));

								// Without the permission, the confirm button just closes the
								// dialog, with no call and no message.
								if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
									context.startActivity(intentPhone);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();

	}

	/**
	 * 返回数据项总条数
	 * @return
	 */
	@Override
	public int getItemCount() {

		return serviceNetWorks.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	/*创建内部接口变量*/
	private OnItemClickListener mOnItemClickListener = null;
	/*ItemClick接口回调  实现onClick方法*/
	@Override
	public void onClick(View view) {
		/*参数是(view ,(Integer) v.getTag()) 第一个 为 View  第二个为 int position*/
		if (mOnItemClickListener != null) {
			// The tag holds the Integer set in onBindViewHolder, so this is the position from the
			// row's latest bind.
			mOnItemClickListener.onItemClick(view, (int)view.getTag());
		}

	}
	/*为内部接口变量设置监听*/
	public void SetOnItemClickListener(OnItemClickListener listener){
		// A later call replaces the earlier listener, and passing null turns row-tap forwarding
		// off.
		this.mOnItemClickListener = listener;
	}
}
