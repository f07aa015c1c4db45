/*
 * A single shared instance starts and stops WAV recording through AudioRecordFunc and can zip a
 * recorded file. mState is -1 while idle and holds the active format flag while recording. record
 * refuses a second start until stop resets mState. During recording, a background UIThread counts
 * elapsed seconds. wavZip works on its own and saves the zip path that getZipFilePath returns.
 */
package com.eldevan.ehome.activity.voice;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

public class Record {

	private UIThread uiThread;
	private static final int CMD_RECORDFAIL = 2001;
	private static final int FLAG_WAV = 0;

	private String zipFile;

	private int mState = -1;
	private static Record record;

	/**
	 * The instance is created on the first call, and later calls reuse it.
	 */
	public static Record getInstanse() {
		if (record == null) {
			record = new Record();
		}
		return record;
	}

	/**
	 * The failure message, or null once the recording has started.
	 */
	public Message wavStart(String fname) {
		return record(FLAG_WAV, fname);
	}

	public void wavStop() {
		stop();
	}

	public void wavZip(String fname) {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String[] fileStr = new String[1];
		fileStr[0] = AudioFileFunc.getWavFilePath(fname);
		// For example, fname "a" gives the path of the external storage directory followed by
		// "/aFinalAudio.zip".
		zipFile = dirPath + "/" + fname + "FinalAudio" + ".zip";
		Compress com = new Compress(fileStr, zipFile);
		com.zip();
	}

	public String getZipFilePath() {
		return zipFile;
	}

	private Message record(int mFlag, String fname) {

		// When a recording is already running, no new one starts, and the caller gets a message
		// with cmd 2001 and msg 1002.
		if (mState != -1) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("cmd", 2001);
			b.putInt("msg", 1002);
			msg.setData(b);
			return msg;
		}

		else {
			int mResult = -1;

			switch (mFlag) {
			case FLAG_WAV:
				AudioRecordFunc mRecord_1 = AudioRecordFunc.getInstance();
				mResult = mRecord_1.startRecordAndFile(fname);

				break;
			}

			// A result of 1000 from startRecordAndFile counts as success. Any other code is
			// returned to the caller as the msg value.
			if (mResult == 1000) {

				uiThread = new UIThread();
				new Thread(uiThread).start();
				mState = mFlag;
			} else {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("cmd", CMD_RECORDFAIL);
				b.putInt("msg", mResult);
				msg.setData(b);
				return msg;
			}
		}
		return null;
	}

	private void stop() {
		if (mState != -1) {
			switch (mState) {
			case FLAG_WAV:
				AudioRecordFunc mRecord_1 = AudioRecordFunc.getInstance();
				mRecord_1.stopRecordAndFile();
				break;
			}

			if (uiThread != null) {
				uiThread.stopThread();
			}

			mState = -1;

		}

	}

	class UIThread implements Runnable {
		int mTimeMill = 0;
		boolean vRun = true;

		public void stopThread() {
			vRun = false;
		}

		public void run() {
			// The vRun flag is checked once per second, so after stopThread the loop ends within
			// about one sleep interval.
			while (vRun) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mTimeMill++;
			}
		}

	}
}
