/*
 * Shows one push message, passed in under the "PushMessage" extra: its title, content and creation
 * time. A resign button appears only when msgCmd equals "epolicyNew_CollectionSecondIndex".
 * Pressing it opens ReSign with the message's param and msgCmd and closes this screen. The title
 * bar's left item, given id 0, finishes the activity.
 */
package com.eldevan.ehome.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.fragment.secondpager.ReSign;
import com.eldevan.ehome.model.PushMessageBean;
import com.eldevan.ehome.utils.TitleBar;

/**
 * 推送消息详情
 * 
 */
public class MessageDetailActivity extends Activity implements View.OnClickListener {
	private PushMessageBean pmb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_details);
		initTitle();
	}

	/**
	 * Must run before any field of pmb is read, which is why initTitle calls it first.
	 */
	private void getIntentData () {
		pmb = (PushMessageBean)getIntent().getSerializableExtra("PushMessage");
	}
	
	
	private void initTitle() {
		getIntentData();
		TextView id_title = (TextView) findViewById(R.id.id_title);
		TextView id_msg = (TextView) findViewById(R.id.id_msg);
		TextView id_time = (TextView) findViewById(R.id.id_time);
		Button resign_id = (Button) findViewById(R.id.resign_id);
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		id_msg.setText(pmb.getMsgContent());
		id_title.setText(pmb.getMsgTitle());
		id_time.setText(pmb.getCreateTime());
		// Calling equals on the constant keeps a null msgCmd from throwing; such a message keeps
		// the button in its layout state.
		if("epolicyNew_CollectionSecondIndex".equals(pmb.getMsgCmd())) {
			resign_id.setVisibility(Button.VISIBLE);
			resign_id.setOnClickListener(this);
		}
		titleBar.setLeftId(0);
		titleBar.setLeftText("");
		titleBar.setImmersive(false);
		titleBar.setOnClickListener(this);
		titleBar.setLeftClickListener(this);
		titleBar.setTitleColor(Color.BLACK);
		titleBar.setDividerColor(Color.BLACK);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setTitle(R.string.message_center_info);
		titleBar.setLeftImageResource(R.drawable.back_msg);
		titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			finish();
			break;
		case R.id.resign_id:
			Intent intent = new Intent();
			intent.setClass(this, ReSign.class);
			intent.putExtra("param", pmb.getParam());
			intent.putExtra("msgCmd", pmb.getMsgCmd());
			startActivity(intent);
			// Finishing after startActivity takes this screen off the back stack, so going back
			// from ReSign skips it.
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
