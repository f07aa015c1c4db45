/*
 * Shares to WeChat and places phone calls for the page. A "share" call shows a dialog on the UI
 * thread, whose grid offers chat or timeline. The chosen target builds its request through
 * WxReqFactory on Cordova's thread pool and sends it with the app-wide WeChat API, while a
 * progress dialog closes after two seconds. "GoInforCenter" calls the number given in the first
 * argument.
 */
package com.eldevan.ehome.phonegapjs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.phonegapjs.share.WxReqFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 微信分享及拨打电话插件
 */
public class WeChatShare extends CordovaPlugin {

	private static final String TAG = "WeChatShare";
	/**
	 * Lowest value of getWXAppSupportAPI for which timeline sharing is offered.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Public and static; it holds the callback of the latest share request and is overwritten by
	 * each one.
	 */
	public static CallbackContext currentCallbackContext;
	MenuItem Item;
	/*
	 * 分享内容选项定义
	 */
	private String[] shareName = { getStringValues(R.string.wechat_im),
			getStringValues(R.string.wechat_friends) };
	/*
	 * 分享内容选项对应图标定义
	 */
	private int[] shareLogo = { R.drawable.icon64_appwx_logo,
			R.drawable.icon_res_download_moments };

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		if ("share".equals(action)) {
			// 对话框在界面线程上创建
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// A missing share type reaches the page as an error with the exception
						// message.
						sendShare(data, callbackContext);
					} catch (JSONException e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
		} else if ("GoInforCenter".equals(action)) { // 调用拨打存储的电话号码
			GoInforCenter(data, callbackContext);
		}
		return true;
	}

	/*
	 * 调用电话
	 */
	private void GoInforCenter(JSONArray data, CallbackContext callbackContext) {
		String inputStr;
		try {
			inputStr = data.getString(0);
			// ACTION_CALL dials at once without showing the dialer, which on Android needs the
			// CALL_PHONE permission; the number is appended to "tel:" unchanged.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + inputStr));
			cordova.getActivity().startActivity(phoneIntent);
			callbackContext.success();
		} catch (JSONException e) {
			// A missing number is only logged, and the page gets no answer.
			e.printStackTrace();
		}

	}

	/*
	 * 进行文章分享
	 */
	public void sendShare(final JSONArray params,
			final CallbackContext callbackContext) throws JSONException {
		final Activity chatAt = this.cordova.getActivity();
		final String shareType = params.getString(0);
		@SuppressWarnings("deprecation")
		final ProgressDialog progress = new ProgressDialog(chatAt);
		progress.setTitle("");
		progress.setMessage(getStringValues(R.string.body_load));
		// 分享选项对话框
		final View v1 = LayoutInflater.from(cordova.getActivity()).inflate(
				R.layout.share_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				cordova.getActivity());
		builder.setTitle(getStringValues(R.string.wechat_share));
		builder.setView(v1);
		// show creates and displays the dialog; the handle is kept so a grid click can dismiss it.
		final AlertDialog alert = builder.show();
		GridView grid = (GridView) v1.findViewById(R.id.gridview);
		grid.setAdapter(new adapter(cordova.getActivity()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow shareName order: 0 is chat with a friend, 1 is the timeline.
				switch (position) {
				// 微信好友
				case 0:
					alert.dismiss();
					progress.show();
					// 缩略图要下载，不能在主线程
					cordova.getThreadPool().execute(new Runnable() {
						public void run() {
							shareToWechatFriend(shareType, params, callbackContext);
						}
					});
					// The two-second close is scheduled as soon as the work is queued, so the
					// progress dialog closes whether or not sharing has finished.
					cancelProgress(progress);
					break;
				// 微信朋友圈
				case 1:
					alert.dismiss();
					progress.show();
					cordova.getThreadPool().execute(new Runnable() {
						public void run() {
							shareToTimeline(shareType, params, callbackContext);
						}
					});
					cancelProgress(progress);
					break;

				}
			}
		});

		// Set when the dialog opens, before the user picks a target.
		currentCallbackContext = callbackContext;

	}

	/*
	 * 两秒后关闭进度框
	 */
	public void cancelProgress(final ProgressDialog dialog) {
		// The Handler uses the looper of the thread calling this method; here that is the UI
		// thread, from the click listener.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/*
	 * 微信好友分享
	 */
	public void shareToWechatFriend(final String shareType,
			final JSONArray params, final CallbackContext callbackContext) {
		// Only failures are answered here; a request that is sent gets no success reply from this
		// method.
		if (isAppInstalled()) {
			try {
				SendMessageToWX.Req req = WxReqFactory.getWxReq(shareType,
						params, cordova);
				// The scene value picks chat with a friend instead of the timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				MyApplication.getInstance().getWxApi().sendReq(req);
			} catch (Exception e) {
				callbackContext.error("ERR_INVALID_OPTIONS");
			}
		} else {
			callbackContext.error("ERR_WECHAT_NOT_INSTALLED");
		}
	}

	/*
	 * 微信朋友圈分享
	 */
	public void shareToTimeline(final String shareType,
			final JSONArray params, final CallbackContext callbackContext) {
		

		// A missing WeChat app and a too-old one both end in ERR_TIMELINE_NOTSUPPORT.
		if (isAppInstalled() && isSupportTimeLine()) {
			try {
				SendMessageToWX.Req req = WxReqFactory.getWxReq(shareType,
						params, cordova);
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				MyApplication.getInstance().getWxApi().sendReq(req);			
			} catch (Exception e) {
				callbackContext.error("ERR_INVALID_OPTIONS");

			}
		} else {
			callbackContext.error("ERR_TIMELINE_NOTSUPPORT");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private boolean isAppInstalled() {
		return MyApplication.getInstance().getWxApi().isWXAppInstalled();
	}

	private boolean isSupportTimeLine() {
		return MyApplication.getInstance().getWxApi().getWXAppSupportAPI() >= WeChatShare.TIMELINE_SUPPORTED_VERSION;
	}

	/*
	 * 分享对话框对应适配器
	 */
	class adapter extends BaseAdapter {
		private LayoutInflater inflater;

		public adapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows shareName, so the grid shows one cell per entry in that array.
			return shareName.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled cell already holds its ViewHolder in its tag, so the views are looked up
			// only when a cell is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_dialog_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.text_item);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.title.setText(shareName[position]);
			viewHolder.image.setImageResource(shareLogo[position]);
			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public ImageView image;
		}
	}

	/*
	 * 根据资源ID获取字符信息
	 */
	public String getStringValues(int stringID) {
		// Reads the string through the application context, so it works before any activity view
		// exists.
		return MyApplication.getInstance().getString(stringID);
	}
}
