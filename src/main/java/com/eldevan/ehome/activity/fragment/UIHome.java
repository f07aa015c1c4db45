package com.eldevan.ehome.activity.fragment;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.eldevan.ehome.R;
import com.eldevan.ehome.utils.ActivityManager;

/**
 * 首页：底部五个标签，分别承载首页、客户、发现、我的、支持页面
 */
public class UIHome extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String[] TABS = { "home", "customer", "find", "mine", "support" };
	private static final Class<?>[] PAGES = { HomeActivity.class, CustomerActivity.class, FindActivity.class, MineActivity.class, SupportActivity.class };
	private static final int[] BUTTONS = { R.id.tab_icon_home, R.id.tab_icon_customer, R.id.tab_icon_find, R.id.tab_icon_mine, R.id.tab_icon_support };
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ActivityManager.getActivityManager().addActivity(this);
		mTabHost = getTabHost();
		for (int i = 0; i < TABS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TABS[i]).setIndicator(TABS[i]).setContent(new Intent(this, PAGES[i])));
		}
		((RadioGroup) findViewById(R.id.main_radiogroup)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == checkedId) {
				mTabHost.setCurrentTabByTag(TABS[i]);
			}
		}
	}
}
