/*
 * Shows the home screen once a user is cached, or hands off to login. onCreate wires each tab
 * button and the message button to onClick, which either opens BaseList or calls showTab. showTab
 * keeps one fragment visible, tracked by current: it adds a fragment on first use and hides or
 * shows it after that.
 */
package com.quavelix.Housekeeper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quavelix.Housekeeper.cache.CacheCenter;
import com.quavelix.Housekeeper.ui.KeyFragment;
import com.quavelix.Housekeeper.ui.LoginActivity;
import com.quavelix.Housekeeper.ui.MemberFragment;
import com.quavelix.Housekeeper.ui.ServiceFragment;
import com.quavelix.Housekeeper.ui.chekuang.BaojingList;

/**
 * The main screen: the Key, Service and Member tabs, and the way to the message centre. Each tab's
 * fragment is added the first time it is chosen, then hidden and shown.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /** The "car" preferences every screen uses; LibApplication opens them. */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    /**
     * The fragments are created with the activity, and index i here belongs to tabIds[i]; showTab
     * and onClick rely on the two arrays staying in step.
     */
    private final Fragment[] tabs = {new KeyFragment(), new ServiceFragment(), new MemberFragment()};
    private final int[] tabIds = {R.id.tab_key, R.id.tab_service, R.id.tab_member};
    /**
     * -1 means no tab is shown yet, so the first showTab hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user, the layout is never set and the activity finishes, so nothing
        // below runs.
        if (CacheCenter.getCurrentUser() == null) {
            LoginActivity.open(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_message).setOnClickListener(this);
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_message) {
            startActivity(new Intent(this, BaojingList.class));
            return;
        }
        // Maps the clicked view's id to its tab index, for example tab_service to 1.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Choosing the tab already shown does nothing, so repeated taps start no empty
        // transactions.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(tabs[current]);
        }
        // A fragment is added to main_content only once; later it is shown again, which keeps its
        // view and state.
        if (tabs[index].isAdded()) {
            ft.show(tabs[index]);
        } else {
            ft.add(R.id.main_content, tabs[index]);
        }
        ft.commit();
        // Marks only the chosen tab's button as selected, for example index 2 selects only
        // tab_member.
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        current = index;
    }
}
