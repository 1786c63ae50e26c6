/*
 * Shows a swipeable welcome pager of five images on the first launch and then opens MainActivity,
 * while later launches go to MainActivity from onCreate. A "firststart" flag in the "car"
 * preferences records whether the pager has been shown. The adapter builds one Welcome_fragment
 * per entry of imgs. The page listener reveals the enter button once page index 4 is scrolled and
 * keeps the dot indicators in directorLayout in step with the selected page.
 */
package com.quavelix.Housekeeper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 *
 */
public class LaunchActivity extends FragmentActivity {
	
	ViewPager welcome = null;
	LinearLayout directorLayout = null;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private Button btn_in;
	/**
	 * Drawable ids in page order. The adapter takes its page count and each page's image from this
	 * list, so it must be filled before the adapter is attached.
	 */
	List<Integer> imgs = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferences = getSharedPreferences("car", MODE_PRIVATE);
		
		// A missing key defaults to true, so a fresh install shows the pager. The flag is written
		// false at once, so every later launch takes the else branch.
		if(preferences.getBoolean("firststart", true)){//第一次进入
			editor = preferences.edit();
			editor.putBoolean("firststart", false);
			editor.commit();
		}else{
			// jump() starts MainActivity and calls finish(), but onCreate still runs to the end
			// and builds the pager views below.
			jump();  	
		}
		
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.shuffling1);
		imgs.add(R.drawable.shuffling2);
		imgs.add(R.drawable.shuffling3);
		imgs.add(R.drawable.shuffling4);
		imgs.add(R.drawable.shuffling5);
		
		setContentView(R.layout.activity_launcher); 
		btn_in = (Button) findViewById(R.id.btn_in);
		// Hidden until the listener sees the last page, so the user has to swipe through the
		// images before entering.
		btn_in.setVisibility(View.GONE);
		btn_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到MainActivity
				jump();
			}
		});
		welcome = (ViewPager) findViewById(R.id.welcome_pager);
		welcome.setAdapter(new pagerAdapter(getSupportFragmentManager()));
		welcome.setOnPageChangeListener(new pageChangeListener());
		directorLayout = (LinearLayout) findViewById(R.id.director);
	}

	class pageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			// Index 4 is the fifth and last image in imgs. This number has to change whenever the
			// list size changes. Nothing hides the button again once it is shown.
			if(position==4)
				{
				btn_in.setVisibility(View.VISIBLE);
				}
		}

		@Override
		public void onPageSelected(int position) {
			// Each child of directorLayout is cast to ImageView, and child i is treated as the dot
			// for page i. If there are fewer dots than pages, some pages have no dot lit.
			int count = directorLayout.getChildCount();
			System.out.println("count="+count);
			for(int i=0; i<count; i++){
				ImageView iv = (ImageView) directorLayout.getChildAt(i);
				if(i == position){//这是当前的
					iv.setBackgroundResource(R.drawable.pageindicator_on);
				} else{
					iv.setBackgroundResource(R.drawable.pageindicator_off);
				}
			}
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	

	private void jump()
	{
		Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);  
		finish();
	}
	/**
	 * Each page gets a new fragment from getItem. FragmentPagerAdapter keeps created fragments in
	 * its FragmentManager and only calls getItem for positions it does not already hold.
	 */
	class pagerAdapter extends FragmentPagerAdapter{

		public pagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Welcome_fragment fm = new Welcome_fragment();
			fm.setImg(imgs.get(position));
			return fm;
		}

		@Override
		public int getCount() {
			
			return imgs.size();
		}
	}
}
