/*
 * Hosts the version-update prompt as a title-less activity whose only visible content is a
 * non-cancelable AlertDialog. It reads the shared UpdataInfo singleton, which UpdataManager fills
 * before starting this activity. It shows the full-package description when isMax is set and the
 * H5 hint otherwise. The continue button hands control back to UpdataManager.checkMinUpdata, so
 * the small-package check still runs. Confirm opens the full-package download only when isMax is
 * set, and back presses are swallowed so the prompt can only be left through its buttons.
 */
package com.eldevan.ehome.activity.login.updata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.utils.ActivityManager;

public class DialogActivity extends BaseActivity {

	private String description;
	private boolean isForce, isMax;
	/**
	 * Read once at construction, and onCreate reads it immediately, so UpdataManager must have
	 * filled this singleton before the activity is started.
	 */
	private UpdataInfo info = UpdataInfo.getinfo();
	private AlertDialog mDialog;
	private static DialogActivity dContext;
	private UpdataManager updataManager;

	Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		isForce = info.isForce();
		isMax = info.isMax();
		dContext = this;

		if (info.isMax()) {
			description = info.getDescription();
		} else {
			description = info.getH5_version_hint();
		}
		showDialog(dContext, isForce, isMax, description);
	}

	private void showDialog(Context context, boolean isForce, boolean isMax,
			String description) {

		String btn_Confirm = getString(R.string.dialog_button_confirm);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				android.R.style.Theme_Holo_Light_Dialog);
		// There are three cases: optional full update, forced full update, and anything with isMax
		// false, which is an H5-only prompt. Each gets its own title.
		if (isForce == false && isMax == true) {
			builder.setTitle(context.getString(R.string.dialog_button_continue));
		} else if (isForce == true && isMax == true) {
			builder.setTitle(context.getString(R.string.dialog_title_findversion));
		} else {
			builder.setTitle(context.getString(R.string.dialog_title_updatesuccess));
		}
		builder.setMessage(description);

		String btn_Continue = MyApplication.getInstance().getResources()
				.getString(R.string.dialog_button_continue);
		// 如果isForce等于FALSE 那么允许跳过更新, 否则只有确定按钮
		if (isForce == false) {
			// 增加 取消按钮
			builder.setNegativeButton(btn_Continue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// getInstance returns the manager already registered at launch if
							// there is one, so mHandler is only used when none exists yet.
							updataManager = UpdataManager.getInstance(dContext,
									mHandler);
							updataManager.checkMinUpdata();
							finishDialog();
						}
					});

			// 增加确定按钮
			builder.setPositiveButton(btn_Confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isMax == true) {
								downloadMax();
							}
							finishDialog();
						}
					});
		} else {
			// 增加确定按钮
			builder.setPositiveButton(btn_Confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isMax == true) {
								downloadMax();
							}
							finishDialog();

						}
					});
		}
		// 显示dialog
		mDialog = builder.create();
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Non-cancelable plus the back-key override below means the activity closes only through a
		// button, via finishDialog.
		mDialog.setCancelable(false);
		mDialog.show();

	}

	/**
	 * 打开浏览器下载大包
	 */
	public void downloadMax() {
		String url = info.getDownload_addr();
		if (url != null) {
			try {
				// An empty address does nothing. If starting the stock browser throws, the catch
				// reopens the link with any app that handles it.
				if (!url.equals("")) {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					it.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					startActivity(it);
					ActivityManager.getActivityManager().finishAllActivity();
				}
			} catch (Exception e) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
				ActivityManager.getActivityManager().finishAllActivity();
			}
		}

	}

	/**
	 * Does nothing when mDialog is null, so the activity only finishes once the dialog has been
	 * created.
	 */
	public void finishDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back without calling super stops the default finish, so a forced
		// update cannot be dismissed that way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}
}
