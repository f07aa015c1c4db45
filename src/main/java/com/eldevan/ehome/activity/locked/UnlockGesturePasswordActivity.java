/*
 * Unlocks the app with a gesture. The drawing is first checked against the stored hash. On a
 * match, a gesture login runs through GestureNetworkInteraction: the result goes back to the
 * calling activity, or the activity saves the token and opens the home screen. Five failed
 * drawings, or the "forget" link, send the user to the login screen.
 */
package com.eldevan.ehome.activity.locked;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.phonegapjs.gesture.GestureNetworkInteraction;
import com.eldevan.phonegapjs.gesture.HttpCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import org.json.JSONObject;

import java.util.List;

/**
 * 手势解锁：本地比对，正确后用手势登录服务器；页面验证时结果码 200 成功，-1 网络失败，-3 手势错误
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener, View.OnClickListener, HttpCallBackListener {

	private static final int MAX_TRIES = 5;
	private LockPatternView mLockPatternView;
	private TextView mHeadTextView;
	/**
	 * Failures are counted for the life of this activity and are never reset by a success.
	 */
	private int mFailedPatternAttempts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepassword_unlock);
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(this);
		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(this);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Only a drawing that matches the stored hash reaches the server.
		if (MyApplication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
			// Disabling the view blocks further drawings until onError enables it again.
			mLockPatternView.setEnabled(false);
			// 手势登录：地址与签名串放入页面参数，由 GestureNetworkInteraction 读取
			SharedPDataUtils.saveUserData("pluginUserData", "sigUrl", UrlManager.getUrl("serviceUrl", ConstantManager.UNLOCKGESTURE));
			SharedPDataUtils.saveUserData("pluginUserData", "sigString", LockPatternUtils.patternToHash(pattern));
			GestureNetworkInteraction interaction = new GestureNetworkInteraction();
			if (getCallingActivity() != null) {
				// 页面验证手势：结果码交给调用者
				interaction.ParameterIsTrue();
				interaction.gestureNetworkConnection(this);
			} else {
				// 启动时解锁：登录成功进入首页
				interaction.gestureNetworkConnection(this, UrlManager.getUrl("serviceUrl", ConstantManager.UNLOCKGESTURE), LockPatternUtils.patternToHash(pattern), this);
			}
			return;
		}
		// With MAX_TRIES 5, the first failure leaves 4 tries and the fifth leaves 0, which opens
		// the login screen.
		mFailedPatternAttempts++;
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		int left = MAX_TRIES - mFailedPatternAttempts;
		if (left > 0) {
			mHeadTextView.setText(getString(R.string.lockpattern_recording_intro_fail, left));
		} else {
			goLogin();
		}
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jb = new JSONObject(response);
					if (jb.getBoolean("success")) {
						// The token is saved under "__token" before the home screen opens.
						SharedPDataUtils.saveUserData("pluginUserData", "__token", jb.getJSONObject("resultData").getString("token"));
						startActivity(new Intent(UnlockGesturePasswordActivity.this, UIHome.class));
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onError(null);
			}
		});
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The drawing view is enabled again so the user can retry. The failure counter is
				// left unchanged.
				mLockPatternView.setEnabled(true);
				mHeadTextView.setText(R.string.lockpattern_recording_intro_password);
			}
		});
	}

	@Override
	public void onClick(View v) {
		goLogin();
	}

	private void goLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
