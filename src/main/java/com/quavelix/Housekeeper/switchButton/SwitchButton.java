/*
 * An ImageView that keeps an on/off flag and shows the switch_on or switch_off image to match it.
 * It listens to its own clicks, so a tap changes the flag, the image and then tells the listener.
 * setOn changes only the flag and the image.
 */
package com.quavelix.Housekeeper.switchButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavelix.Housekeeper.R;

/**
 * An on/off switch. A tap flips it and tells the listener; setOn sets the state without telling it.
 */
public class SwitchButton extends ImageView implements View.OnClickListener {
    public interface SwitchChangedListner {
        void switchChanged(Integer viewId, boolean isOn);
    }

    private boolean on;
    private SwitchChangedListner listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Shows switch_off at first, since on starts false.
        show();
    }

    @Override
    public void onClick(View v) {
        // Flips the flag and redraws before telling the listener, so a listener calling isOn sees
        // the new state.
        on = !on;
        show();
        if (listener != null) {
            // Passes the view's id, boxed as an Integer, so one listener can handle several
            // switches.
            listener.switchChanged(getId(), on);
        }
    }

    public void setOn(boolean on) {
        this.on = on;
        show();
    }

    public boolean isOn() {
        return on;
    }

    public void setOnSwitchListner(SwitchChangedListner listener) {
        this.listener = listener;
    }

    private void show() {
        setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
    }
}
