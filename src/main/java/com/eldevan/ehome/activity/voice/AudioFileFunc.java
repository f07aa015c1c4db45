/*
 * Checks that external storage is mounted and builds the WAV path for a recording name.
 */
package com.eldevan.ehome.activity.voice;

import android.os.Environment;

/**
 * 录音文件路径
 */
public class AudioFileFunc {

	public static boolean isSdcardExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 录音名称对应的WAV文件：外部存储根目录下 name.wav
	 */
	public static String getWavFilePath(String name) {
		// Name rec1 gives the storage root path plus /rec1.wav.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".wav";
	}
}
