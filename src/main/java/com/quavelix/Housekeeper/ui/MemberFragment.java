/*
 * Builds the member page: onCreateView inflates the layout, finds seven buttons and one image
 * button, and registers the fragment itself as the click listener for all of them, so every tap
 * arrives in onClick. onClick maps the tapped view's id either to an activity to start or, for
 * logout, to a confirmation dialog, and then applies a slide-left transition on the host activity.
 * Confirming logout starts UpLoadPushTask, which reports "close" through ServiceCenter.upPush on a
 * background thread, and opens the login screen without waiting for that reply.
 */
package com.quavelix.Housekeeper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.Result;
import com.quavelix.Housekeeper.service.ServiceCenter;
import com.quavelix.Housekeeper.ui.myinfo.CarSettings;
import com.quavelix.Housekeeper.ui.myinfo.DeviceDetails;
import com.quavelix.Housekeeper.ui.myinfo.MyList;
import com.quavelix.Housekeeper.ui.myinfo.ShowProducts;

public class MemberFragment extends Fragment implements View.OnClickListener{

    /**
     * These fields are assigned only in onCreateView from ids in fragment_member, and each one is
     * wired to this fragment's onClick.
     */
    private Button btn_myDeviceInfo,btn_changePassword,btn_setting,btn_myList,btn_introduce,btn_about,btn_loginOut;
    private ImageButton ib_my;

    private TextView mTextView;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager attaches the returned view to
       // container itself.
       view =inflater.inflate(R.layout.fragment_member, container, false);

        btn_myList= (Button) view.findViewById(R.id.btn_myList);
        btn_myDeviceInfo = (Button) view.findViewById(R.id.btn_myDeviceInfo);
        btn_setting= (Button) view.findViewById(R.id.btn_setting);

        btn_changePassword = (Button) view.findViewById(R.id.btn_changePassword);
        btn_introduce= (Button) view.findViewById(R.id.btn_introduce);
        btn_about= (Button) view.findViewById(R.id.btn_about);
        btn_loginOut = (Button) view.findViewById(R.id.btn_loginOut);
        ib_my= (ImageButton) view.findViewById(R.id.ib_my);

        btn_myList.setOnClickListener(this);
        btn_myDeviceInfo.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_changePassword.setOnClickListener(this);
        btn_introduce.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        btn_loginOut.setOnClickListener(this);
        ib_my.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * The dialog is not cancelable, so back or an outside touch won't dismiss it; only the two
     * buttons close it. ACTION_CALL places the call directly instead of opening the dialer, which
     * on Android needs the CALL_PHONE permission.
     */
    private void showDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.callPhone)
                .setMessage(R.string.service_phone)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.service_phone)));
                        startActivity(intentPhone);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; an id with no case starts nothing, but the transition call after
        // the switch still runs.
        switch (v.getId()) {
            case R.id.ib_my:
                startActivity(new Intent(getActivity(), MemberDetailActivity.class));
                break;
            case R.id.btn_myList:
                startActivity(new Intent(getActivity(), MyList.class));
                break;
            case R.id.btn_myDeviceInfo:
                startActivity(new Intent(getActivity(), DeviceDetails.class));
                break;

            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), CarSettings.class));
                break;

            case R.id.btn_changePassword:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.btn_introduce:
                startActivity(new Intent(getActivity(), ShowProducts.class));
                break;
            case R.id.btn_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            // Logout only opens the dialog here, and nothing is sent until the user confirms. The
            // transition below is still applied on this path.
            case R.id.btn_loginOut:
                showLoginOutDialog();
                break;
        }

        ///打开新页面的动画
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * The negative button has a null listener, so it just dismisses the dialog and leaves the
     * session alone.
     */
    private void showLoginOutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tishi)
                .setMessage(R.string.sign_out)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //通知服务器关闭推送
                        new UpLoadPushTask().execute();

                        //跳转到登录页面
                        startActivity(new Intent(getActivity(),LoginActivity.class));


                    }

                })
                .setNegativeButton(R.string.btnReturn, null)
                .show();
    }

    /**
     * Called when a FragmentTransaction hides or shows this fragment, not on resume. Here it only
     * logs the new state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            System.out.println("MemberFragment隐藏 ");
        }else{
            System.out.println("MemberFragment显示");
        }
    }



    /**
     * The task is an inner, non-static class so that doInBackground can reach the enclosing
     * fragment's getActivity() for the context that upPush needs.
     */
    class UpLoadPushTask extends AsyncTask<Void,Void,Result>{
        @Override
        protected Result doInBackground(Void... params) {
            Result result = ServiceCenter.upPush(getActivity(),"close");
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // A null result is skipped, and otherwise only the success flag is logged. Nothing in
            // the UI depends on the outcome.
            if(result!=null){
                System.out.println("result="+result.getSuccess());
            }

        }
    }



}
