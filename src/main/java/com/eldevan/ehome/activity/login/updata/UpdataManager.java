/*
 * Runs the startup version check. check posts the stored full and H5 versions on a background
 * thread, getJson copies the reply into the shared UpdataInfo, and checkMaxUpdata either schedules
 * DialogActivity for a full-package update or falls through to checkMinUpdata. An H5 update
 * downloads every listed zip on a single-thread executor, writes each to sdcardPath, and unzips it
 * with CompressZipClass, which reports on mhandler. Results reach the caller only as mhandler
 * messages: 1111 with the finished count when startup can continue, and -1 on any request or
 * download failure.
 */
package com.eldevan.ehome.activity.login.updata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.activity.login.CompressZipClass;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.CallBackListener;

import com.eldevan.ehome.utils.network.NetworkRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  UpdataManager {

	private static UpdataManager updataManager;
	private List<UpdataInfo> infoList;
	private Context mContext;
	private Handler mhandler;
	private UpdataInfo info;
	private String sdcardPath;
	private String[] add_array;
	private boolean is_forse, isMax;
	private ExecutorService executor;
	Handler handler = new Handler();
	private ArrayList<String> h5_addr_list = new ArrayList<String>();
	/**
	 * Incremented on the executor thread after each zip is written, passed to Unzip, and sent as
	 * arg1 with 1111.
	 */
	private int updateCount = 0;

	public UpdataManager(Context context, Handler handler) {
		this.mhandler = handler;
		this.mContext = context;
		info = UpdataInfo.getinfo();
		sdcardPath = MyApplication.getInstance().sdcardPath;

		executor = Executors.newSingleThreadExecutor();
		// 每次启动检查都以新的实例为准，更新框“继续”时取到的是当前启动页的实例
		updataManager = this;
	}

	/**
	 * Returns whichever instance the constructor last registered; context and handler are ignored
	 * when one already exists.
	 */
	public static UpdataManager getInstance(Context context, Handler handler) {
		if (updataManager == null) {
			updataManager = new UpdataManager(context, handler);
		}
		return updataManager;
	}

	/**
	 * Creates a private UpdataInfo with no handler, executor or sdcardPath, and does not register
	 * itself as the shared instance.
	 */
	public UpdataManager(Context context) {
		this.mContext = context;
		info = new UpdataInfo();
	}

	public void check() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				updata();

			}
		}).start();

	}

	/**
	 * 检查大包更新
	 */
	public void checkMaxUpdata() throws NullPointerException {

		// Any is_force other than Y or N schedules no dialog and never reaches checkMinUpdata.
		if (info.getHas_new_version() != null && info.getHas_new_version().equals("Y")) {
			// 如果有大包更新
			if (info.getIs_force().equals("Y")) {
				is_forse = true;
				isMax = true;
				info.setForce(true);
				info.setMax(true);
				handler.postDelayed(dialogRunnable, 1000);
			} else if (info.getIs_force().equals("N")) {
				is_forse = false;
				isMax = true;
				info.setForce(false);
				info.setMax(true);
				handler.postDelayed(dialogRunnable, 1000);
			}

		} else if (info.getHas_new_version() != null && info.getHas_new_version().equals("N")) { // 如果没有大包更新

			checkMinUpdata();
		}

	}

	/**
	 * dialog启动Runnable
	 */
	Runnable dialogRunnable = new Runnable() {

		@Override
		public void run() {
			// Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
			// DialogActivity takes its content from the UpdataInfo filled earlier.
			Intent dialogIntent = new Intent(MyApplication.getInstance(), DialogActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getInstance().startActivity(dialogIntent);

		}
	};

	/**
	 * 检查小包更新
	 */
	public void checkMinUpdata() {
		if (info.getHas_h5_new_version() != null && info.getHas_h5_new_version().equals("Y")) {
			// 如果有小包更新
			downloadMin();
		} else {// 调转启动页UI
			// 1111 tells the caller to continue startup. arg1 carries the zip count so far, which
			// is 0 when no H5 download ran.
			int versionMinUpdate = 1111;
			Message msg = mhandler.obtainMessage();
			msg.what = versionMinUpdate;
			msg.arg1 = updateCount;
			msg.sendToTarget();

		}
	}

	/**
	 * 网络请求获取版本信息
	 */

	private void updata() {
		String url = UrlManager.requestVersionCode();
		String version = SharedPDataUtils.getUserData("sp", "versionCodeMax");
		String h5_version = SharedPDataUtils.getUserData("sp", "versionMin");
		String system_type = "Android";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("h5_version", h5_version));
		params.add(new BasicNameValuePair("system_type", system_type));

		// A blank URL sends no request, so mhandler receives no message in that case.
		if (!("").equals(url.trim())) {
			NetworkRequest.getInstance().NetworkRequestForPost(mContext, url, params, new CallBackListener() {
				@Override
				public void onFinish(String respose) {
					try {
						getJson(respose);// 获取服务器返回的信息
						// A resultCode other than 1 is reported the same way as a parse failure,
						// through onError with null.
						if (info.getResultCode().equals("1")) { // 请求成功
							checkMaxUpdata(); // 检查大包
						} else {
							onError(null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						onError(e);
					}
				}

				@Override
				public void onError(Exception e) {
					int versionUpdateErroe = -1;
					Message msg = mhandler.obtainMessage();
					msg.what = versionUpdateErroe;
					msg.sendToTarget();
				}
			});

		}

	}

	/**
	 * 获取服务器返回数据
	 */
	public void getJson(String json) throws JSONException {
		// Throws JSONException when resultCode is missing, or when a required key is missing on
		// success; updata turns that into the -1 message.
		JSONObject jObj = new JSONObject(json);

		String resultCode = jObj.getString("resultCode");
		info.setResultCode(resultCode);

		if (resultCode.equals("1")) {
			getMaxJson(jObj);
			getMinJson(jObj);
		}
	}

	private void getMinJson(JSONObject jObj) throws JSONException {
		info.setHas_h5_new_version(jObj.getString("has_h5_new_version"));
		// h5_version_hint is read only for forced H5 updates. Addresses collect in h5_addr_list
		// and are copied into add_array, which downloadMin iterates.
		if (jObj.getString("has_h5_new_version").equals("Y")) {
			info.setH5_version(jObj.getString("h5_version"));
			info.setH5_is_force(jObj.getString("h5_is_force"));
			if (jObj.getString("h5_is_force").equals("Y")) {
				info.setH5_version_hint(jObj.getString("h5_version_hint"));
			}

			JSONArray h5_version_list = jObj.getJSONArray("h5_version_list");
			for (int i = 0; i < h5_version_list.length(); i++) {
				JSONObject jo = h5_version_list.getJSONObject(i);
				String addr = jo.getString("download_addr");
				h5_addr_list.add(addr);
			}
			add_array = h5_addr_list.toArray(new String[h5_addr_list.size()]);
		} else {
			info.setH5_version(null);
		}
	}

	private void getMaxJson(JSONObject jObj) throws JSONException {
		info.setHas_new_version(jObj.getString("has_new_version"));
		if (jObj.getString("has_new_version").equals("Y")) {
			info.setDownload_addr(jObj.getString("download_addr"));
			info.setIs_force(jObj.getString("is_force"));
			info.setDescription(jObj.getString("description"));
		}

	}

	/**
	 * 下载大包
	 */
	private void downloadMax() {
		String url = info.getDownload_addr();
		if (url != null) {
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				mContext.startActivity(it);
				System.exit(0);
			} catch (Exception e) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(it);
				ActivityManager.getActivityManager().finishAllActivity();
			}
		}

	}

	private void downloadMin() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Queuing on the single-thread executor makes zips download and unzip one at a
					// time in list order, and i is passed as both a 1-based and a 0-based index.
					// With three addresses, the tasks get (1,3,0), (2,3,1) and (3,3,2).
					for (int i = 0; i < add_array.length; i++) {
						executor.execute(new MyRunnable(add_array[i], i + 1, add_array.length, i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	class MyRunnable implements Runnable {
		private String url;
		private int threadCount;
		private int iterationTimes;
		private int curIterationTimes;

		/**
		 * iterationTimes is the total number of zips and curIterationTimes is this zip's 0-based
		 * position; both are forwarded to Unzip.
		 */
		public MyRunnable(String url, int threadCount, int iterationTimes, int curIterationTimes) {
			this.url = url;
			this.threadCount = threadCount;
			this.iterationTimes = iterationTimes;
			this.curIterationTimes = curIterationTimes;
		}

		@Override
		public void run() {
			// 获取到文件名称
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			// The name is everything after the last slash and is appended directly to sdcardPath.
			// For example, .../h5/a.zip is saved as sdcardPath + "a.zip".
			String zipFilePath = sdcardPath + fileName;
			try {
				InputStream inputStream = null;

				URLConnection connection = new URL(url).openConnection();
				inputStream = connection.getInputStream();

				if (inputStream != null) {
					write2SDFromInput(zipFilePath, inputStream);
					updateCount++;
					// updateCount is incremented before Unzip, so the count it receives includes
					// the current zip.
					if (new CompressZipClass().Unzip(zipFilePath, sdcardPath, mhandler, iterationTimes, curIterationTimes, updateCount) == null) {
						throw new IOException("解压失败: " + fileName);
					}
				}
			} catch (Exception e) {
				// 任一小包下载、写入或解压失败：其余小包不再更新，版本不记录，提示失败后继续启动
				e.printStackTrace();
				// shutdownNow drops the queued zips, so no later address is fetched after a
				// failure and the caller sees a single -1.
				executor.shutdownNow();
				mhandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * 将输入流写到SD卡中
	 * 
	 * @param zipFilePath
	 * @param input
	 */
	private void write2SDFromInput(String zipFilePath, InputStream input) {
		File zipFile = new File(zipFilePath);
		try {
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
			byte[] buf = new byte[1024];
			int len = 0;
			RandomAccessFile out = new RandomAccessFile(zipFile, "rw");
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((len = input.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			input.close();
		} catch (Exception e) {
			// 写入失败时删掉不完整的压缩包，解压因此返回null
			e.printStackTrace();
			zipFile.delete();
		}

	}

	class UpdataTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	}
}
