/*
 * Runs a four-page guide pager in which every page has a skip text with the same id. When any skip
 * text is tapped, the activity records that the guide was seen, opens the login screen and closes
 * itself. onCreate sets a title-less window and the layout, then calls initView. initView inflates
 * the pages, gives them to the adapter and wires the click listeners. The page-change callbacks
 * are registered but have empty bodies.
 */
package com.eldevan.ehome.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.adapter.GuideViewPagerAdapter;
import com.eldevan.ehome.utils.SharedPDataUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private ViewPager viewpager;

	private ArrayList<View> viewlist;
	private ImageView imageView;
	private LayoutInflater li;

	private ImageView[] imageViews;
	private SplashActivity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);
		mContext = this;
		initView();
	}
	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(this);
		li = LayoutInflater.from(this);
		// All four page layouts look up the same id, txt_skip1, so the single case in onClick
		// handles a tap on any page.
		View view1 = li.inflate(R.layout.splash_item1, null);
		TextView splash_item1 = (TextView) view1.findViewById(R.id.txt_skip1);
		View view2 = li.inflate(R.layout.splash_item2, null);
		TextView splash_item2 = (TextView) view2.findViewById(R.id.txt_skip1);
		View view3 = li.inflate(R.layout.splash_item3, null);
		TextView splash_item3 = (TextView) view3.findViewById(R.id.txt_skip1);
		View view4 = li.inflate(R.layout.splash_item4, null);
		TextView splash_item4 = (TextView) view4.findViewById(R.id.txt_skip1);
		viewlist = new ArrayList<View>();
		viewlist.add(view1);
		viewlist.add(view2);
		viewlist.add(view3);
		viewlist.add(view4);

		GuideViewPagerAdapter viewPagerAdapter = new GuideViewPagerAdapter(viewlist);
		viewpager.setAdapter(viewPagerAdapter);
		splash_item1.setOnClickListener(this);
		splash_item2.setOnClickListener(this);
		splash_item3.setOnClickListener(this);
		splash_item4.setOnClickListener(this);

	}

	private void initCirclePoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// The array gets one slot per entry in viewlist, so this must run only after initView has
		// filled the list.
		imageViews = new ImageView[viewlist.size()];
		for (int i = 0; i < viewlist.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.setMargins(6, 2, 6, 2);
			imageView.setLayoutParams(mParams);
			imageViews[i] = imageView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_skip1:
			
			checkGestureIsSetting();
			
			// The activity is finished after the login screen starts, so pressing back from login
			// does not return to the guide.
			mContext.finish();
			break;
		

		}
	}

	public void checkGestureIsSetting() {

		int EXISTENCE = 200;
		Intent intent = new Intent();
		// Stores the value 200 under the key "splash" in the "sp" store, marking the guide as
		// already seen.
		SharedPDataUtils.saveUserData("sp", "splash", EXISTENCE);
		intent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(intent);
}
}
