/*
 * RecyclerView adapter listing WeiLanInfo fence entries, each showing a name, an alarm-type label
 * and a circular radius. The constructor copies fields from the list into parallel lists once;
 * onBindViewHolder reads those copies by position, while getItemCount reads the size of the list
 * passed in. Click and long-click listeners are attached during binding, so they must be set
 * before rows are bound to take effect on them.
 */
package com.quavelix.Housekeeper.ui.chekuang;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;

import java.util.ArrayList;
import java.util.List;

public class RefreshAdapter extends RecyclerView.Adapter<RefreshAdapter.MyViewHolder> {

    private Context context;
    private List<WeiLanInfo> weiLanInfos;
    @Override
    public RefreshAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RefreshAdapter.MyViewHolder holder = new RefreshAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_weilan, parent, false));

        return holder;
    }

    /**
     * Parallel lists: index i holds the fields of item i, captured once in the constructor.
     */
    private List<Integer> fenceIds = new ArrayList<>();
    private List<Integer> alarmTypes = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<String> radius = new ArrayList<>();

    public RefreshAdapter(Context applicationContext, List<WeiLanInfo> weiLanInfos) {
        this.weiLanInfos = weiLanInfos;
        this.context = applicationContext;
        // A null list leaves every copy empty, and getItemCount then returns 0, so nothing is
        // bound.
        if (weiLanInfos != null) {
            for (int i = 0; i < weiLanInfos.size(); i++) {
                fenceIds.add(weiLanInfos.get(i).getFenceId());
                alarmTypes.add(weiLanInfos.get(i).getAlarmType());
                names.add(weiLanInfos.get(i).getName());
                radius.add(weiLanInfos.get(i).getRadius());
            }
        }
    }


    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // 绑定数据
        holder.tv_name.setText(names.get(position));
        String tx_baojing = "";
        // Codes 0, 1 and 2 map to out, in and in-or-out fence alarm labels; any other code leaves
        // the label empty.
        switch (alarmTypes.get(position)) {
            case 0:
                tx_baojing = "出围栏报警";
                break;
            case 1:
                tx_baojing = "进围栏报警";
                break;
            case 2:
                tx_baojing = "进出围栏报警";
                break;


        }
        holder.tv_alarmType.setText(tx_baojing);
        // For example, a radius of "500" is shown as "圆形(围栏半径:500米)".
        holder.tv_radius.setText("圆形(围栏半径:"+radius.get(position) + "米)");

        // 设置监听
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays correct after items move.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);

                }
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    int position = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return weiLanInfos != null ? weiLanInfos.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_alarmType;
        TextView tv_radius;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_alarmType = (TextView) itemView.findViewById(R.id.tv_alarmType);
            tv_radius = (TextView) itemView.findViewById(R.id.tv_radius);

        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemClickListener {
         void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener{
         void onItemLongClick(View view, int position);
    }


}
