/*
 * Builds the service page: a carousel fed with five fixed image addresses, buttons for the
 * website, the phone line, a chat client and the repair list, three static news entries, and a
 * RecyclerView for news fetched from the server. The static entries and the fetched list share one
 * slot, and showLayout decides which one is visible. getPaging fetches page 1 of up to 20 items
 * through Volley on every onResume and whenever the fragment is unhidden. mQueue is created in
 * onAttach and stopped in onDetach, and onAttach always runs before onResume, so the queue exists
 * when getPaging runs.
 */
package com.quavelix.Housekeeper.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.CarouselData;
import com.quavelix.Housekeeper.bean.Pages;
import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.net.URLCenter;
import com.quavelix.Housekeeper.ui.news.NewsContent;
import com.quavelix.Housekeeper.ui.news.PageAdapter;
import com.quavelix.Housekeeper.ui.weixiu.WeixiuListActivity;
import com.quavelix.Housekeeper.utils.Carousel;
import com.quavelix.Housekeeper.view.ToastView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ServiceFragment extends Fragment implements View.OnClickListener {

    //网络请求
    private RequestQueue mQueue;

    /**
     * This list holds the items handed to the carousel. It is filled only once, in onCreateView.
     */
    private List<CarouselData> data;
    private Carousel carousel;

    private Button btn_web,btn_kefu,btn_qq,btn_weixiu;
    private ImageButton btn_yiyuanbutai,btn_bianjiechongdian;

    private RecyclerView recyclerView;
    private PageAdapter pageAdapter;

    private ScrollView scrollView_news;
    private LinearLayout news_1,news_2,news_3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);



        //初始化第一篇二篇三篇新闻，避免请求之后出现空数据
        scrollView_news= (ScrollView) view.findViewById(R.id.scrollView_news);
        // The static entries are wired up before any request, so the page has tappable news even
        // if the fetch never succeeds.
        news_1= (LinearLayout) view.findViewById(R.id.news_1);
        news_2= (LinearLayout) view.findViewById(R.id.news_2);
        news_3= (LinearLayout) view.findViewById(R.id.news_3);
        news_1.setOnClickListener(this);
        news_2.setOnClickListener(this);
        news_3.setOnClickListener(this);

        //自定义的轮播控件
        carousel = (Carousel) view.findViewById(R.id.crs);
        data = new ArrayList<>();
        String[] urls={
                "http://ads.example:1880/air/m_guanggao/10.png",
                "http://ads.example:1880/air/m_guanggao/11.png",
                "http://ads.example:1880/air/m_guanggao/12.png",
                "http://ads.example:1880/air/m_guanggao/13.png",
                "http://ads.example:1880/air/m_guanggao/14.png"
        };
        // Each item takes its image address, a title ending in its index, and that index as its
        // id. For example, the third address gets id 2 and a title ending in "2".
        for (int i = 0; i < urls.length; i++) {
            CarouselData d= new CarouselData();
            d.setImage(urls[i]);
            d.setTitle("测试tile"+i);
            d.setId(i);
            data.add(d);
        }
        // startup is called only after all five items have been added to data.
        carousel.startup(data);

        btn_web= (Button) view.findViewById(R.id.btn_web);
        btn_kefu= (Button) view.findViewById(R.id.btn_kefu);
        btn_qq= (Button) view.findViewById(R.id.btn_qq);
        btn_weixiu= (Button) view.findViewById(R.id.btn_weixiu);

        btn_web.setOnClickListener(this);
        btn_kefu.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        btn_weixiu.setOnClickListener(this);

        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView_page);
        // LinearLayoutManager lays items out vertically by default, giving a single-column news
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        btn_yiyuanbutai = (ImageButton) view.findViewById(R.id.btn_yiyuanbutai);
        btn_bianjiechongdian = (ImageButton) view.findViewById(R.id.btn_bianjiechongdian);

        btn_yiyuanbutai.setOnClickListener(this);
        btn_bianjiechongdian.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // One intent to WeixiuListActivity serves all three repair-related buttons. It is created
        // on every click, even for cases that don't use it.
        Intent i = new Intent(getActivity(),WeixiuListActivity.class);
        switch (v.getId()){
            case R.id.btn_web:
                skipWeb();
                break;
            case R.id.btn_kefu:
                showDialog();
                break;
            case R.id.btn_qq:
                showQQ();
                break;
            case R.id.btn_weixiu:
                startActivity(i);
                break;
            case R.id.btn_yiyuanbutai:
                startActivity(i);
                break;
            case R.id.btn_bianjiechongdian:
                startActivity(i);
                break;
            // Static entries pass the same "title" and "url" extras that fetched items pass at the
            // adapter click, so NewsContent handles both sources the same way.
            case R.id.news_1:
                Intent i_1 = new Intent(getActivity(), NewsContent.class);
                i_1.putExtra("title","安全骑行那些事");
                i_1.putExtra("url","http://www.qqddc.com/html/news/201501/news_37831.html");
                startActivity(i_1);
                break;
            case R.id.news_2:
                Intent i_2 = new Intent(getActivity(), NewsContent.class);
                i_2.putExtra("title","论保养电池的正确姿势");
                i_2.putExtra("url","http://www.qqddc.com/html/news/201208/news_24960.html");
                startActivity(i_2);
                break;
            case R.id.news_3:
                Intent i_3 = new Intent(getActivity(), NewsContent.class);
                i_3.putExtra("title","电动自行车的那些事");
                i_3.putExtra("url","http://news.qqddc.com/html/news/201702/news_43443.html");
                startActivity(i_3);
                break;


        }
    }

    /**
     * Returns true in both branches; when the client is missing, only a centered ToastView is
     * shown.
     */
    private boolean showQQ() {

        if (isInstallByread("com.tencent.mobileqq")) {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // setFlags replaces any flags already on the intent with just FLAG_ACTIVITY_CLEAR_TOP.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setAction(Intent.ACTION_VIEW);
            startActivity(i);
        } else {
            ToastView toast = new ToastView(getContext(), "您的手机暂未安装QQ客户端！");
            toast.setGravity(Gravity.CENTER, 0, 0);
            //显示Toast
            toast.show();
        }
        return true;
    }


    /**
     * This is the same dialog as in MemberFragment: it is not cancelable, and confirming dials
     * R.string.service_phone directly with ACTION_CALL.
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
    public void onResume() {
        super.onResume();
        System.out.println("ServiceFragment--onResume");
        // Fetching on every resume refreshes the list when the user returns from any activity this
        // fragment started.
        getPaging();
    }

    private void getPaging(){
        // The URL is the base from URLCenter.getCarUrl plus the query string. It requires a
        // current user in CacheCenter, because getAgentID is called on it directly.
        StringBuffer url = new StringBuffer();
        url.append(URLCenter.getCarUrl("ElectricNews/GetPaging"));
        url.append("?pageIndex=1&pageSize=20&AgentID=" + CacheCenter.getCurrentUser().getAgentID());
        url.append("&key=YOUR_API_KEY");

        // A StringRequest built with only a URL is a GET, and Volley delivers both callbacks on
        // the main thread, so views can be changed inside them.
        StringRequest stringRequest= new StringRequest(url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response="+response);
                // A null or empty body counts as "no data" and shows the static news.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // A JSONException is only printed, and the visible layout stays as it was
                        // before the request.
                        final List<Pages> pages = Pages.parseGetPaging(response);
                        if (pages != null) {

                            // An empty list shows the static news, as a missing one does.
                            if (pages.size() > 0) {
                                // A new adapter is built on each successful response. Click
                                // positions index into the final pages list captured from that
                                // same response.
                                pageAdapter = new PageAdapter(pages, getActivity());
                                //设置监听条目
                                pageAdapter.setOnItemClickListener(new PageAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {

                                        Intent i = new Intent(getActivity(), NewsContent.class);
                                        i.putExtra("title",pages.get(position).getTitle());
                                        i.putExtra("url",pages.get(position).getJumpUrl());
                                        startActivity(i);
                                    }
                                });
                                recyclerView.setAdapter(pageAdapter);
                            }

                            // The list size picks the layout: for example, 5 pages give index 1
                            // (fetched list shown), while 0 pages give index 2 (static news
                            // shown).
                            showLayout(pages.size() > 0 ? 1 : 2);

                        } else {
                            System.out.println("没有数据");
                            showLayout(2);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    System.out.println("没有数据");
                    showLayout(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged, so whichever layout was visible stays visible.
                System.out.println("error="+error);
            }
        });
        mQueue.add(stringRequest);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach builds a new request queue on the given context; onDetach stops it.
        mQueue = Volley.newRequestQueue(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stopping the queue ends its dispatch threads when the fragment leaves its activity, and
        // the next onAttach builds a fresh one.
        mQueue.stop();
    }

    /**
     * 默认调用系统浏览器打开页面
     */
    private void skipWeb() {
        //调用 Uring.parse去解析地址
        Uri uri = Uri.parse("http://www.company.example");
        //调用系统中所有具备浏览网页功能的应用程序
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 判断时候安装QQ客户端
     */
    private boolean isInstallByread(String packageName) {
        // A package counts as installed if its data directory exists under the system's per-app
        // data root.
        return new File("/data/data/" + packageName).exists();
    }

    public void showJump(View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            System.out.println("ServiceFragment隐藏");
        }else{
            System.out.println("ServiceFragment显示");
            // Showing a fragment with FragmentTransaction.show() does not call onResume, so the
            // list is refreshed here as well.
            getPaging();
        }
    }

    /**
     * Index 1 shows the fetched list and hides the static news, and index 2 does the reverse. Any
     * other value leaves both views as they are.
     */
    private void showLayout(int index){
        switch (index){
            case 1:
                scrollView_news.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;

            case 2:
                scrollView_news.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                break;
        }


    }

}
