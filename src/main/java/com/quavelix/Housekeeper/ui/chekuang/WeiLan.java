/*
 * Both onResume and a pull-to-refresh run RequestFenceListTask, which reads the terminal id on
 * each run and builds a new RefreshAdapter over the returned list. A long press opens a confirm
 * dialog, which runs RemoveFenceTask with the fence id and the credentials cached at login. A
 * successful delete starts another list load, so the list on screen is always rebuilt from the
 * server rather than edited in place.
 */
package com.quavelix.Housekeeper.ui.chekuang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.quavelix.Housekeeper.MainActivity;
import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Weilan;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.BaseActivity;
import com.quavelix.Housekeeper.view.ToastView;

import java.util.List;

import org.json.JSONException;

/**
 * The fence list of the current terminal (MainActivity.preferences "terId", stored by the map):
 * pull to refresh, long press a fence to delete it.
 */
public class WeiLan extends BaseActivity {
    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weilan_list);
        setTitle("围栏列表");
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_weilan);
        recyclerView = (RecyclerView) findViewById(R.id.rv_weilan);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new RequestFenceListTask().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new RequestFenceListTask().execute();
    }

    /**
     * Read fresh on each call, so a terminal changed elsewhere is used by the next request; 0 is
     * returned when nothing has been stored.
     */
    private int terId() {
        return MainActivity.preferences.getInt("terId", 0);
    }

    private void toast(String msg) {
        ToastView toast = new ToastView(getApplicationContext(), msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The info parameter is final because the anonymous button listener uses it after this method
     * returns.
     */
    private void confirmDelete(final WeiLanInfo info) {
        new AlertDialog.Builder(this)
                .setMessage("删除围栏“" + info.getName() + "”？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RemoveFenceTask(info.getFenceId()).execute();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    class RequestFenceListTask extends AsyncTask<Void, Void, List<WeiLanInfo>> {
        @Override
        protected List<WeiLanInfo> doInBackground(Void... voids) {
            try {
                return ServiceCenter.getFenceList(terId());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<WeiLanInfo> list) {
            // The refresh spinner is stopped before the null check, so it also stops on failure;
            // this is harmless when the load came from onResume.
            swipe.setRefreshing(false);
            if (list == null) {
                toast("获取围栏列表失败");
                return;
            }
            // A new adapter replaces the old one on every load, dropping the previous list
            // entirely.
            RefreshAdapter adapter = new RefreshAdapter(getApplicationContext(), list);
            adapter.setOnItemLongClickListener(new RefreshAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    // The position indexes the same final list the adapter was built from, so the
                    // dialog names the row that was pressed.
                    confirmDelete(list.get(position));
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    class RemoveFenceTask extends AsyncTask<Void, Void, Weilan> {
        private final int fenceId;

        RemoveFenceTask(int fenceId) {
            this.fenceId = fenceId;
        }

        @Override
        protected Weilan doInBackground(Void... voids) {
            try {
                // Both ids are turned into strings by concatenating with an empty string; the
                // account and password come from the user LoginActivity cached.
                return ServiceCenter.removeFence(terId() + "", fenceId + "",
                        CacheCenter.getCurrentUser().getAccount(), CacheCenter.getCurrentUser().getUserpwd());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Weilan result) {
            // A null result (a parse failure) ends silently: no toast, and the list is left
            // unchanged.
            if (result == null) {
                return;
            }
            toast(result.getMsg());
            if (result.isSuccess()) {
                // The list is reloaded only after a confirmed delete, so a failed delete leaves
                // the rows as they are.
                new RequestFenceListTask().execute();
            }
        }
    }
}
