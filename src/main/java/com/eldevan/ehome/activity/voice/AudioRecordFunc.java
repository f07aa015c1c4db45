/*
 * Records 16 kHz mono 16-bit audio from the microphone into a WAV file through one shared
 * instance. startRecordAndFile opens the recorder and starts a writer thread that loops while
 * isRecord is true; stopRecordAndFile clears the flag, waits for that thread to finish the file,
 * then stops and releases the recorder. The file first gets a header with zero lengths, which is
 * rewritten with the real lengths when recording ends.
 */
package com.eldevan.ehome.activity.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 麦克风录音，写入带文件头的WAV文件
 */
public class AudioRecordFunc {

	/**
	 * Return codes of startRecordAndFile.
	 */
	public static final int SUCCESS = 1000;
	public static final int E_NOSDCARD = 1001;
	public static final int E_STATE_RECODING = 1002;
	public static final int E_UNKOWN = 1003;

	static final int SAMPLE_RATE = 16000;
	private static AudioRecordFunc mInstance;
	private AudioRecord audioRecord;
	/**
	 * Volatile because the writer thread reads it while the caller's thread clears it.
	 */
	private volatile boolean isRecord = false;
	private Thread writer;

	public static synchronized AudioRecordFunc getInstance() {
		if (mInstance == null) {
			mInstance = new AudioRecordFunc();
		}
		return mInstance;
	}

	public int startRecordAndFile(String name) {
		if (!AudioFileFunc.isSdcardExit()) {
			return E_NOSDCARD;
		}
		// Only one recording can run at a time.
		if (isRecord) {
			return E_STATE_RECODING;
		}
		// Uses the platform minimum buffer size, but never less than 2048 bytes.
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
		final String path = AudioFileFunc.getWavFilePath(name);
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
		} catch (Exception e) {
			return E_UNKOWN;
		}
		// Set before the thread starts so its loop does not exit at once.
		isRecord = true;
		writer = new Thread() {
			@Override
			public void run() {
				writeWavFile(path, bufferSize);
			}
		};
		writer.start();
		return SUCCESS;
	}

	public void stopRecordAndFile() {
		if (audioRecord != null) {
			isRecord = false;
			try {
				// Joining makes sure the writer has stopped reading before the recorder is stopped
				// and released.
				writer.join();
			} catch (InterruptedException e) {
			}
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	private void writeWavFile(String path, int bufferSize) {
		byte[] data = new byte[bufferSize];
		try {
			FileOutputStream out = new FileOutputStream(path);
			// The zero-length placeholder keeps the audio starting at byte 44.
			out.write(wavHeader(0));
			long total = 0;
			while (isRecord) {
				int read = audioRecord.read(data, 0, bufferSize);
				if (read > 0) {
					out.write(data, 0, read);
					total += read;
				}
			}
			out.close();
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			// Overwrites the first 44 bytes with the real lengths; one second of audio is 32000
			// bytes, giving a RIFF size of 32036.
			file.write(wavHeader(total));
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 44字节WAV文件头：16位单声道PCM
	 */
	static byte[] wavHeader(long dataLen) {
		long byteRate = SAMPLE_RATE * 2;
		long riffLen = dataLen + 36;
		return new byte[] { 'R', 'I', 'F', 'F', (byte) riffLen, (byte) (riffLen >> 8), (byte) (riffLen >> 16), (byte) (riffLen >> 24),
				'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
				(byte) SAMPLE_RATE, (byte) (SAMPLE_RATE >> 8), 0, 0, (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), 0,
				2, 0, 16, 0, 'd', 'a', 't', 'a', (byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16), (byte) (dataLen >> 24) };
	}
}
