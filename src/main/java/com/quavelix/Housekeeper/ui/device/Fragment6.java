/*
 * Shows a detail screen for one device whose guid is passed in through the fragment arguments.
 * newInstance stores the guid, and onCreate reads it back and starts DeviceDetailTask, which calls
 * ServiceCenter.getYoushui on a background thread. onCreateView inflates the detail layout and
 * keeps a reference to each field's TextView. Back on the UI thread, onPostExecute copies each
 * non-null value of the returned bean into its matching view. The task depends on onCreateView
 * having assigned those TextView fields by the time its result is delivered.
 */
package com.quavelix.Housekeeper.ui.device;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.bean.YoushuiBean;
import com.quavelix.Housekeeper.log.Logger;
import com.quavelix.Housekeeper.service.ServiceCenter;

/**
 * Holds one TextView per displayed device value; each is assigned in onCreateView and written only
 * by DeviceDetailTask.onPostExecute.
 */
public class Fragment6 extends Fragment {
    private TextView qzbzgz;
    private TextView qzbz1yx;
    private TextView qzbz1bj;
    private TextView qzbz2yx;
    private TextView qzbz2bj;
    private TextView jrbyx;
    private TextView jrbbj;
    private TextView clgaizi;
    private TextView clguozai;

    private TextView jbdjyx;
    private TextView jbdjbj;
    private TextView czdjyx;
    private TextView czdjbj;

    private TextView ytzl;
    private TextView yt;
    private TextView zt;
    private TextView yonghuming;
    private TextView shebeihao;
    private TextView time;
    private TextView pyf;
    private TextView pygl;

    /**
     * Bundle key under which newInstance stores the guid and onCreate reads it back.
     */
    private static String GUID = "guid";
    private String guid;


    /**
     * Passing the guid through setArguments instead of a constructor lets the framework rebuild
     * the fragment with the same guid, since onCreate always reads it from getArguments.
     */
    public static Fragment6 newInstance(String guid){
        Fragment6 f = new Fragment6();
        Bundle b = new Bundle();
        b.putString(GUID,guid);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built by newInstance; without arguments, getArguments
        // returns null and this line throws.
        guid = getArguments().getString(GUID);
        // The fetch starts in onCreate rather than onCreateView, so it runs once per fragment
        // creation and not again each time the view is rebuilt.
        new DeviceDetailTask(guid).execute();
        Log.e("fragment",guid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field view is looked up once here and cached, so onPostExecute can fill them
        // without searching the view tree again.
        View view = inflater.inflate(R.layout.fragment_youshui_detail, null);
        yonghuming = (TextView) view.findViewById(R.id.ys_yhm);
        shebeihao = (TextView)view.findViewById(R.id.ys_sbh);
        qzbzgz = (TextView)view.findViewById(R.id.ys_qzbzgz);
        qzbz1yx = (TextView)view.findViewById(R.id.ys_qz1yx);
        qzbz1bj = (TextView)view.findViewById(R.id.ys_qz1bj);
        qzbz2yx = (TextView)view.findViewById(R.id.ys_qz2yx);
        qzbz2bj = (TextView)view.findViewById(R.id.ys_qz2bj);
        pyf = (TextView)view.findViewById(R.id.ys_pyf);
        pygl = (TextView)view.findViewById(R.id.ys_pygl);
        ytzl = (TextView)view.findViewById(R.id.ys_ytzl);
        yt = (TextView)view.findViewById(R.id.ys_yt);
        czdjyx = (TextView)view.findViewById(R.id.ys_czdjyx);
        czdjbj = (TextView)view.findViewById(R.id.ys_czdjbj);
        zt = (TextView)view.findViewById(R.id.ys_zt);
        jrbyx = (TextView)view.findViewById(R.id.ys_jrbyx);
        jrbbj = (TextView)view.findViewById(R.id.ys_jrbbj);
        clgaizi = (TextView)view.findViewById(R.id.ys_clgaizi);
        clguozai = (TextView)view.findViewById(R.id.ys_clguozai);
        jbdjyx = (TextView)view.findViewById(R.id.ys_jbdjyx);
        jbdjbj = (TextView)view.findViewById(R.id.ys_jbdjbj);
        time = (TextView)view.findViewById(R.id.ys_cjsj);
        return view;
    }

    /**
     * 通用设备详情
     */
    class DeviceDetailTask extends AsyncTask<Void, Void, Result<YoushuiBean>> {

        /**
         * Device identifier handed to the service call; it is the same guid the fragment received.
         */
        private String jiqiSn;

        public DeviceDetailTask(String guid) {
            jiqiSn = guid;
        }

        /**
         * Any exception from the service call is logged and leaves the result null, so
         * onPostExecute reports it the same way as a failed response.
         */
        @Override
        protected Result<YoushuiBean> doInBackground(Void... params) {
            Result<YoushuiBean> result = null;
            try {
                result = ServiceCenter.getYoushui(jiqiSn);
            } catch (Exception e) {
                Logger.e("","",e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<YoushuiBean> result) {
            super.onPostExecute(result);
            if (getActivity() == null) return; // the user left before the fetch finished

            // Three outcomes are handled: a null result shows the error toast, an unsuccessful
            // result shows the same toast, and a successful result with null data changes nothing
            // on screen.
            if (result!=null){
                if (result.isSuceed()){
                    YoushuiBean item = result.getData();
                    if (item!=null){
                        // A field is written only when its value is non-null, so a missing value
                        // leaves the layout's default text in place; several values are trimmed of
                        // surrounding whitespace before display.
                        if (item.getShebeihao()!=null)
                            shebeihao.setText(item.getShebeihao().trim());
                        if (item.getYonghuming()!=null)
                            yonghuming.setText(item.getYonghuming().trim());
                        if (item.getClgaizi()!=null)
                            clgaizi.setText(item.getClgaizi().trim());
                        if (item.getClguozai()!=null)
                            clguozai.setText(item.getClguozai().trim());
                        if (item.getQzbz1yx()!=null)
                            qzbz1yx.setText(item.getQzbz1yx());
                        if (item.getQzbz1bj()!=null)
                            qzbz1bj.setText(item.getQzbz1bj());
                        if (item.getQzbz2yx()!=null)
                            qzbz2yx.setText(item.getQzbz2yx().trim());
                        if (item.getQzbz2bj()!=null)
                            qzbz2bj.setText(item.getQzbz2bj().trim());
                        if (item.getJrbyx()!=null)
                            jrbyx.setText(item.getJrbyx().trim());
                        if (item.getJrbbj()!=null)
                            jrbbj.setText(item.getJrbbj().trim());
                        if (item.getCzdjyx()!=null)
                            czdjyx.setText(item.getCzdjyx().trim());
                        if (item.getCzdjbj()!=null)
                            czdjbj.setText(item.getCzdjbj());
                        if (item.getJbdjyx()!=null)
                            jbdjyx.setText(item.getJbdjyx());
                        if (item.getJbdjbj()!=null)
                            jbdjbj.setText(item.getJbdjbj());
                        if (item.getPyf()!=null)
                            pyf.setText(item.getPyf());
                        if (item.getPygl()!=null)
                            pygl.setText(item.getPygl());
                        // Adds a unit suffix to the value, so a value of "12" is shown as "12KG".
                        if (item.getYtzl()!=null)
                            ytzl.setText(item.getYtzl()+"KG");
                        if (item.getYt()!=null)
                            yt.setText(item.getYt());
                        if (item.getZt()!=null)
                            zt.setText(item.getZt());
                        if (item.getJbdjyx()!=null)
                            jbdjyx.setText(item.getJbdjyx());
                        if (item.getJbdjbj()!=null)
                            jbdjbj.setText(item.getJbdjbj());
                        // The creation time string is shown exactly as received, without trimming
                        // or reformatting.
                        if (item.getTime()!=null)
                            time.setText(item.getTime());


                    }
                } else {
                    // Shows a short "network error" toast when the service replies but does not
                    // report success.
                    Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
                }
            } else {
                // Shows the same toast when no result came back at all, which includes the case
                // where the service call threw an exception.
                Toast.makeText(getActivity(),"网络错误！",Toast.LENGTH_SHORT).show();
            }
        }
    }


}
