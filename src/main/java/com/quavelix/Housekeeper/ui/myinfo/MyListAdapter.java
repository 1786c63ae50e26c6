/*
 * Binds each device in a list to a row that shows its IMEI, coordinates, and battery and signal
 * levels as both icons and text, and reports row taps to one listener. onCreateViewHolder inflates
 * a row and registers the adapter itself as that row's click listener. onBindViewHolder fills the
 * row and stores the position in the view's tag. onClick reads the tag back and forwards the view
 * and position to the listener given to setOnItemClickListener. The list passed to the constructor
 * is kept by reference, so caller and adapter share the same items.
 */
package com.quavelix.Housekeeper.ui.myinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.DeviceList;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Replaced in the constructor by the caller's list. Binding and getItemCount read it directly.
     */
    private List<DeviceList> deviceLists = new ArrayList<>();
    private Context context;

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public MyListAdapter(Context applicationContext, List<DeviceList> deviceLists) {
        this.deviceLists = deviceLists;
        this.context = applicationContext;
    }


    @Override
    public MyListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the item layout's layout params are applied.
        View v = LayoutInflater.from(context).inflate(R.layout.activity_mylist_item, parent, false);

        MyViewHolder holder = new MyViewHolder(v);
        //将创建的View注册点击事件
        v.setOnClickListener(this);


        return holder;
    }

    @Override
    public void onBindViewHolder(MyListAdapter.MyViewHolder holder, int position) {


        // Battery percent picks one of five icons in steps of 20. For example, 35 falls in the 20
        // to 39 band and shows better04, 80 and above shows better01, and anything below 20,
        // negatives included, shows better05.
        final int powerRate = deviceLists.get(position).getPowerRate();
        if (powerRate < 20) {
            holder.iv_powState.setImageResource(R.drawable.better05);

        } else if (powerRate >= 20 && powerRate < 40) {
            holder.iv_powState.setImageResource(R.drawable.better04);

        } else if (powerRate >= 40 && powerRate < 60) {
            holder.iv_powState.setImageResource(R.drawable.better03);
        } else if (powerRate >= 60 && powerRate < 80) {
            holder.iv_powState.setImageResource(R.drawable.better02);
        } else if (powerRate >= 80) {
            holder.iv_powState.setImageResource(R.drawable.better01);
        }

        // A status other than 1, 2, 3 or 9 sets no image, so the row keeps whatever title icon its
        // reused view already shows.
        switch (deviceLists.get(position).getRunStatus()) {
            //行驶
            case 1:
                holder.iv_title.setImageResource(R.drawable.goto_title);
                break;
            //静止
            case 2:
                holder.iv_title.setImageResource(R.drawable.jingzhi_title);
                break;
            //离线
            case 3:
                holder.iv_title.setImageResource(R.drawable.lixian_title);
                break;
            //未使用
            case 9:
                holder.iv_title.setImageResource(R.drawable.unuser_title);
                break;
        }

        // Signal uses six icons with a narrower first band. Below 10 shows signal06 and 10 to 19
        // shows signal05, then the bands widen to 20 each, so 45 shows signal03.
        int gsmRate = deviceLists.get(position).getGsmRate();
        if (gsmRate < 10) {
            holder.iv_signal.setImageResource(R.drawable.signal06);
        } else if (gsmRate >= 10 && gsmRate < 20) {
            holder.iv_signal.setImageResource(R.drawable.signal05);
        } else if (gsmRate >= 20 && gsmRate < 40) {
            holder.iv_signal.setImageResource(R.drawable.signal04);
        } else if (gsmRate >= 40 && gsmRate < 60) {
            holder.iv_signal.setImageResource(R.drawable.signal03);
        } else if (gsmRate >= 60 && gsmRate < 80) {
            holder.iv_signal.setImageResource(R.drawable.signal02);
        } else if (gsmRate >= 80) {
            holder.iv_signal.setImageResource(R.drawable.signal01);
        }


        holder.tv_num.setText(deviceLists.get(position).getIMEI());
        // Concatenating with an empty string turns the numeric values into text for setText.
        holder.tv_jingdu.setText(deviceLists.get(position).getLng() + "");
        holder.tv_weidu.setText(deviceLists.get(position).getLat() + "");
        holder.tv_pow.setText(powerRate + "%");
        holder.tv_weixin.setText(deviceLists.get(position).getDipperRate() + "");
        holder.tv_jizhan.setText(deviceLists.get(position).getGpsRate() + "");
        holder.tv_signal.setText(gsmRate + "%");


        //将位置保存在View的Tag中
        holder.itemView.setTag(position);

    }


    @Override
    public int getItemCount() {
        // Reads the shared list's current size on every call.
        return deviceLists.size();
    }

    /**
     * 点击事件  item的监听事件
     */
    @Override
    public void onClick(View v) {
        // The tag holds the position from the row's last bind, which is an index into the list the
        // adapter was built with.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }


    /**
     * Looks up each row's views once, so binding can set them without searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_title, iv_powState, iv_signal;
        TextView tv_num, tv_jingdu, tv_weidu, tv_pow, tv_weixin, tv_jizhan, tv_signal;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_title = itemView.findViewById(R.id.iv_title);
            iv_powState = itemView.findViewById(R.id.iv_powState);
            iv_signal = itemView.findViewById(R.id.iv_signal);

            tv_num = itemView.findViewById(R.id.tv_num);
            tv_jingdu = itemView.findViewById(R.id.tv_jingdu);
            tv_weidu = itemView.findViewById(R.id.tv_weidu);
            tv_pow = itemView.findViewById(R.id.tv_pow);
            tv_weixin = itemView.findViewById(R.id.tv_weixin);
            tv_jizhan = itemView.findViewById(R.id.tv_jizhan);
            tv_signal = itemView.findViewById(R.id.tv_signal);


        }
    }


    //定义要点击事件的接口
    public interface OnItemClickListener {
        /**
         * position is the index into the adapter's list, as saved in the row tag.
         */
        void OnItemClick(View view, int position);
    }

    //自定义方法，给接口赋值
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is kept, and a second call replaces the first.
        this.mOnItemClickListener = listener;
    }


}
