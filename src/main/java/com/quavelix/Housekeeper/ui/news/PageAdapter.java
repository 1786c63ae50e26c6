/*
 * Binds a caller-supplied list of Pages to rows inflated from item_page, each showing its title.
 * Taps are forwarded to an optional listener with the row's current adapter position. The adapter
 * reads the list on demand, so the caller must call the notify methods after changing it.
 */
package com.quavelix.Housekeeper.ui.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Pages;

import java.util.List;

/** The news list: one row a page showing its title; a tap on a row goes to the listener. */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<Pages> pages;
    private final Context context;
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnItemClickListener listener;

    public PageAdapter(List<Pages> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets proper layout params, and attachToRoot is false
        // because RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_page, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.title.setText(pages.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time rather than captured at bind time, so
                    // it stays right after rows move; during a pending update it can be
                    // NO_POSITION (-1).
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_page_title);
        }
    }
}
