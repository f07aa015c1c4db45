/*
 * Exposes voice recording to the page: start, stop, compress, play, Base64 export, delete and
 * upload, each keyed by a recording name taken from the first argument. Recording and compression
 * go through the Record singleton, and file paths come from AudioFileFunc. test reads the zip path
 * Record keeps, so it only yields data after comPress has run. play switches one MediaPlayer
 * between playing and stopped, and upLoad hands the name to the static listener.
 */
package com.eldevan.ehome.phonegapjs;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.activity.voice.AudioFileFunc;
import com.eldevan.ehome.activity.voice.Compress;
import com.eldevan.ehome.activity.voice.Record;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;

public class RecordPlugin extends CordovaPlugin {
	private MediaPlayer mediaPlayer;

	private static SucessCallBackListener cbListener;
	/**
	 * True means the next play call starts playback; false means audio is playing and the next
	 * call stops it.
	 */
	private boolean isPlay = true;
	CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals("startRedio")) {
			// 开始
			start(data, callbackContext);
		} else if (action.equals("endRedio")) {
			// 停止
			stop(data, callbackContext);
		} else if (action.equals("playRedio")) {
			// 播放
			play(data, callbackContext);
		} else if (action.equals("comPress")) {
			// 压缩录音
			comPress(data, callbackContext);
		} else if (action.equals("test")) {
			// 转化base64并发到页面
			test(data, callbackContext);
		} else if (action.equals("cropRedio")) {
			// 删除
			deletefinal(data, callbackContext);
		} else if (action.equals("recRedio")) {
			// 上传
			upLoad(data, callbackContext);
		}

		return true;

	}

	// 开始录音的方法
	public void start(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		this.callbackContext = callbackContext;
		// 获取本地保存的录音名称
		String voiveName = data.getString(0);
		// 未能开始录音时把失败消息的代码告知页面
		Message fail = Record.getInstanse().wavStart(voiveName);
		if (fail != null) {
			// The error carries the integer stored under "msg" in the failure message's data
			// bundle.
			callbackContext.error(fail.getData().getInt("msg"));
		}
	}

	// 停止录音方法
	public void stop(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// 保存callbackContext
		this.callbackContext = callbackContext;
		// 停止录音
		Record.getInstanse().wavStop();

		try {
			// 获取本地保存的录音名称
			String voiveName = data.getString(0);
			// Success is sent whether or not the name argument was read: the name is fetched and
			// not used.
			callbackContext.success("success");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 压缩录音并返回压缩文件路径
	public void comPress(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// 保存callbackContext
		this.callbackContext = callbackContext;
		// 获取本地保存的录音名称
		String voiveName = data.getString(0);
		// 对录音进行压缩
		Record.getInstanse().wavZip(voiveName);
		// Reports whatever zip path Record holds once wavZip has returned for this name.
		callbackContext.success(Record.getInstanse().getZipFilePath());
	}

	// 播放音频文件
	public void play(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// 播放
		try {
			// 获取本地保存的录音名称
			String voiveName = data.getString(0);
			// 获取未压缩文件的路径并转换成uri数据格式
			Uri uri = Uri
					.parse(AudioFileFunc
							.getWavFilePath(voiveName));
			// Toggle example: a first call plays the file, a second call during playback stops and
			// releases the player, and a third call builds a new player from the start.
			if (isPlay) {
				isPlay = false;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(
						MyApplication.getInstance(), uri);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// When playback ends, isPlay is reset and the captured parameter callback, not the
				// field, receives "finish".
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								isPlay = true;
								callbackContext.success("finish");
							}
						});
			} else {
				// Stopping sends no answer to this call's callback.
				mediaPlayer.stop();
				mediaPlayer.release();
				isPlay = true;
			}

		} catch (Exception e) {
			// 无法播放（如录音文件不存在）：下次仍从头播放，并告知页面
			e.printStackTrace();
			// isPlay is reset so the next call tries to play again instead of stopping a player
			// that never started.
			isPlay = true;
			callbackContext.error(e.toString());
		}
	}

	// 删除音频文件
	public void deletefinal(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// 保存callbackContext
		this.callbackContext = callbackContext;
		// 获取本地保存的录音名称
		String voiveName = data.getString(0);
		// 判断是否为空
		if (voiveName != null && !voiveName.equals("")) {
			// 以","按录音名称种类分割
			String[] ary = voiveName.split(",");
			// 遍历录音种类名称
			for (int i = 0; i < ary.length; i++) {
				// 根据前面种类名称进行删除
				String wavPath = AudioFileFunc.getWavFilePath(ary[i]);
				// Example: "a,b" deletes the WAV files of a and b, each only if its canonical path
				// lies inside the recording directory. No callback is sent by this method.
				if (isInWavFolder(wavPath)) {
					Compress.delFile(wavPath);
				}
			}
		}
	}

	// 判断文件是否位于录音目录内
	private static boolean isInWavFolder(String path) {
		try {
			// The recording directory is the parent of the canonical WAV path built for an empty
			// name; canonical form resolves ".." and links before comparing.
			File base = new File(AudioFileFunc.getWavFilePath(""))
					.getCanonicalFile().getParentFile();
			if (base == null) {
				return false;
			}
			String basePath = base.getPath();
			// The trailing separator keeps a sibling such as "/rec2/x" from matching the base
			// "/rec".
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the directory, so it is not
			// deleted.
			return false;
		}
	}

	// 转化base64并发到页面
	public void test(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// 保存callbackContext
		this.callbackContext = callbackContext;
		try {
			// Encodes the file at Record's current zip path, which is set by an earlier comPress.
			String strData = Compress
					.encodeBase64File(Record.getInstanse().getZipFilePath());
			callbackContext.success(strData);
		} catch (Exception e) {
			// A failure is only logged; the page gets no answer.
			e.printStackTrace();
		}

	}

	public void upLoad(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		String name = data.getString(0);
		// Uses the static listener registered through setRecordListener; no callback is sent here.
		cbListener.onScuess(name);
	}

	/**
	 * Cuts src into n pieces of length src.length()/n, the last one taking the rest: "abcdefg"
	 * with n=3 gives "ab", "cd", "efg", and "ab" with n=3 gives "", "", "ab".
	 */
	public static String[] split(String src, int n) {

		String[] result = new String[n];

		int l = src.length() / n; // 子串的长度

		for (int i = 0; i < n; i++) {
			if (i == n - 1) {
				result[i] = src.substring(i * l, src.length());
			} else {
				result[i] = src.substring(i * l, i * l + l);

			}

		}
		return result;

	}

	public void setRecordListener(SucessCallBackListener cbListener) {
		RecordPlugin.cbListener = cbListener;
	}

}
