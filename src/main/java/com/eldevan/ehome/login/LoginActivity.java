/*
 * Startup activity that, on a normal launch, checks connectivity, starts archive extraction and an
 * update check, then shows either the login page or the gesture unlock screen; a logout launch
 * skips straight to the gesture check. Worker classes post Message codes to mHandler, which drives
 * the progress and result dialogs, the browser download for a forced upgrade, and the restart.
 * goLongin waits on a background thread, then posts checkGestureIsSetting, which deletes the cache
 * directory and routes by gesture state. Results from UnlockGesturePasswordActivity come back
 * through onActivityResult and are turned into handler messages.
 */
package com.eldevan.ehome.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;
import com.eldevan.phonegapjs.gesture.GestureRelatedOperation;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.CheckUpConfig;
import com.eldevan.ehome.utils.network.NetworkControl;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.phonegapjs.utils.UrlManager;
import com.eldevan.ehome.model.ConstantManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CordovaActivity {

	/**
	 * Last Cordova callback taken from a 808 or 809 message; because it is static, every instance
	 * shares it and each such message overwrites it.
	 */
	static CallbackContext requestCallBack;
	private CompressZipClass compressZip;
	/**
	 * Taken from arg1 of each success message, reset to 0 once it equals fileCount, and shown in
	 * the failure dialog.
	 */
	private int updateCount = 0; // 记录更新文件个数
	private ProgressDialog dialog; // 弹出更新版本文件对话框对象
	private String versionMinKey;
	private String sdcardPath;
	private String fileName;
	/**
	 * Written from arg1 of message 1121; goLongin's poller compares it with threadFlag.
	 */
	private int curThread = 0; // 读取线程循环次数
	/**
	 * Nothing here changes it from -1, so goLongin's loop exits on its first pass.
	 */
	private int threadFlag = -1; // 设置线程循环次数
	private String loginUrl;
	private String mainUrl;
	private String updateVersion; // 存储更新版本号
	private String url; // 更新版本url

	private int fileCount; // 总需要更新文件个数

	public SharedPDataUtils sp_Utils;

	/**
	 * Points to the most recently created instance; getInstance returns it, or null before any
	 * onCreate.
	 */
	private static LoginActivity mContext;

	// SUCCESS 1111
	final int minVersionUpgradeSuccess = 1111;
	final int maxVersionUpgrade = 888; // 最大版本更新
	final int UpdatePrompt = 887; // jsp更新提示
	final int checkGestureIsSetting = 1000; // 查看是否设置过手势
	final int loadLoginUrl = 998;
	final int loadMainUrl = 997;
	final int networkShowMessage = 1002;
	final int gestureShowMessage = 1003;
	final int exceptional = 999;

	// 处理js请求异步处理消息通知、更新提示等消息
	public Handler mHandler = new Handler() {

		// call object cache
		private Map<String, CallbackContext> CallbackCache = new HashMap<String, CallbackContext>();

		// The handler is created during activity construction on the main thread, so every case
		// below runs on that thread and can show dialogs or call loadUrl directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// goLongin starts a new poller for every success message, but the completion dialog
			// appears only when arg1 reaches fileCount.
			case minVersionUpgradeSuccess:

				updateCount = msg.arg1;
				goLongin();
				minVersionUpgradeSuccess(msg);
				break;
			case UpdatePrompt:
				// 提示正在下载更新文件
				updateVersion = (String) msg.obj;
				fileCount = msg.arg2;
				UpdatePrompt();
				break;
			// obj holds [JSONArray arguments, CallbackContext]; the callback is cached by its id
			// and the first argument object goes to sendRequest.
			case 808:

				@SuppressWarnings("unchecked")
				List<Object> interceptlist = (List<Object>) msg.obj;
				JSONArray sendMessageArr = (JSONArray) interceptlist.get(0);
				requestCallBack = (CallbackContext) interceptlist
						.get(1);
				String callbackID_in = requestCallBack.getCallbackId();
				CallbackCache.put(requestCallBack.getCallbackId(),
						requestCallBack);
				JSONObject sendMessageObj;
				try {
					sendMessageObj = (JSONObject) sendMessageArr.get(0);
					sendRequest(sendMessageObj, callbackID_in);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Only caches the callback by id; nothing is answered here.
			case 809:
				requestCallBack = (CallbackContext) msg.obj;
				String callbackID_checkNetwork = requestCallBack.getCallbackId();
				CallbackCache.put(callbackID_checkNetwork, requestCallBack);
				break;

			// obj is the cache directory from goLongin, so compressZip must already exist, which
			// isCompress ensures on a normal launch.
			case checkGestureIsSetting:

				compressZip.deleteAll((File) msg.obj);
				getIntent();
				checkGestureIsSetting();

				break;
			case loadLoginUrl:

				loadUrl(loginUrl);
				break;
			case loadMainUrl:
				Toast.makeText(LoginActivity.this, "操作成功", Toast.LENGTH_SHORT)
						.show();
				Intent intentHome = new Intent(LoginActivity.this, UIHome.class);
				intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentHome);
				finish();
				break;
			case networkShowMessage:
				showMessage("提示", "请检查网络");
				break;
			case gestureShowMessage:
				showMessage("提示", "手势密码错误!请点击忘记密码重新登录!");
				break;
			// arg1 -1 is what MD5Request sends when the server gives no reply; any 999 message
			// shows the tampering dialog, whose button deletes the www folder and finishes.
			case exceptional:
				if (msg.arg1 == -1) {
					aloneButtonDialog("", "手势设置出现异常", "确定");
				}
				aloneButtonDialog("异常情况", "系统文件可能出现篡改,点击确定退出应用", "确定");
				break;
			case maxVersionUpgrade:
				maxVersionUpgrade(msg);
				break;
			// Closes the progress dialog and records arg1 for the goLongin poller.
			case 1121:
				if (dialog != null) {
					dialog.dismiss();
				}
				curThread = msg.arg1;
				break;
			case 1122:
				minVersionUpgradeFail();
				break;
			default:
				break;
			}
		}

		// Reads the request fields; a missing key or a wrong type throws JSONException, which is
		// only printed.
		private void sendRequest(JSONObject sendMessageObj,
				String callbackID_in) {

			try {

				String q_url = sendMessageObj.getString("url");
				String q_data = sendMessageObj.getString("data");
				String q_type = sendMessageObj.getString("type");
				boolean q_async = sendMessageObj.getBoolean("async");
				long q_timeout = sendMessageObj.getLong("timeout");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// 添加minVersion提示
		private void minVersionUpgradeFail() {

			// Reports totals from both counters, e.g. fileCount 5 and updateCount 3 gives
			// "共5个文件，已更新3个文件".
			if (dialog != null) {
				dialog.dismiss();
			}
			new AlertDialog.Builder(LoginActivity.this)
					.setTitle("提示")
					.setMessage(
							"更新失败！共" + fileCount + "个文件，已更新" + updateCount
									+ "个文件，请联系服务端！")
					.setNegativeButton("确定", null).create().show();

		}

		// 显示更新进度对话框
		private void UpdatePrompt() {
			// 实例化对象
			dialog = new ProgressDialog(LoginActivity.this);
			// 设置标题
			dialog.setTitle("版本更新");
			// 设置显示信息
			dialog.setMessage("正在更新...");
			// Touches outside the dialog do not close it, so only a 1121 or a result message
			// dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			// 显示进度条对话框
			if (dialog == null || dialog.isShowing()) {
			} else {
				dialog.show();
			}
		}

		// 关闭APP 去下载URL
		private void maxVersionUpgrade(Message msg) {
			// obj carries the download URL that the button's intent opens.
			if ((msg.obj.toString() != null)
					|| !("".equals(msg.obj.toString()))) {
				url = msg.obj.toString();
			}
			new AlertDialog.Builder(LoginActivity.this)
					.setTitle("应用程序更新")
					.setMessage("应用程序有更新，必须关闭应用，以浏览器形式下载！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									"android.intent.action.VIEW",
									Uri.parse(url));
							// Targets the stock browser component; if it is absent, the catch
							// clears the component so any activity handling VIEW opens the URL.
							intent.setClassName("com.android.browser",
									"com.android.browser.BrowserActivity");
							try {
								startActivity(intent);
							} catch (android.content.ActivityNotFoundException e) {
								// 没有系统浏览器时交给任一浏览器
								startActivity(intent.setComponent(null));
							}
							// The dialog cannot be cancelled, so this exit, right after the
							// browser launch, is the only way out.
							System.exit(0);
						}
					}).setCancelable(false).create().show();
		}

		// 添加minVersion提示
		private void minVersionUpgradeSuccess(Message msg) {
			// For example, with fileCount 5 an arg1 of 3 does nothing. At 5 the version is saved
			// under "sp"/"versionMin", but only if the progress dialog exists.
			if (msg.arg1 == fileCount) {
				updateCount = 0;
				if (dialog != null) {
					dialog.dismiss();
					// 更新成功后保存sp_www级别的版本号
					SharedPDataUtils.saveUserData(fileName, versionMinKey,
							updateVersion);

					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("提示")
							.setMessage("更新成功,应用即将重启，若未重启请手动打开应用")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Relaunches through the package's launch intent.
									restartApplication();
								}
							}).create().show();
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android accepts window features only before content is added, so this must come before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		mContext = this;

		// Registers the handler with the application so code outside this activity can post to it.
		MyApplication.getInstance().setmHandler(mHandler);
		String logout = "logout";
		loginUrl = UrlManager.getUrl("JSPUrl", ConstantManager.JSPloginURL);
		// Clearing first and then adding leaves this activity as the only tracked entry.
		ActivityManager.getActivityManager().cleanActivityStack();
		ActivityManager.getActivityManager().addActivity(this);
		// The extra's key and value are both "logout". On this path initData is not run, so
		// mainUrl, sdcardPath and sp_Utils stay null.
		if (logout.equals(getIntent().getStringExtra(logout))) {
			checkGestureIsSetting();
		} else {

			initData();
			// The order matters: compressZip must be set before any checkGestureIsSetting message
			// calls deleteAll on it.
			checkNetwork();// checkNetwork--"网络连接检查"
			isCompress();// isCompress--"文件解压缩"
			checkUpdate();// checkUpdate--"更新检查"

		}
	}

	private void initData() {

		fileName = "sp";
		versionMinKey = "versionMin";

		sdcardPath = MyApplication.getInstance().sdcardPath;

		loginUrl = UrlManager.getUrl("JSPUrl", ConstantManager.JSPloginURL);
		mainUrl = UrlManager.getUrl("JSPUrl", ConstantManager.JSPMAINURL);
		sp_Utils = new SharedPDataUtils();
	}

	/**
	 * -1 loads the login page, 200 opens the unlock screen with request code 0, and any other
	 * value does nothing.
	 */
	public void checkGestureIsSetting() {
		GestureRelatedOperation gestureRelatedOperation = new GestureRelatedOperation();
		int GestureUnlockTag = gestureRelatedOperation.IsGestureUnlock();
		switch (GestureUnlockTag) {
		case -1:
			loadUrl(loginUrl);
			break;
		case 200:
			Intent login = new Intent(this, UnlockGesturePasswordActivity.class);
			startActivityForResult(login, 0);
			break;
		default:
			break;
		}

	}

	private void checkUpdate() {

		new CheckUpdateClass(sp_Utils, this, mHandler);

	}

	public void goLongin() {

		// Resolved on the calling thread and captured for the message sent from the worker.
		final File file = getCacheDir();

		new Thread() {

			@Override
			public void run() {
				super.run();
				boolean flag = true;
				while (flag) {
					// Checks once a second; as soon as the counters match or threadFlag is not
					// positive, it posts checkGestureIsSetting exactly once and stops.
					if (curThread == threadFlag || (threadFlag <= 0)) {
						flag = false;
						Message m = mHandler.obtainMessage();
						m.what = checkGestureIsSetting;
						m.obj = file;
						m.sendToTarget();
					} else {
						try {
							sleep(1000);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}

		}.start();

	}

	/**
	 * 解压缩
	 */
	private void isCompress() {
		// Kept in a field because the checkGestureIsSetting case later calls deleteAll on it.
		compressZip = new CompressZipClass(sp_Utils, this, mHandler);
	}

	private void checkNetwork() {
		boolean network = NetworkControl
				.getNetworkState(getApplicationContext());
		// checkRootPermission is reached only when there is no network.
		if (!network) {
			NetworkControl.setNetwork(this);
			checkRootPermission();
		}
	}

	private void checkRootPermission() {

		boolean isRoot = CheckUpConfig.checkRoot();
		if (isRoot) {
			Toast.makeText(this, "您已经获取Root权限,可能会存在安全隐患",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Message message = new Message();
		// Each result code becomes a handler message. Note that -1 equals Activity.RESULT_OK, so a
		// standard OK result shows the network warning.
		switch (resultCode) {
		case 200:
			message.what = loadMainUrl;
			mHandler.sendMessage(message);
			break;
		case -1:
			message.what = networkShowMessage;
			mHandler.sendMessage(message);
			break;
		case -2:
			message.what = loadLoginUrl;
			mHandler.sendMessage(message);
			break;
		case -3:
			message.what = gestureShowMessage;
			mHandler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	public void restartApplication() {
		final Intent intent = this.getPackageManager()
				.getLaunchIntentForPackage(this.getPackageName());

		// CLEAR_TOP brings the launch activity to the top; this method does not finish this
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);

	}

	/**
	 * The only button finishes the activity, so every caller ends this screen.
	 */
	public void showMessage(String title, String Message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
				.setTitle(title)
				.setMessage(Message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}

				}).create();

		alertDialog.show();
	}

	public void aloneButtonDialog(String title, String message, String buttonText) {
		// Clears versionCodeMax before the dialog; the value read back is not used.
		SharedPDataUtils.saveUserData("sp", "versionCodeMax", "");
		SharedPDataUtils.getUserData("sp",
				"versionCodeMax");
		new AlertDialog.Builder(LoginActivity.this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 删除www文件夹及其下所有文件
								File file = new File(sdcardPath + "www");
								if (file.exists()) {
									CompressZipClass folder = new CompressZipClass();
									folder.deleteAll(file);
								}
								finish();

							}
						}).setCancelable(false).create().show();
	}

	public static LoginActivity getInstance() {
		return mContext;
	}

}
