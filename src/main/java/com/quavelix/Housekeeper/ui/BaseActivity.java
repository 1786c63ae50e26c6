/*
 * Wraps each screen's layout in activity_base. setContentView inflates the given layout into
 * base_content and wires the bar's back button to finish(). onTitleChanged keeps the bar's text in
 * step with setTitle.
 */
package com.quavelix.Housekeeper.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavelix.Housekeeper.R;

/**
 * Screens with the app's title bar: a back button, the title and a right-hand button. The
 * screen's own layout goes below the bar.
 */
public class BaseActivity extends FragmentActivity {
    private TextView tvTitle;
    private ImageButton btnRight;

    @Override
    public void setContentView(int layoutResID) {
        // The given id is never set as the content itself; it is inflated into base_content, and
        // attachToRoot makes it a child there.
        super.setContentView(R.layout.activity_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        tvTitle = (TextView) findViewById(R.id.base_title);
        btnRight = (ImageButton) findViewById(R.id.base_btn_right);
        // The title set before this call is copied into the bar; later changes arrive through
        // onTitleChanged.
        tvTitle.setText(getTitle());
        findViewById(R.id.base_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // tvTitle is null until setContentView runs, so a title set earlier only reaches the
        // activity itself.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /** The title bar's right-hand button, hidden until a screen gives it an image. */
    public ImageButton getBtnRight() {
        // Each call makes the button visible. It must come after setContentView, because before
        // that btnRight is null and this throws.
        btnRight.setVisibility(View.VISIBLE);
        return btnRight;
    }
}
