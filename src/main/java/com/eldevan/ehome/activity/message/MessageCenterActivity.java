/*
 * Shows a paged list of push messages from the server. Pull-down reloads from page 1, and
 * load-more fetches the next page. onCreate calls initTitle, which sets up the title bar and list
 * views and starts the first request through initListView. Each response is parsed on the UI
 * thread into the static PushMessageList. A message to mHandler then completes the refresh and,
 * depending on isPullDown, rebuilds or extends the adapter. Tapping a row reports it read, marks
 * it read locally and opens MessageDetailActivity.
 */
package com.eldevan.ehome.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshBase;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshListView;
import com.eldevan.ehome.adapter.MessageCenterAdapter;
import com.eldevan.ehome.model.PushMessageBean;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.TitleBar;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.CallBackListener;
import com.eldevan.ehome.utils.network.NetworkRequest;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息
 * 
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MessageCenterActivity mContext;
	/**
	 * Static, so it is shared by every instance of this activity. initTitle and initListView each
	 * replace it with a new list, and getMessageList appends to whichever list it holds at that
	 * moment.
	 */
	public static List<PushMessageBean> PushMessageList ;
	private PullToRefreshListView mPullListView;
	private MessageCenterAdapter adapter ;
	private ListView mListView;
	/**
	 * 1-based page number sent as pageID. onPullUpToRefresh raises it before the request,
	 * initListView resets it to 1, and the handler multiplies it by maxPageSize.
	 */
	private int pagerId = 1 ;
	/**
	 * Page size, as a string, from the last successful response. It is null until one arrives and
	 * is parsed with Integer.parseInt in the handler.
	 */
	private String maxPageSize ;
	/**
	 * Tells the handler and onError which refresh indicator to complete, and whether the adapter
	 * is rebuilt or extended.
	 */
	boolean isPullDown = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_center);
		initTitle();
	}
	
	
	
	/**
	 * Posts the stored token and the msgID to the read endpoint. The response is not used, and
	 * onItemClick sets the local read flag without waiting for it.
	 */
	private void updateMessageState(PushMessageBean pmb) {
		String url = UrlManager.getUrl("serviceUrl", ConstantManager.MESSAGEREAD);
		String  msgID = pmb.getMsgID() ;
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("__token",SharedPDataUtils.getUserData("pluginUserData", "__token")));
		listParams.add(new BasicNameValuePair("msgID",msgID));
		NetworkRequest.getInstance().NetworkRequestForPost(mContext, url,listParams, new SucessCallBackListener() {
			@Override
			public void onScuess(String respose) {
				
			}
		});
	}



	/**
	 * 根据页面id获取返回结果
	 * @param strPagerId
	 */
	private void requestMessageList(String strPagerId) {
		String url = UrlManager.getUrl("serviceUrl", ConstantManager.MESSAGECONTENT);
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("__token",SharedPDataUtils.getUserData("pluginUserData", "__token")));
		listParams.add(new BasicNameValuePair("pageID",strPagerId));
		// A failed load ends the refresh; a failed later page is asked for again on the next load.
		new NetworkRequest().NetworkRequestForPost(this, url,listParams,new CallBackListener(){
			@Override
			public void onFinish(final String respose) {
				// The list backs the adapter, so it is filled on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getMessageList(respose);
					}
				});
				
			}
			@Override
			public void onError(Exception ex) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isPullDown) {
							mPullListView.onPullDownRefreshComplete();
						} else {
							pagerId-- ;
							mPullListView.onPullUpRefreshComplete();
						}
					}
				});
			}
		});
	}
	/**
	 * 获取返回推送消息列表
	 * @param respose 
	 */
	private void getMessageList(String respose) {
		// Expects success, pageSize and a resultData array whose items carry all seven fields read
		// below. A missing field or bad JSON is caught and printed, keeps the items already added,
		// and sends no handler message. A false success likewise sends nothing.
		try {
			JSONObject jb = new JSONObject(respose);
			boolean success = jb.getBoolean("success");
			if(success) {
				JSONArray resultData = jb.getJSONArray("resultData");
				maxPageSize = jb.getString("pageSize");
				int resultlength = resultData.length();
				for (int i = 0; i < resultlength; i++) {
					PushMessageBean pmb = new PushMessageBean();
					JSONObject jbData = resultData.getJSONObject(i);
					String msgID = jbData.getString("msgID");
					String msgTitle = jbData.getString("msgTitle");
					String msgContent = jbData.getString("msgContent");
					String createTime = jbData.getString("createTime");
					String msgCmd = jbData.getString("msgCmd");
					String param = jbData.getString("param");
					Boolean read = jbData.getBoolean("read");
					pmb.setCreateTime(createTime);
					pmb.setMsgContent(msgContent);
					pmb.setMsgTitle(msgTitle);
					pmb.setMsgID(msgID);
					pmb.setRead(read);
					pmb.setMsgCmd(msgCmd);
					pmb.setParam(param);
					PushMessageList.add(pmb);
				}
				Message message = new Message();
				message.arg1 = 0;
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built with the activity on the main thread, so handleMessage runs there. arg1 0, sent by
	 * getMessageList, is the only value acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				if(isPullDown) {
					mPullListView.onPullDownRefreshComplete();
					// A pull-down result gets a fresh adapter over the current list, replacing the
					// one initListView set.
					adapter = new MessageCenterAdapter(MessageCenterActivity.this, PushMessageList);
					mListView.setAdapter(adapter);
				} else {
					mPullListView.onPullUpRefreshComplete();
					adapter.addDate(PushMessageList);
				}
				adapter.notifyDataSetChanged();
				// Fewer than the server's page size per page loaded so far: the last page was short,
				// so load-more is turned off. E.g. 20 items after the second page of 15 gives 20 < 30.
				if(PushMessageList.size()<Integer.parseInt(maxPageSize)*pagerId) {
					mPullListView.setHasMoreData(false);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Restarts paging at page 1. It empties the old list, sends the request, and re-enables
	 * load-more that the handler may have switched off. Until the response is handled, it shows an
	 * empty list.
	 */
	private void initListView() {
		pagerId = 1 ;
		PushMessageList.clear();
		requestMessageList(String.valueOf(pagerId));
		mPullListView.setHasMoreData(true);
		PushMessageList = new ArrayList<PushMessageBean>(); 
		adapter = new MessageCenterAdapter(this, PushMessageList);
		mListView.setAdapter(adapter);
	}
	
	
	
	private void initTitle() {
		isPullDown = true ;
		mContext = this;
		PushMessageList = new ArrayList<PushMessageBean>();
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		
		// initListView uses both views, so they are looked up before it is called.
		mPullListView = (PullToRefreshListView) findViewById(R.id.list_view);
		mListView = mPullListView.getRefreshableView();
		initListView();
		titleBar.setLeftText("");
		// Id 0 is the case onClick answers by finishing the activity.
		titleBar.setLeftId(0);
		titleBar.setImmersive(false);
		titleBar.setTitleColor(Color.BLACK);
		titleBar.setDividerColor(Color.BLACK);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setLeftClickListener(this);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		titleBar.setTitle(R.string.message_center_title);
		titleBar.setLeftImageResource(R.drawable.back_msg);
		titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
		mPullListView.setOnRefreshListener(new mPullListViewOnRefreshListener());
		mListView.setOnItemClickListener(this);
	}
	/**
	 * Pull-down reloads from page 1. Pull-up sets isPullDown false and requests the page after
	 * pagerId.
	 */
	private class mPullListViewOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isPullDown = true ;
			initListView();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isPullDown = false ;
			pagerId++ ;
			requestMessageList(String.valueOf(pagerId));
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes PushMessageList directly. The detail screen receives the bean under the
		// "PushMessage" key that MessageDetailActivity reads.
		if(PushMessageList.size()>=0){
			PushMessageBean pmb = PushMessageList.get(position);
			updateMessageState(pmb);
			pmb.setRead(true);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(this,MessageDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("PushMessage",PushMessageList.get(position));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
