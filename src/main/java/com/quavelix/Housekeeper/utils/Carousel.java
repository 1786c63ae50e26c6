/*
 * startup stores the slides, allocates one image slot per slide and queues one Volley ImageRequest
 * per URL. It then shows slide 0 and schedules the rotation runnable. Responses and rotation ticks
 * all run on the main thread and share images and current. A late-arriving image fills its slot
 * and is shown at once only if its slide is the visible one. Detaching from the window stops the
 * rotation.
 */
package com.quavelix.Housekeeper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;
import com.quavelix.Housekeeper.bean.CarouselData;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * The rotating ad slides: each slide's image (fetched from its URL) with its title below, the
 * next slide every few seconds. A slide whose image can't load shows a plain placeholder.
 */
public class Carousel extends FrameLayout {
    /** How long one slide shows, in milliseconds. */
    static final long INTERVAL = 3000;

    private final ImageView image;
    private final TextView title;
    /**
     * Bound to the main looper, so the rotation runs on the UI thread; Volley also delivers
     * responses there, so images and current need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<CarouselData> data;
    /**
     * A slot is null until its image or the placeholder arrives; showing a null slot leaves the
     * image view blank.
     */
    private Drawable[] images;
    private int current;

    /**
     * With 3 slides and current at 2, (2 + 1) % 3 gives 0, so the rotation wraps to the first
     * slide; then the runnable re-posts itself for the next tick.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % data.size());
            handler.postDelayed(this, INTERVAL);
        }
    };

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        // 0x80 alpha is about half-transparent black behind white text, so the title stays
        // readable over any image.
        title.setBackgroundColor(0x80000000);
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(12, 6, 12, 6);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Shows the first slide, fetches every slide's image and starts the rotation. */
    public void startup(List<CarouselData> data) {
        this.data = data;
        // The list must not be empty: show(0) below reads images[0] and data.get(0).
        images = new Drawable[data.size()];
        current = 0;
        RequestQueue queue = Volley.newRequestQueue(getContext());
        for (int i = 0; i < data.size(); i++) {
            // A final copy of i lets each callback write into its own slot.
            final int index = i;
            queue.add(new ImageRequest(data.get(i).getImage(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    loaded(index, new BitmapDrawable(getResources(), bitmap));
                }
            }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loaded(index, getResources().getDrawable(R.drawable.carousel_placeholder));
                }
            }));
        }
        show(0);
        // Removing the pending runnable first keeps a second startup from running two rotation
        // chains at once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    private void loaded(int index, Drawable drawable) {
        images[index] = drawable;
        // An image for a slide not on screen is only stored, and show() picks it up when the
        // rotation reaches that slide.
        if (index == current) {
            image.setImageDrawable(drawable);
        }
    }

    private void show(int index) {
        current = index;
        image.setImageDrawable(images[index]);
        title.setText(data.get(index).getTitle());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rotation is not restarted automatically on reattach; only another startup restarts
        // it.
        handler.removeCallbacks(next);
    }
}
