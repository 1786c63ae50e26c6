package com.quavelix.Housekeeper.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavelix.Housekeeper.bean.CarouselData;

import java.util.List;

/** The rotating ad slides (skeleton; the service area fills it). */
public class Carousel extends FrameLayout {
    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startup(List<CarouselData> data) {
    }
}
