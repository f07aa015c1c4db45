/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent hand the incoming intent to the
 * application's API object, which calls back onReq or onResp. onResp turns the result code into a
 * toast and into success or error on the callback stored in WeChatShare, and every path finishes
 * the activity.
 */
package com.eldevan.ehome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.wxapi.WxErrMsg;
import com.eldevan.ehome.phonegapjs.WeChatShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页面：微信按约定调用 包名.wxapi.WXEntryActivity，把分享结果回传给页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getWxApi().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent so that later reads see the new intent, not the one that started the
		// activity.
		setIntent(intent);
		MyApplication.getInstance().getWxApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the activity simply closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		String error;
		int tip;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			error = null;
			tip = R.string.wx_share_ok;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			error = WxErrMsg.ERR_USER_CANCEL;
			tip = R.string.wx_err_user_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			error = WxErrMsg.ERR_AUTH_DENIED;
			tip = R.string.wx_err_auth_denied;
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			error = WxErrMsg.ERR_SENT_FAILED;
			tip = R.string.wx_err_sent_failed;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			error = WxErrMsg.ERR_UNSUPPORT;
			tip = R.string.wx_err_unsupport;
			break;
		case BaseResp.ErrCode.ERR_COMM:
			error = WxErrMsg.ERR_COMM;
			tip = R.string.wx_err_comm;
			break;
		// Any other code reports the unknown error text and toast.
		default:
			error = WxErrMsg.ERR_UNKNOWN;
			tip = R.string.wx_err_unknown;
			break;
		}
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
		// With no pending callback the toast is the only feedback; a null error marks success.
		if (WeChatShare.currentCallbackContext != null) {
			if (error == null) {
				WeChatShare.currentCallbackContext.success();
			} else {
				WeChatShare.currentCallbackContext.error(error);
			}
		}
		finish();
	}
}
