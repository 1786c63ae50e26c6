/*
 * A guide page whose image resource id must be given through setImg before its view is made, since
 * onCreateView reads it once.
 */
package com.quavelix.Housekeeper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the first-start guide: a full-screen image.
 */
public class Welcome_fragment extends Fragment {
    private int img;

    public void setImg(int img) {
        this.img = img;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getActivity());
        // FIT_XY stretches the image to fill the page, without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(img);
        return view;
    }
}
