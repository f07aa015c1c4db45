/*
 * Shows a list of message categories, seeded with two placeholder rows and refreshed from the
 * server on pull-down. onCreate seeds the rows and then requests a refresh. PushTask fetches the
 * category reply in the background into jsonResult, and onPostExecute hands it to result, which
 * parses it with getArticles and installs a new adapter. Tapping the first row opens
 * NotificationMessageActivity, and other rows do nothing.
 */
package com.eldevan.ehome.push.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldevan.ehome.R;
import com.eldevan.ehome.push.NotifyCenterAdapter;
import com.eldevan.ehome.push.NotifyMsg;
import com.eldevan.ehome.utils.TitleBar;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshBase;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshListView;
import com.eldevan.phonegapjs.gesture.GestureNetworkInteraction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCenterActivity extends CordovaActivity {
	public static final int BLUE_BACK = 41704;
	private ImageView mCollectView;
	private boolean mIsSelected;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private NotifyMsg msg;
	private List<NotifyMsg> mList = new ArrayList<NotifyMsg>();
	private NotifyCenterAdapter adapter;
	/**
	 * Formats the pull header's last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String jsonResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.notify_center);

		initListView();
		initTitle();
		initNotifyMsg();
		mPullListView.doPullRefreshing(true, 200);
	}

	private void initListView() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mPullListView.setPullLoadEnabled(false);
		// Both loading modes are off, so this list only refreshes by pulling down and
		// onPullUpToRefresh stays empty.
		mPullListView.setScrollLoadEnabled(false);
		mListView = mPullListView.getRefreshableView();
		mPullListView
				.setOnRefreshListener(new mPullListViewOnRefreshListener());
		adapter = new NotifyCenterAdapter(this, mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			 // Only position 0 leads anywhere, to the announcement list; after a refresh, which
			 // row sits there follows the order of the server's result array.
			 switch (position) {
				case 0:
					Intent intent = new Intent(NotifyCenterActivity.this,
							NotificationMessageActivity.class);
					startActivity(intent);
					break;
				
				default:
					break;
				}
			}
		});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setImmersive(false);
		titleBar.setBackgroundColor(Color.parseColor("#165F7F"));
		titleBar.setLeftImageResource(R.drawable.back_msg);
		titleBar.setLeftText("返回");
		titleBar.setLeftTextColor(Color.WHITE);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("消息中心");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setDividerColor(Color.GRAY);
	}

	public void initNotifyMsg() {
		 // Placeholder rows shown until the first successful reply replaces mList.
		 NotifyMsg msg1 = new NotifyMsg("大单提醒","阜成门支部公司伙伴新出大单100万，产品名称：国寿","(5)");
		 msg1.setImageId(R.drawable.ehome_notify);
		 mList.add(msg1);

		 NotifyMsg msg2 = new NotifyMsg("版本升级", "系统版本升级提醒", "");
		 msg2.setImageId(R.drawable.ehome_updata);
		 mList.add(msg2);

	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	
	/**
	 * Parses a reply with result and Success keys into one NotifyMsg per category, choosing the
	 * icon by msgType and wrapping a non-zero unrMsg in parentheses, so 5 becomes (5); a count of
	 * "0" leaves that field unset, and an unknown msgType leaves the image id unset. Returns null
	 * for an empty result or on any parse failure, and an empty list when Success is false.
	 */
	public List<NotifyMsg> getArticles(String jsonString) throws JSONException {
		List<NotifyMsg>  list = new ArrayList<NotifyMsg>();
		try {
			
			JSONObject obj = new JSONObject(jsonString);
			JSONArray jArrayList = obj.getJSONArray("result");
			boolean success = obj.getBoolean("Success");
		
			if (jArrayList != null && jArrayList.length() != 0) {
				if (success) {
					for (int i = 0; i < jArrayList.length(); i++) {
						JSONObject result = jArrayList.getJSONObject(i);
						msg = new NotifyMsg();
						
						String msgType = result.getString("msgType");
						if(msgType.equals("PMT001")){
							msg.setImageId(R.drawable.ehome_notify);	 
						}else if(msgType.equals("PMT002")){
							msg.setImageId(R.drawable.ehome_updata);
						}
						msg.setMsg(result.getString("typeDesc").trim());
						msg.setTitle(result.getString("typeName").trim());
						String unrMsg = result.getString("unrMsg");
						if(!unrMsg.equals("0")){
						msg.setUnrMsg("("+unrMsg+")");
						}
						list.add(msg);
					}
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return list;
	}
	
	/**
	 * Replaces mList with the parsed rows and installs a new adapter over them, because the old
	 * adapter still holds the previous list object.
	 */
	public void result(String tmp){
		try {
			mList = getArticles(tmp);
			if (mList != null && mList.size() != 0) {
				adapter = new NotifyCenterAdapter(NotifyCenterActivity.this, mList);
				mListView.setAdapter(adapter);
			} else {
				adapter = new NotifyCenterAdapter(NotifyCenterActivity.this, mList);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class PushTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			GestureNetworkInteraction gin = new GestureNetworkInteraction();
			// The reply goes to the jsonResult field rather than the return value, and
			// onPostExecute on the UI thread reads it.
			jsonResult = gin.confirmLogin("classified", null, null, null, null,null);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply keeps the current rows and only shows the no-new-messages toast.
			if (jsonResult != null) {
				result(jsonResult);
			}else{
				Toast.makeText(NotifyCenterActivity.this, "没有新的消息", 0).show();
			}
			// The refresh indicator is ended whether or not data arrived.
			mPullListView.onPullDownRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 数据刷新
	 */
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The task runs asynchronously, so the timestamp and notify below act on the old rows;
			// the new ones appear when result installs its adapter.
			new PushTask().execute();
			setLastUpdateTime();
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		}

	}

}
