/*
 * Hosts five tab pages inside one activity. A RadioGroup selects the tab, and LocalActivityManager
 * runs each page as an embedded activity whose window is placed in the tab content frame.
 */
package com.eldevan.ehome.activity.fragment;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.eldevan.ehome.R;
import com.eldevan.ehome.utils.ActivityManager;

/**
 * 首页：底部五个标签，分别承载首页、客户、发现、我的、支持页面
 */
public class UIHome extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private static final Class<?>[] PAGES = { HomeActivity.class, CustomerActivity.class, FindActivity.class, MineActivity.class, SupportActivity.class };
	private static final int[] BUTTONS = { R.id.tab_icon_home, R.id.tab_icon_customer, R.id.tab_icon_find, R.id.tab_icon_mine, R.id.tab_icon_support };
	private FrameLayout mContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Registers this activity with the app's ActivityManager.
		ActivityManager.getActivityManager().addActivity(this);
		mContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_radiogroup);
		tabs.setOnCheckedChangeListener(this);
		// The listener does not fire for the button already checked in the layout, so this call
		// shows the initial page. If nothing is checked, the ID is -1 and no page is shown.
		onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());
	}

	/**
	 * 显示选中的标签页：每个页面只创建一次，切换时保留状态
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// BUTTONS and PAGES are parallel arrays, so index i links a tab button to its page class.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == checkedId) {
				Intent intent = new Intent(this, PAGES[i]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Using the class name as the ID makes repeat selections return the already
				// started page instead of creating a new one.
				Window page = getLocalActivityManager().startActivity(PAGES[i].getSimpleName(), intent);
				// The frame holds only the current page's decor view.
				mContent.removeAllViews();
				mContent.addView(page.getDecorView());
			}
		}
	}
}
