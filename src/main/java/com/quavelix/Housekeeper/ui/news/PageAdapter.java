package com.quavelix.Housekeeper.ui.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavelix.Housekeeper.bean.Pages;

import java.util.List;

/** The news list (skeleton; the service area fills it). */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<Pages> pages;
    private final Context context;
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
        return new Holder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) {
            super(v);
        }
    }
}
