/*
 * After init, this is the process-wide handler for uncaught exceptions. It builds a report of
 * device model, Android release and stack trace, writes it to a file, and posts it to the crash
 * URL on a helper thread that also shows a toast. It then passes the exception on to the handler
 * that was installed before it. init must run before any crash so that the context and the
 * previous handler are set.
 */
package com.eldevan.ehome.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.model.ConstantManager;
import com.eldevan.ehome.utils.network.NetUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局异常捕获：写入崩溃日志并发送到日志服务器，再交给系统默认处理
 */
public class CatchCrash implements Thread.UncaughtExceptionHandler {

	private static CatchCrash instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CatchCrash getInstance() {
		if (instance == null) {
			instance = new CatchCrash();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Keeps the previous handler so the crash still reaches it after logging.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String log = getCrashInfo(ex);
		final String fileName = saveCrashLog(log);
		Thread sender = new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fileName", fileName));
				params.add(new BasicNameValuePair("logMessage", log));
				NetUtils.httpPostUtil(mContext, UrlManager.getUrl(ConstantManager.SERVICEURLTAG, ConstantManager.SERVICECRASHURL), params);
				// The helper thread has no Looper, so one is prepared to show the toast; the
				// delayed quit ends Looper.loop after 3000 ms so the thread can finish.
				Looper.prepare();
				Toast.makeText(mContext, R.string.catchcrash, Toast.LENGTH_LONG).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				}, 3000);
				Looper.loop();
			}
		};
		sender.start();
		try {
			// Waits at most 20000 ms for the post and the toast; after that, or on interrupt, the
			// previous handler runs anyway.
			sender.join(20000);
		} catch (InterruptedException e) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String getCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		printer.println(Build.MODEL + " Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(printer);
		printer.close();
		return writer.toString();
	}

	/**
	 * 日志保存在 MyApplication.getFilePath() 下，返回文件名
	 */
	private String saveCrashLog(String log) {
		// The millisecond timestamp keeps names distinct; if the write fails, the name is still
		// returned and sent along with the log.
		String fileName = "crash-" + System.currentTimeMillis() + ".log";
		try {
			File dir = new File(MyApplication.getInstance().getFilePath(mContext));
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(log.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
}
