/*
 * Runs a two-stage remote version check and downloads incremental zip packages, reporting every
 * outcome to the caller's Handler through message codes. The constructor starts the max check on a
 * new thread. Flag "0" chains into the min check, flag "1" posts 888 with a download address, and
 * any other flag or any failure posts 1002. The min check posts 1000 when nothing is needed;
 * otherwise it posts 887 and queues one MyRunnable per file on a single-thread executor. Each task
 * downloads its file to sdcardPath, unzips it through CompressZipClass and posts 1121 on success
 * or 1122 on failure.
 */
package com.eldevan.ehome.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.phonegapjs.utils.MyHttpConnection;
import com.eldevan.ehome.utils.network.NetUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.phonegapjs.utils.UrlManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 检查更新类
 * 
 */
public class CheckUpdateClass {

	/**
	 * Single-thread executor, so the per-file tasks queued by checkMinUpdate run one after another
	 * in queue order. Only the three-argument constructor creates it.
	 */
	private ExecutorService executor;
	private Handler mhandler;
	private SharedPDataUtils mSp_Utils;
	private Context mContext;
	/**
	 * Download target and unzip root, taken from MyApplication; file names are appended to it with
	 * no separator added.
	 */
	private String sdcardPath;

	// 空构造
	public CheckUpdateClass() {
	}

	/**
	 * Stores the collaborators and immediately starts the max-version check, so constructing the
	 * object is what starts the update flow. Every result arrives later on the handler.
	 */
	public CheckUpdateClass(SharedPDataUtils mSp_Utils,Context mContext,Handler handler) {
		mhandler = handler;
		this.mContext = mContext;
		this.mSp_Utils = mSp_Utils;
		sdcardPath = MyApplication.getInstance().sdcardPath;
		executor = Executors.newSingleThreadExecutor();
		checkMaxUpdate();
	}

	/**
	 * 请求檢查最大版本更新 并且判断吧
	 */
	private void checkMaxUpdate() {

		final String fileName = "sp";
		String strCodeMax = "versionCodeMax";
		
		//获得存起来的最大的版本号
		final String versionCodeMax = SharedPDataUtils.getUserData(fileName, strCodeMax);
		
		// Keeps the HTTP request off the caller's thread; results return only as handler messages.
		new Thread() {
			public void run() {

				String url;
				try {
					// The stored max version is appended after "=" to the configured requestMax
					// address, for example base + "=" + "12".
					url = getIpbyproperties("requestMax") + "="+ versionCodeMax;
					String result = NetUtils.httpGetUtil(mContext, url);

					if (result != null) {
						JSONObject obj = new JSONObject(result);
						String flag = obj.getString("flag");
						// Flag "0" means the full package is current, so the incremental min check
						// follows on its own thread.
						if ("0".equals(flag)) {
						
							checkMinUpdate(mSp_Utils);
							
						} else if ("1".equals(flag)) {

							Message msg = mhandler.obtainMessage();
							msg.what = 888;
							// Message 888 carries the updateMax address with the server's
							// fileAddress appended.
							msg.obj = getIpbyproperties("updateMax") + obj.get("fileAddress");
							msg.sendToTarget();

						} else {
							Message msg = mhandler.obtainMessage();
							msg.what = 1002;
							msg.sendToTarget();

						}

					} else {
						// 请求失败（NetUtils返回null）
						mhandler.sendEmptyMessage(1002);
					}

				}catch (Exception e) {
					// Any exception, such as a missing "flag" key or malformed JSON, is reported
					// as 1002, the same code a null response gets.
					Message m = mhandler.obtainMessage();
					m.what = 1002;
					m.sendToTarget();
					e.printStackTrace();
				}
			}
		}.start();

	}

	/*
	 * 业务：获取请求的地址
	 */
	private String getIpbyproperties(String getWay) {
		// Maps the four known keys to UrlManager.requestVersionCode with the same key; any other
		// key leaves the result null.
		String result = null;
		String requestMin = "requestMin";
		String requestMax = "requestMax";
		String updateMin = "updateMin";
		String updateMax = "updateMax";

		Properties pro = new Properties();
		UrlManager mURLManager = new UrlManager();
		if (requestMin.equals(getWay)) {
			result = mURLManager.requestVersionCode(requestMin);
		} else if (requestMax.equals(getWay)) {
			result = mURLManager.requestVersionCode(requestMax);
		} else if (updateMin.equals(getWay)) {
			result = mURLManager.requestVersionCode(updateMin);
		} else if (updateMax.equals(getWay)) {
			result = mURLManager.requestVersionCode(updateMax);
		}
		return result;
	}

	/*
	 * 请求檢查最小版本更新 并且判断吧
	 */
	private void checkMinUpdate(final SharedPDataUtils mSp_Utils) {
		// Reads key "versionMin", which CompressZipClass keeps at the larger of its stored value
		// and its bundled minimum.
		final String versionCodeMin = SharedPDataUtils.getUserData("sp", "versionMin");
		
		new Thread() {
			public void run() {
				try {
					String url = getIpbyproperties("requestMin") + "="+ versionCodeMin;
					String result = NetUtils.httpGetUtil(mContext, url);// 请求到最小的
					if (result != null) {
						//请求到最小的json值返回
						JSONObject obj = new JSONObject(result);
						String flag = obj.getString("flag");
						// Nothing to download: message 1000 carries the app cache directory as
						// obj.
						if ("0".equals(flag)) {
							File rootFile = mContext.getCacheDir();

							Message m = mhandler.obtainMessage();
							m.what = 1000;
							m.obj = rootFile;
							m.sendToTarget();
						} else {
							
							String versionsnew = obj.getString("versionsnew");
							
							String filePathArray = obj.getString("fileAddress");
							// 获得文件数组
							String[] str = filePathArray.split("\\*");

							int addSize = str.length;// 每一个元素表示，一个文件的地址
							
							int iterationTimes = str.length;
							Message msg = mhandler.obtainMessage();
							msg.what = 887;
							msg.obj = versionsnew;
							msg.arg2 = addSize;
							msg.sendToTarget();
							
							
							//Iterative threads
							for (int i = 0; i < str.length; i++) {
								// Each task gets its 1-based position, the total and its 0-based
								// index. For "a.zip*b.zip" these are (1,2,0) and (2,2,1).
								// CompressZipClass treats index total-1 as the last file.
								MyRunnable mRunnable = new MyRunnable(str[i],i + 1,str.length,i);
								executor.execute(mRunnable);

							}
						}
					} else {
						// 请求失败（NetUtils返回null）
						mhandler.sendEmptyMessage(1002);
					}

				} catch (Exception e) {
					Message m = mhandler.obtainMessage();
					m.what = 1002;
					m.sendToTarget();
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 锺控线程类 用于异步下载和解压
	 * 
	 */
	class MyRunnable implements Runnable {
		/**
		 * Appended both to the updateMin address for the download and to sdcardPath for the local
		 * zip path.
		 */
		private String fileName;
		private int threadCount;
		private int iterationTimes;
		
		/**
		 * 0-based index that CompressZipClass compares with iterationTimes - 1 to find the final
		 * file.
		 */
		private int curIterationTimes;

		public MyRunnable(String string, int range, int iterationTimes, int curIterationTimes) {
			fileName = string;
			threadCount = range;
			this.iterationTimes = iterationTimes;
			this.curIterationTimes = curIterationTimes;
		}

		@Override
		public void run() {
			String zipFilePath = sdcardPath + fileName;
			try {
				String url = getIpbyproperties("updateMin")+ fileName;
				InputStream inputStream = new MyHttpConnection().initSSLALL(url);

				// A null stream is reported as 1122 without touching the disk.
				if (inputStream != null) {
					//下载完文件并写入SDcard
					write2SDFromInput(zipFilePath, inputStream);

					//Unziped File
					CompressZipClass mCompressZipClass = new CompressZipClass();
					// A fresh instance from the empty constructor is enough, because the
					// five-argument Unzip uses only its arguments. Its updateCount starts at 0, so
					// the 1111 or 1122 it posts for the last file carries arg1 = 1.
					mCompressZipClass.Unzip(zipFilePath,sdcardPath,mhandler, iterationTimes,curIterationTimes);

					Message msg = mhandler.obtainMessage();
					// 1121 is posted for every file once Unzip returns, whatever the unzip result
					// was, with arg1 set to the file's 1-based position.
					msg.what = 1121;
					msg.arg1 = threadCount;
					msg.sendToTarget();
				} else {
					Message m = mhandler.obtainMessage();
					m.what = 1122;
					m.sendToTarget();
				}
				
			} catch (MalformedURLException e) {
				// Each of these checked failures is printed and reported as 1122; runtime
				// exceptions are not caught in this method.
				e.printStackTrace();
				mhandler.sendEmptyMessage(1122);
			} catch (IOException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(1122);
			} catch (KeyManagementException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(1122);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(1122);
			}
		}

	}

	/*
	 * 业务：先创建文件，然后设置读取缓存数组大小，最后对文件流赋值，然后关闭对文件流对操作；读写失败时抛出，由调用者通知1122
	 */
	private void write2SDFromInput(String path, InputStream cis) throws IOException {
		// A failed createNewFile is only printed, because RandomAccessFile in "rw" mode creates a
		// missing file itself.
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		byte buf[] = new byte[1024];
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");

			// Copies in 1024-byte chunks until read returns -1, then closes both streams. Read or
			// write errors are rethrown so that MyRunnable posts 1122.
			while (true) {
				int len = cis.read(buf);
				if (len == -1) {
					break;
				}
				raf.write(buf, 0, len);
			}
			raf.close();
			cis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}


}
