/*
 * Shows a paged list of announcement messages from GestureNetworkInteraction and lets the user
 * mark them read. Pull-down refresh runs PushTask to fetch page 1 and replace the list; scrolling
 * to the end runs PushTask with PullIsDown false to fetch the next page and append it. getArticles
 * turns each JSON reply into NotifyMsg rows, while the fields p_num, total, msg and mList carry
 * state between these callbacks. Tapping an unread row changes its icon at once and reports the
 * read to the server on a separate thread.
 */
package com.eldevan.ehome.push.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldevan.ehome.R;
import com.eldevan.ehome.push.NotifyMsg;
import com.eldevan.ehome.push.NotifyMsgAdapter;
import com.eldevan.ehome.utils.TitleBar;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshBase;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshListView;
import com.eldevan.phonegapjs.gesture.GestureNetworkInteraction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageActivity extends Activity {
	public static final int BLUE_BACK = 41704;
	private ImageView mCollectView;
	private boolean mIsSelected;
	private PullToRefreshListView mPullListView;
	/**
	 * Rows per page, kept as a string for confirmLogin; the page-limit arithmetic in PushTask
	 * hard-codes the same 7.
	 */
	private static final String P_SIZE = "7";
	private ListView mListView;
	private NotifyMsg msg;
	/**
	 * p_num is the next page for scroll loading; page 1 comes from pull-down, so it starts at 2
	 * and a successful pull-down resets it to 2. total is the message count read by the latest
	 * getArticles.
	 */
	private int p_num = 2, total = 0;
	/**
	 * PullIsDown tells the shared PushTask which load it is serving; each listener callback sets
	 * it before execute.
	 */
	private boolean PullIsDown = true, hasMoreData = true;
	private List<NotifyMsg> mList = new ArrayList<NotifyMsg>();
	private NotifyMsgAdapter adapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String jsonResult;
	private GestureNetworkInteraction gin;
	private static final String TAG = "NotificationMessageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.notify_center);
		initTitle();
		initListView();
				
		// Requests a pull-down refresh from code, so the first page loads through
		// onPullDownToRefresh without user action.
		mPullListView.doPullRefreshing(true, 200);// 手动刷新
		
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	     {
		    	  @Override
		    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    	  {		    		 
		    		      // The row object is changed in place, so the new icon shows after
		    		      // notifyDataSetChanged below without reloading.
		    		      msg = mList.get(position);	
		    		      if(!msg.isIs_read()){
		    		    	 msg.setImageId(R.drawable.noti_nr);		    		     
		    		    	 // 通知服务器该消息已读
		    		    	 new Thread(new Runnable() {
		    		    	 
		    		    	 @Override
		    		    	 public void run() {
		    		    		// The request runs off the UI thread and its reply is only logged,
		    		    		// so nothing on screen waits for the server's answer.
		    		    		gin = new GestureNetworkInteraction();
		    		    		String result = gin.confirmLogin("hasRead", msg.getMsgId(), null, null,null, null);
		    		    		Log.e("NotificationMessageActivity", "result=="+msg.getMsgId());
		    		    		if(result != null){
		    		    			Log.e("NotificationMessageActivity", "result=="+result);
		    		    		}
		    		    	                          }
		    		   }).start();
		    	    }else if(msg.isIs_read()){
		    	    }
		    	  adapter.notifyDataSetChanged();
	     }
	 });
	}

	private void initListView() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mPullListView.setPullLoadEnabled(false);
		// With pull-up loading off and scroll loading on, later pages are requested by scrolling
		// to the end of the list.
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mPullListView
				.setOnRefreshListener(new mPullListViewOnRefreshListener());
		adapter = new NotifyMsgAdapter(this, mList);
		mListView.setAdapter(adapter);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setImmersive(false);
		titleBar.setBackgroundColor(Color.parseColor("#165F7F"));
		titleBar.setLeftImageResource(R.drawable.back_msg);
		titleBar.setLeftText("返回");
		titleBar.setLeftTextColor(Color.WHITE);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle("大单公告");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setDividerColor(Color.GRAY);
	}

	/**
	 * Fills mList with 50 fixed sample rows, rotating through three templates by i % 3, all with
	 * the same icon.
	 */
	public void initNotifyMsg() {
		NotifyMsg msg;
		for (int i = 0; i < 50; i++) {
			if (i % 3 == 0) {
				msg = new NotifyMsg(
						"阜成门支部公司伙伴新出大单100万阜成门支部公司伙伴新出大单100万",
						"阜成门支部公司伙伴新出大单100万，产品名称：国寿",
						"01-01 11:30:15");
				msg.setImageId(R.drawable.noti_r_msg);
			} else if (i % 3 == 1) {
				msg = new NotifyMsg("朝阳门支部公司伙伴新出大单106万",
						"朝阳门支部公司伙伴新出大单106万，产品名称", "01-16 12:30:13");
				msg.setImageId(R.drawable.noti_r_msg);
			} else {
				msg = new NotifyMsg(
						"三区部支部公司伙伴新出大单60万",
						"三区部支部公司伙伴新出大单60万，产品名称                                                                                               \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t.",
						"02-01 15:30:01");
				msg.setImageId(R.drawable.noti_r_msg);
			}
			mList.add(msg);
		}
	}

	/**
	 * Reads success and total first, setting the total field even when success is false; when
	 * success is true it builds one NotifyMsg per result item and picks the icon from hasRead.
	 * Returns an empty list when success is false, null when result is empty, and null after
	 * printing the stack trace when a key is missing or the text is not JSON. Each row also
	 * overwrites the msg field.
	 */
	public List<NotifyMsg> getArticles(String jsonString) throws JSONException {
		List<NotifyMsg> list = new ArrayList<NotifyMsg>();
		try {
			JSONObject obj = new JSONObject(jsonString);
			boolean success = obj.getBoolean("success");
			total = obj.getInt("total");
			Log.d(TAG, "res==" + total);
			if (success) {
				JSONArray jArrayList = obj.getJSONArray("result");
				Log.d(TAG, "jArrayList==" + jArrayList.length());
				if (jArrayList.length() != 0 && jArrayList != null) {
					for (int i = 0; i < jArrayList.length(); i++) {
						JSONObject result = jArrayList.getJSONObject(i);
						msg = new NotifyMsg();
						msg.setTotal(total);
						msg.setMsg(result.getString("msgContent"));
						msg.setTitle(result.getString("msgTitle"));
						msg.setTime(result.getString("msgTime"));
						msg.setIs_read(result.getBoolean("hasRead"));
						msg.setMsgId(result.getString("msgId"));
						if (msg.isIs_read()) {
							msg.setImageId(R.drawable.noti_nr);
						} else if (!msg.isIs_read()) {
							msg.setImageId(R.drawable.noti_r_msg);
						}
						list.add(msg);
					}
				} else {
					list = null;
				}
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

	private class PushTask extends AsyncTask<String, Void, String> {
		/**
		 * doInBackground stores the reply here and returns null, so onPostExecute ignores its
		 * argument and reads tmp.
		 */
		String tmp = null;
		private List<NotifyMsg> tmpList = new ArrayList<NotifyMsg>();// 暂时集合，用与上拉加载list

		@Override
		protected String doInBackground(String... arg0) {
			gin = new GestureNetworkInteraction();
			if (PullIsDown) {
				// Pull-down always asks for page "1" with P_SIZE rows and no reference message.
				tmp = gin.confirmLogin("refurbish", null, "PMT001", null, P_SIZE, "1");
			} else {// 上拉加载
				// Page limit. With total = 20, 20 / 7 + 2 = 4, so pages 2 and 3 are fetched. When
				// p_num reaches 4, tmp stays null and "no more" is shown.
				// msg is set by the first parsed row; a first page without rows leaves total as
				// getArticles read it.
				if (msg != null) {
					total = msg.getTotal();
				}
				int pnum = (total / 7) + 2;
				if (p_num < pnum) {
					String num = String.valueOf(p_num);
					// Later pages also send adapter.getStdMsg(0) along with the page number.
					String std_msg = adapter.getStdMsg(0);
					Log.d(TAG, "p_num" + num);
					tmp = gin.confirmLogin("refurbish", null, "PMT001", std_msg,
							P_SIZE, num);
					Log.d(TAG, "pullUp===" + tmp);
					// Advanced as soon as the request returns, whatever the reply, so each page
					// number is requested at most once until a pull-down resets it.
					p_num++;
				} else {
					tmp = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (tmp != null) {
				if (PullIsDown) {
					p_num = 2;
					try {
						mList = getArticles(tmp);
						// an empty page gives null: the list is then empty
						if (mList == null) {
							mList = new ArrayList<NotifyMsg>();
						}
						// A new adapter is needed because mList now refers to a new list object
						// that the old adapter does not hold.
						adapter = new NotifyMsgAdapter(
								NotificationMessageActivity.this, mList);
						mListView.setAdapter(adapter);
						mPullListView.setHasMoreData(true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						tmpList = getArticles(tmp);
						// A null page, from an empty result or a parse failure, appends nothing.
						if (tmpList != null) {
							mList.addAll(tmpList);
						}
						adapter.notifyDataSetChanged();// 重新渲染数据！！！
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A null reply, from a failed request or from reaching the page limit, turns off
				// further loading and shows the no-more-messages toast.
				mPullListView.setHasMoreData(false);
				Toast.makeText(NotificationMessageActivity.this, "没有更多消息", 0)
						.show();
			}
			// Ends whichever refresh indicator this run was started from.
			if (PullIsDown) {
				mPullListView.onPullDownRefreshComplete();
			} else {
				mPullListView.onPullUpRefreshComplete();
			}
			setLastUpdateTime();
		}
	}

	/**
	 * 数据刷新
	 */
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PullIsDown = true;
			new PushTask().execute();
			setLastUpdateTime();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
			PullIsDown = false;
			new PushTask().execute();
		}
	}
}
