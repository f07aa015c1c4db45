/*
 * Shows the notify_center layout under a styled title bar whose back control closes the screen; no
 * data is loaded into the list.
 */
package com.eldevan.ehome.push.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.eldevan.ehome.R;
import com.eldevan.ehome.utils.TitleBar;

public class CustomerAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, which requestWindowFeature
		// requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.notify_center);
		initTitle();
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setImmersive(false);
		titleBar.setBackgroundColor(Color.parseColor("#64b4ff"));
		titleBar.setLeftImageResource(R.drawable.back_msg);
		titleBar.setLeftText("返回");
		titleBar.setLeftTextColor(Color.WHITE);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one.
				finish();
			}
		});
		titleBar.setTitle("消息中心");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setDividerColor(Color.GRAY);
	}
}
