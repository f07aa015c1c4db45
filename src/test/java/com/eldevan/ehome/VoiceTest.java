/*
 * Drives the voice-recording Cordova plugin of the web page activity under Robolectric and checks
 * what each call leaves behind: the WAV and its header, the refused second start, playback, the
 * zip, its Base64 form and deletion, and the chunked hand-off to the page. Most tests first make a
 * recording through record, so the file exists before it is inspected. Answers are the strings
 * AppRun.exec returns, matched by their ending or content.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.eldevan.ehome.activity.fragment.secondpager.CordovaWebViewActivity;
import com.eldevan.ehome.activity.voice.AudioFileFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	private Activity page;

	@Before
	public void recordingPage() throws Exception {
		AppRun.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewActivity.class).putExtra("outTarget", "http://reports.example/voice.html"));
	}

	/**
	 * Starts a recording under name, sleeps millis of real time, then ends it and returns the end
	 * call's answer; the sleep is how long the recording runs.
	 */
	private String record(String name, long millis) throws Exception {
		AppRun.exec(page, "RecordPlugin", "startRedio", "[\"" + name + "\"]");
		Thread.sleep(millis);
		return AppRun.exec(page, "RecordPlugin", "endRedio", "[\"" + name + "\"]");
	}

	@Test
	public void recordingWritesAWavWhoseHeaderCountsTheRecording() throws Exception {
		assertTrue(record("q1", 300).endsWith(" ssuccess"));
		byte[] wav = Files.readAllBytes(new File(AudioFileFunc.getWavFilePath("q1")).toPath());
		assertTrue(wav.length > 44);
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
		// Header fields are little-endian: offset 4 holds the RIFF size, which leaves out the 8
		// bytes of "RIFF" and the size itself; offset 40 holds the data size, all bytes after the
		// 44-byte header; offset 24 holds the sample rate. A 9644-byte file must state 9636 at 4
		// and 9600 at 40.
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(wav.length - 8, header.getInt(4));
		assertEquals(wav.length - 44, header.getInt(40));
		assertEquals(16000, header.getInt(24));
	}

	@Test
	public void aSecondStartWhileRecordingKeepsTheFirstRecording() throws Exception {
		// Only "first" is ended below, so the check on "second" shows that the refused start left
		// no file behind.
		AppRun.exec(page, "RecordPlugin", "startRedio", "[\"first\"]");
		// the second start is refused with the busy code
		assertTrue(AppRun.exec(page, "RecordPlugin", "startRedio", "[\"second\"]").endsWith(" n1002"));
		Thread.sleep(200);
		AppRun.exec(page, "RecordPlugin", "endRedio", "[\"first\"]");
		assertTrue(new File(AudioFileFunc.getWavFilePath("first")).length() > 44);
		assertFalse(new File(AudioFileFunc.getWavFilePath("second")).exists());
	}

	@Test
	public void playingAnswersFinishWhenDone() throws Exception {
		// a recording that is not there cannot be played: the page is told, and the next play plays
		assertTrue(AppRun.exec(page, "RecordPlugin", "playRedio", "[\"none\"]").contains("F09 RecordPluginplayRedio"));
		record("q2", 100);
		// The shadow player only plays sources it has media info for: this gives the recording's
		// path a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(AudioFileFunc.getWavFilePath("q2"))),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// the player runs its half second while the page waits
		assertTrue(AppRun.exec(page, "RecordPlugin", "playRedio", "[\"q2\"]").contains("RecordPluginplayRedio sfinish"));
	}

	@Test
	public void compressEncodeAndDeleteTheRecordings() throws Exception {
		record("q3", 100);
		String zip = AppRun.exec(page, "RecordPlugin", "comPress", "[\"q3\"]");
		// The path is everything after the first " s" in the answer, and it must sit in the
		// external storage root.
		String path = zip.substring(zip.indexOf(" s") + 2);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/q3FinalAudio.zip", path);
		ZipInputStream in = new ZipInputStream(new FileInputStream(path));
		assertEquals("q3.wav", in.getNextEntry().getName());
		in.close();
		String encoded = AppRun.exec(page, "RecordPlugin", "test", "[]");
		byte[] decoded = Base64.decode(encoded.substring(encoded.indexOf(" s") + 2), Base64.DEFAULT);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(path).toPath()), decoded));
		// One argument holding two comma-separated names; only the deletion of q3's WAV is
		// asserted.
		AppRun.exec(page, "RecordPlugin", "cropRedio", "[\"q3,../outside\"]");
		assertFalse(new File(AudioFileFunc.getWavFilePath("q3")).exists());
	}

	@Test
	public void recordingIsSentToThePageInChunks() throws Exception {
		record("q4", 400);
		String all = Base64.encodeToString(Files.readAllBytes(new File(AudioFileFunc.getWavFilePath("q4")).toPath()), Base64.NO_WRAP);
		AppRun.exec(page, "RecordPlugin", "recRedio", "[\"q4\"]");
		String last = shadowOf((WebView) page.findViewById(R.id.cordovaWebView)).getLastLoadedUrl();
		// Ceiling division by 65536 characters: a 140000-character text gives (140000 + 65535) /
		// 65536 = 3 chunks, so the last call carries index 2.
		int chunks = (all.length() + 65535) / 65536;
		assertTrue(last.startsWith("javascript:receiveVioceValue('q4','" + (chunks - 1) + "','"));
		// The last argument sits between the final ",'" and the closing "')", which length - 2
		// drops, and it must equal the end of the whole text.
		assertTrue(all.endsWith(last.substring(last.lastIndexOf(",'") + 2, last.length() - 2)));
	}
}
