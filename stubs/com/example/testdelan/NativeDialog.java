// Stand-in for the navigation library's dialog, which can't be had: offers Baidu and Gaode navigation between two points.
package com.example.testdelan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.other.Location;

/**
 * "百度地图" starts Baidu Map's route from bdNow to bdEnd (BD-09 points), "高德地图" starts Gaode's
 * route from gdNow to gdEnd (GCJ-02 points), both for riding; a map app that isn't installed is
 * named in a toast.
 */
public class NativeDialog extends Dialog {
    private final Location bdNow, bdEnd, gdNow, gdEnd;

    public NativeDialog(Context context, Location bdNow, Location bdEnd, Location gdNow, Location gdEnd) {
        super(context);
        this.bdNow = bdNow;
        this.bdEnd = bdEnd;
        this.gdNow = gdNow;
        this.gdEnd = gdEnd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择导航");
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button("百度地图", "com.baidu.BaiduMap", "baidumap://map/direction?origin=" + bd(bdNow)
                + "&destination=" + bd(bdEnd) + "&coord_type=bd09ll&mode=riding"));
        layout.addView(button("高德地图", "com.autonavi.minimap", "amapuri://route/plan/?slat=" + gdNow.lat
                + "&slon=" + gdNow.lng + "&sname=" + Uri.encode(gdNow.name) + "&dlat=" + gdEnd.lat
                + "&dlon=" + gdEnd.lng + "&dname=" + Uri.encode(gdEnd.name) + "&dev=0&t=3"));
        setContentView(layout);
    }

    private static String bd(Location l) {
        return Uri.encode("name:" + l.name + "|latlng:" + l.lat + "," + l.lng);
    }

    private Button button(final String name, final String pkg, final String uri) {
        Button button = new Button(getContext());
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage(pkg);
                try {
                    getContext().startActivity(intent);
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "未安装" + name, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return button;
    }
}
