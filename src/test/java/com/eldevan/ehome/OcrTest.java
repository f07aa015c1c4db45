/*
 * Runs the card, document and face capture flows that a page starts through a plugin, end to end
 * under Robolectric. A plugin action opens a host screen, and the host opens a capture web page
 * for a result. The test then plays the page's script by calling its captureScan bridge and
 * opening each screen the bridge starts. Results go back down the chain through resultTo until the
 * plugin answers the page. Card data reaches the engine as JSON files under exocr, camera shots
 * come from shadow cameras that return preset bytes, and uploaded images' ids are checked in the
 * merged answer.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.dalravex.dalravex.WebActivity;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.utils.network.NetUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {

	/** The device's camera, with a document (a photo file the run supplies) before it. */
	@org.robolectric.annotation.Implements(android.hardware.Camera.class)
	public static class CameraSeeing extends org.robolectric.shadows.ShadowCamera {
		/**
		 * Bytes returned for every shot. They are static, so each test sets them before its camera
		 * opens, and they carry over from one test to the next.
		 */
		static byte[] picture;
		/**
		 * The camera this shadow serves; it is handed to the callback as the camera that took the
		 * shot.
		 */
		@org.robolectric.annotation.RealObject
		private android.hardware.Camera real;

		@org.robolectric.annotation.Implementation
		protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
			// Only the jpeg callback is invoked, at once and on the calling thread; the shutter
			// and raw callbacks are never called.
			jpeg.onPictureTaken(picture, real);
		}
	}

	/** The camera before an agent who turns away after the first shot. */
	@org.robolectric.annotation.Implements(android.hardware.Camera.class)
	public static class CameraSeeingOnce extends CameraSeeing {
		@org.robolectric.annotation.Implementation
		protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
			// The first shot gets the preset picture; every later shot gets the one-byte array set
			// below.
			super.takePicture(shutter, raw, jpeg);
			// bytes that hold no picture (the native decoder finds none in them)
			picture = new byte[] { 1 };
		}
	}

	/**
	 * What the engine reads for an ID card. Answers rename its fields, for example cardNo becomes
	 * cardnum.
	 */
	static final String ID_CARD = "{\"cardNo\":\"11010519491231002X\",\"name\":\"王芳\",\"sex\":\"女\",\"nation\":\"汉\",\"birthday\":\"1949-12-31\","
			+ "\"address\":\"北京市朝阳区建国路88号\",\"validPeriod\":\"2016.01.01-2036.01.01\",\"issuingAuthority\":\"北京市公安局朝阳分局\"}";
	/**
	 * Bank card fields, which the answer returns under the same names.
	 */
	static final String BANK_CARD = "{\"cardNum\":\"6222020200112233445\",\"cardName\":\"牡丹卡\",\"cardType\":\"借记卡\",\"bankName\":\"工商银行\",\"validDate\":\"12/30\"}";
	/**
	 * The inputparameter for image actions. documentid and doctoken come back in the answers,
	 * imagetype goes out with uploads, and emptying deptid makes the action refuse.
	 */
	static final String INPUT = "{\"appname\":\"ehome\",\"sysid\":\"EHOME\",\"doctoken\":\"tk01\",\"documentid\":\"D100\",\"deptid\":\"110\",\"mngdeptid\":\"11\",\"imagetype\":\"1001\",\"appid\":\"10\",\"times\":\"1\"}";

	private Activity page;

	@Before
	public void pageOpen() throws Exception {
		AppRun.server();
		// the agent has let the app use the camera and storage
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The login screen is where plugin calls are executed and where their answers arrive.
		page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** Puts a card before the camera: the file the OCR engine stand-in reads. */
	static void cardBeforeCamera(String name, String card) throws Exception {
		// Writes the named file under exocr, overwriting any earlier one. The file stays until a
		// test deletes it, as the no-card test does.
		File dir = new File(Environment.getExternalStorageDirectory(), "exocr");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(card.getBytes("UTF-8"));
		out.close();
	}

	/** The plugin action the page calls, and the no-UI screen it opens. */
	private Activity action(String action, String args) throws Exception {
		// The screen AppRun.next returns is the host that the plugin started, the one that later
		// receives the capture result.
		AppRun.exec(page, "DalraVexPlugin", action, args);
		return AppRun.next();
	}

	/** The screen that `from` opened for a result. */
	static Activity opened(Activity from) throws Exception {
		// Takes the pending start-for-result from the shadow, opens its intent, and copies the
		// request code into the new screen's intent.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Activity a = AppRun.open(r.intent);
		a.getIntent().putExtra("requestCode", r.requestCode);
		return a;
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	static void resultTo(Activity from, Activity finished) {
		// receiveResult finds the request that started the finished screen's intent and delivers
		// that screen's result code and data to the opener. The settle then lets the opener finish
		// reacting.
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppRun.settle(300);
	}

	static WebActivity.CapScan bridge(Activity web) {
		// The object registered on the capture page's web view as captureScan, the bridge the
		// page's script would call.
		return (WebActivity.CapScan) shadowOf((WebView) web.findViewById(com.dalravex.dalravex.R.id.webView)).getJavascriptInterface("captureScan");
	}

	/** The capture page's script: scans one side with the engine and takes its answer. */
	static String scan(Activity web, Runnable press) throws Exception {
		// press starts the engine screen for a result, which is then opened and its result handed
		// back. If the engine found no card, no new URL is loaded, so the previous one is
		// returned.
		press.run();
		resultTo(web, opened(web));
		return shadowOf((WebView) web.findViewById(com.dalravex.dalravex.R.id.webView)).getLastLoadedUrl();
	}

	/** The capture page uploads the document's images to its server and gets their ids. */
	static String upload(String... fields) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Fields come in name, value pairs, so the list must have an even length.
		for (int i = 0; i < fields.length; i += 2) form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		// Posts the way the capture page would; the reply is JSON whose rtninfo holds the image
		// ids.
		return NetUtils.httpPostUtil(null, "http://" + AppRun.server().address() + "/cims-viewcapture-e/upload.do", form);
	}

	static JSONObject rtninfo(String jsUrl) throws Exception {
		// Takes the text between the first (' and the last ') of a javascript call, which is its
		// single-quoted argument, and returns that argument's rtninfo. For example,
		// nativebank('{"rtninfo":{...}}') gives the inner object.
		String json = jsUrl.substring(jsUrl.indexOf("('") + 2, jsUrl.lastIndexOf("')"));
		return new JSONObject(json).getJSONObject("rtninfo");
	}

	private JSONObject answered() throws Exception {
		// The text exec returns for the action none carries the plugin's latest answer to the
		// page, and its JSON starts after the first " {".
		String sent = AppRun.exec(page, "DalraVexPlugin", "none", "[]");
		return new JSONObject(sent.substring(sent.indexOf(" {") + 1));
	}

	@Test
	public void idCardIsReadOnTheCapturePageAndAnswered() throws Exception {
		cardBeforeCamera("idcard.json", ID_CARD);
		Activity host = action("IDCard", "[]");
		Activity web = opened(host);
		// IDCard was called with no arguments, so appname and sysid reach the capture page empty.
		assertEquals("http://" + AppRun.server().address() + "/cims-viewcapture-e/toEtbCard.do?appname=&sysid=", shadowOf((WebView) web.findViewById(com.dalravex.dalravex.R.id.webView)).getLastLoadedUrl());
		WebActivity.CapScan js = bridge(web);
		// Side 0 is the front, and its result carries cardNo; scanning side 1 makes the page call
		// contraryIDcard.
		assertEquals("11010519491231002X", rtninfo(scan(web, () -> js.idcardScan("0", ""))).getString("cardNo"));
		assertTrue(scan(web, () -> js.idcardScan("1", "")).startsWith("javascript:contraryIDcard("));
		// Idsuccess takes the kind and the upload ids reply, which is empty here, and finishes the
		// capture page with the result the host then gets.
		js.Idsuccess("idcard", "");
		resultTo(host, web);
		JSONObject card = answered();
		// The answer renames fields: cardNo becomes cardnum, birthday becomes birth, and
		// validPeriod becomes validdate.
		assertEquals("11010519491231002X", card.getString("cardnum"));
		assertEquals("王芳", card.getString("name"));
		assertEquals("女", card.getString("sex"));
		assertEquals("1949-12-31", card.getString("birth"));
		assertEquals("2016.01.01-2036.01.01", card.getString("validdate"));
	}

	@Test
	public void bankCardIsReadAndAnswered() throws Exception {
		cardBeforeCamera("bankcard.json", BANK_CARD);
		Activity host = action("CardReco", "[]");
		Activity web = opened(host);
		WebActivity.CapScan js = bridge(web);
		// The bank card's front result ends in a nativebank call, and that one side is enough for
		// a plain bank card answer.
		assertTrue(scan(web, () -> js.bankcardScan("0")).startsWith("javascript:nativebank("));
		js.Idsuccess("bank", "");
		resultTo(host, web);
		JSONObject card = answered();
		assertEquals("工商银行", card.getString("bankName"));
		assertEquals("6222020200112233445", card.getString("cardNum"));
		assertEquals("借记卡", card.getString("cardType"));
		assertEquals("12/30", card.getString("validDate"));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = CameraSeeing.class)
	public void bankCardImagesAreUploadedAndAnsweredWithTheirIds() throws Exception {
		// The photo path is relative, so it resolves against the working directory of the run.
		CameraSeeing.picture = java.nio.file.Files.readAllBytes(new File("stubs/server/share/thumb.png").toPath());
		cardBeforeCamera("bankcard.json", BANK_CARD);
		// flag is passed through unchanged and comes back in the answer.
		Activity host = action("CardRecoImg", "[{\"sdkmode\":\"1\",\"flag\":\"applicant\",\"inputparameter\":" + INPUT + "}]");
		Activity web = opened(host);
		WebActivity.CapScan js = bridge(web);
		JSONObject bank = rtninfo(scan(web, () -> js.bankcardScan("0")));
		// the card's back is photographed
		js.bankcardScan("1");
		// Side 1 opened the camera screen, not the engine. Pressing the shutter and then
		// confirming produces BankBackInfo in that screen's result.
		Activity camera = opened(web);
		camera.findViewById(com.dalravex.dalravex.R.id.takePic).performClick();
		camera.findViewById(com.dalravex.dalravex.R.id.bt_positave).performClick();
		JSONObject back = new JSONObject(shadowOf(camera).getResultIntent().getStringExtra("BankBackInfo")).getJSONObject("rtninfo");
		resultTo(web, camera);
		// Only the front and number images are uploaded; the back image is answered straight from
		// the camera result.
		String ids = upload("documentid", "D100", "bankfront", bank.getString("frontFullImage"), "bankno", bank.getString("cardNumImg"));
		js.Idsuccess("bank", ids);
		resultTo(host, web);
		JSONObject card = answered();
		// The upload's bcimgfrontid is answered under the name cardimgfrontid.
		assertEquals(new JSONObject(ids).getJSONObject("rtninfo").getString("bcimgfrontid"), card.getString("cardimgfrontid"));
		assertEquals("D100", card.getString("documentid"));
		assertEquals("tk01", card.getString("doctoken"));
		assertEquals("applicant", card.getString("flag"));
		assertEquals(bank.getString("frontFullImage"), card.getString("frontImg"));
		assertEquals(back.getString("backFullImage"), card.getString("backImg"));
	}

	@Test
	public void idCardImagesAreUploadedAndAnsweredWithTheirIds() throws Exception {
		cardBeforeCamera("idcard.json", ID_CARD);
		Activity host = action("IDCardImg", "[{\"sdkmode\":\"2\",\"inputparameter\":" + INPUT + "}]");
		Activity web = opened(host);
		WebActivity.CapScan js = bridge(web);
		JSONObject front = rtninfo(scan(web, () -> js.idcardScan("0", "")));
		// The front also yields faceImage, which is uploaded as face together with both sides.
		JSONObject back = rtninfo(scan(web, () -> js.idcardScan("1", "")));
		String ids = upload("documentid", "D100", "front", front.getString("frontFullImage"), "back", back.getString("backFullImage"), "face", front.getString("faceImage"));
		js.Idsuccess("idcard", ids);
		resultTo(host, web);
		JSONObject card = answered();
		JSONObject uploaded = new JSONObject(ids).getJSONObject("rtninfo");
		assertEquals(uploaded.getString("cardimgfrontid"), card.getString("cardimgfrontid"));
		assertEquals(uploaded.getString("cardimgbackid"), card.getString("cardimgbackid"));
		assertEquals("11010519491231002X", card.getString("cardnum"));
		assertEquals(back.getString("backFullImage"), card.getString("backImg"));
	}

	@Test
	public void aCancelledBankCardImageScanIsAnsweredWithAnError() throws Exception {
		// No card file is needed here: closeActivity ends the capture page before any scan.
		Activity host = action("CardRecoImg", "[{\"sdkmode\":\"1\",\"flag\":\"applicant\",\"inputparameter\":" + INPUT + "}]");
		Activity web = opened(host);
		bridge(web).closeActivity();
		resultTo(host, web);
		// The host answers a cancelled page with plain text ending in messageError, not with JSON.
		assertTrue(AppRun.exec(page, "DalraVexPlugin", "none", "[]").endsWith("messageError"));
	}

	@Test
	public void missingDepartmentIsRefusedBeforeTheCapturePage() throws Exception {
		// Only deptid is emptied. The action is refused with a toast before any screen starts.
		Activity host = action("IDCardImg", "[{\"sdkmode\":\"2\",\"inputparameter\":" + INPUT.replace("\"deptid\":\"110\"", "\"deptid\":\"\"") + "}]");
		assertEquals("deptid和mngdetid不能为空", ShadowToast.getTextOfLatestToast());
		// null means no screen was started at all, not even the host.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onlyTheMissingPermissionIsAskedForOnce() throws Exception {
		// Setup granted both permissions; denying storage leaves only that one to be requested.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity host = action("IDCard", "[]");
		assertEquals(java.util.Arrays.asList(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
				java.util.Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void noCardBeforeTheCameraLeavesThePageWithoutAResult() throws Exception {
		// Without the card file the engine finds nothing, so the page keeps the URL it loaded
		// first.
		new File(Environment.getExternalStorageDirectory(), "exocr/idcard.json").delete();
		Activity host = action("IDCard", "[]");
		Activity web = opened(host);
		String before = shadowOf((WebView) web.findViewById(com.dalravex.dalravex.R.id.webView)).getLastLoadedUrl();
		assertEquals(before, scan(web, () -> bridge(web).idcardScan("0", "")));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = CameraSeeing.class)
	public void documentPhotoIsTakenUploadedAndAnswered() throws Exception {
		CameraSeeing.picture = java.nio.file.Files.readAllBytes(new File("stubs/server/share/thumb.png").toPath());
		Activity host = action("Collect", "[{\"sdkmode\":\"4\",\"inputparameter\":" + INPUT + "}]");
		Activity web = opened(host);
		// singlePicture receives the upload address from the page and opens the camera screen.
		bridge(web).singlePicture("http://" + AppRun.server().address() + "/cims-resapi/upload/uploadFiles.do");
		Activity camera = opened(web);
		camera.findViewById(com.dalravex.dalravex.R.id.takePic).performClick();
		camera.findViewById(com.dalravex.dalravex.R.id.bt_positave).performClick();
		// The upload runs after the confirm click, so the result code is read only after settling.
		AppRun.settle(1500);
		assertEquals(504, shadowOf(camera).getResultCode());
		resultTo(web, camera);
		resultTo(host, web);
		JSONObject photo = answered();
		// The upload body was recorded under the empty-string key, as the whole JSON that was
		// sent.
		JSONObject sent = new JSONObject(AppRun.server().received("/cims-resapi/upload/uploadFiles.do").get(0).get(""));
		// The expected file id is "file" followed by the first 12 characters of StubServer.md5 of
		// the sent imgdata.
		assertEquals("file" + stubserver.StubServer.md5(sent.getJSONObject("file").getString("imgdata")).substring(0, 12), photo.getString("fileid"));
		assertEquals("D100", photo.getString("documentid"));
		assertEquals("tk01", photo.getString("doctoken"));
		assertEquals("1001", sent.getString("imagetype"));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = CameraSeeingOnce.class)
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aFailedBlinkIsRetriedAndThenGivenUp() throws Exception {
		CameraSeeing.picture = java.nio.file.Files.readAllBytes(new File("stubs/server/share/thumb.png").toPath());
		AppRun.exec(page, "DalraVexPlugin", "FaceIDCardImg", "[{\"sdkmode\":\"3\",\"inputparameter\":" + INPUT + "}]");
		// FaceIDCardImg puts one more screen between the page and the capture page, so opened is
		// applied twice.
		Activity web = opened(opened(page));
		// The page passes the ID number as Base64 of a small JSON object, without line breaks.
		String biz = android.util.Base64.encodeToString("{\"id_card_no\":\"11010519491231002X\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		bridge(web).toFaceScan("http://" + AppRun.server().address() + "/cims-face/live.do", biz);
		Activity face = opened(web);
		// Ten seconds of settling covers the retries; the face screen must end with code 513.
		AppRun.settle(10000);
		assertEquals(513, shadowOf(face).getResultCode());
	}

	@Test
	@org.robolectric.annotation.Config(shadows = CameraSeeing.class)
	public void faceIsCheckedAgainstTheIdCardAndTheMergedResultAnswered() throws Exception {
		CameraSeeing.picture = java.nio.file.Files.readAllBytes(new File("stubs/server/share/thumb.png").toPath());
		cardBeforeCamera("idcard.json", ID_CARD);
		AppRun.exec(page, "DalraVexPlugin", "FaceIDCardImg", "[{\"sdkmode\":\"3\",\"inputparameter\":" + INPUT + "}]");
		Activity host = opened(page);
		Activity web = opened(host);
		WebActivity.CapScan js = bridge(web);
		String server = "http://" + AppRun.server().address();
		// the front's number and face go to the ID check, whose answer the page gets
		assertEquals("javascript:cardfacenext('true')", scan(web, () -> js.idcardScan("0", server + "/cims-face/idcheck.do?sign=")));
		JSONObject front = new JSONObject(com.dalravex.dalravex.IDCardResult.idFrontInfo).getJSONObject("rtninfo");
		JSONObject back = rtninfo(scan(web, () -> js.idcardScan("1", server + "/cims-face/idcheck.do?sign=")));
		String biz = android.util.Base64.encodeToString("{\"id_card_no\":\"11010519491231002X\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		js.toFaceScan(server + "/cims-face/live.do", biz);
		Activity face = opened(web);
		AppRun.settle(8000);
		// Eight seconds of settling lets the live check finish with code 511, and that result is
		// then handed back to the capture page.
		assertEquals(511, shadowOf(face).getResultCode());
		resultTo(web, face);
		// The face result reaches the page as a javascript call whose rtninfo holds the head image
		// path and a smile image.
		JSONObject contrast = rtninfo(shadowOf((WebView) web.findViewById(com.dalravex.dalravex.R.id.webView)).getLastLoadedUrl());
		assertTrue(contrast.getString("headImagePath").startsWith("/cims-face/head/"));
		// All four images go up: the two sides, the face cut from the front, and the smile shot.
		String ids = upload("documentid", "D100", "front", front.getString("frontFullImage"), "back", back.getString("backFullImage"), "face", front.getString("faceImage"),
				"smile", contrast.getString("smileImage"));
		// The idandface kind makes the answer merge the card fields with the ids of all four
		// uploads.
		js.Idsuccess("idandface", ids);
		resultTo(host, web);
		JSONObject person = answered();
		assertEquals("11010519491231002X", person.getString("cardnum"));
		assertEquals(new JSONObject(ids).getJSONObject("rtninfo").getString("cardimgbackid"), person.getString("cardimgbackid"));
		assertEquals("D100", person.getString("documentid"));
	}
}
