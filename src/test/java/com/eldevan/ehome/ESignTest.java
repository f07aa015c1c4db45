/*
 * Drives the electronic-signing plugin end to end. A LoginActivity hosts the page, AppRun.exec
 * calls the ElectronicSign actions, and the preview and signing screens these start are worked by
 * pressing buttons found by their text and by drawing strokes on the writing pad. Results are
 * checked through the plugin's encoded answers, through the pluginUserData preferences where
 * packages and unfinished signings are kept, and finally by decrypting the package itself. The
 * last test calls the signing component's API directly.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignActivity;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.UI.DoodleCanvas;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.activity.pdf.PDFPreview2Activity;
import com.eldevan.ehome.activity.pdf.PDFPreviewActivity;
import com.eldevan.ehome.activity.pdf.SignedPDFPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ESignTest {

	/**
	 * The LoginActivity whose web view every exec call goes through.
	 */
	private Activity page;

	@Before
	public void pageOpen() throws Exception {
		AppRun.server();
		// The token is stored before the screen opens; commit writes it synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("__token", "token-zhang").commit();
		page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private static String download(String prtNo, String password, String addr) throws Exception {
		// Arguments of initDownload. The form PDF comes from the stub server by number, password
		// goes in as signCaculationAddr_P, and addr goes in as transcriptionAddr. One test passes
		// the base64 of saved signing data as addr.
		return new JSONObject().put("flag", "edit").put("PrtNo", prtNo).put("reSign", false)
				.put("proposalPdfAddr", "http://" + AppRun.server().address() + "/pdf/form.pdf?PrtNo=" + prtNo).put("proposalPdfBEPAddr", "")
				.put("appSignAddr", "").put("transcriptionAddr", addr).put("insuSingAddr", "").put("signCaculationAddr_P", password).toString();
	}

	private static String open(String prtNo) throws Exception {
		// Arguments of electronicSign: the form number, both parties' ids and names, and edit
		// mode. Flag show opens the signed view instead.
		return new JSONObject().put("PrtNo", prtNo).put("AppId", "11010519491231002X").put("InsuId", "110105201001010015")
				.put("insuName", "李小明").put("assuName", "王芳").put("flag", "edit").put("polFlag", false).toString();
	}

	/** The page downloads the form, then opens it for signing. */
	private Activity form(String prtNo, String password, String addr) throws Exception {
		String answer = AppRun.exec(page, "ElectronicSign", "initDownload", "[" + download(prtNo, password, addr) + "]");
		// The download must be answered with an OK status before the form can be opened.
		assertTrue(answer.contains("{\"Status\":\"OK\"}"));
		AppRun.exec(page, "ElectronicSign", "electronicSign", "[" + open(prtNo) + "]");
		// The preview screen the plugin started, given time to lay out its content.
		Activity preview = AppRun.next();
		AppRun.settle(300);
		return preview;
	}

	private static List<View> shown(View view, Class<?> type, List<View> found) {
		// Walks depth first, so matches come in layout order. isShown also leaves out views whose
		// ancestors are hidden.
		if (type.isInstance(view) && view.isShown()) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private static void press(Activity a, String text) {
		for (View b : shown(a.getWindow().getDecorView(), Button.class, new ArrayList<View>())) {
			// Clicks the first shown button whose text matches exactly. If there is none, the
			// failure names the screen and its texts.
			if (((Button) b).getText().toString().equals(text)) {
				b.performClick();
				AppRun.settle(100);
				return;
			}
		}
		throw new AssertionError(text + " not on " + AppRun.describe(a));
	}

	/** A stroke of the pen on the screen's writing pad, then a pause. */
	private static void write(Activity a) {
		// Always the first shown pad, whichever stage of signing is on screen.
		View pad = shown(a.getWindow().getDecorView(), DoodleCanvas.class, new ArrayList<View>()).get(0);
		long t = SystemClock.uptimeMillis();
		// One stroke from (10,10) through (40,30) to (60,50) over 100 ms, all events sharing the
		// down time t.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 50, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** A signer copies `chars` characters of the commitment, draws a signature, and submits. */
	private static Activity sign(Activity preview, String button, int chars) throws Exception {
		press(preview, button);
		Activity signing = AppRun.next();
		assertTrue(signing instanceof SignActivity);
		// One stroke stands for one copied character.
		for (int i = 0; i < chars; i++) write(signing);
		// Then the signature stage: one stroke, then submission.
		press(signing, "签名");
		write(signing);
		press(signing, "提交");
		return signing;
	}

	/**
	 * Strokes for a complete copy of the commitment; ALL - 1 strokes are refused with the copy
	 * prompt.
	 */
	private static final int ALL = 40;

	private static String saved(String key) {
		// Null when the key is absent.
		return RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void bothSignersSignTheFormAndThePageGetsThePackage() throws Exception {
		Activity preview = form("P2026001", "pw", "");
		// The stub server's form gives three child views in the preview's content.
		assertEquals(3, ((LinearLayout) preview.findViewById(R.id.pdfContent)).getChildCount());
		// The signing screen finishes on submit and the policyholder button is then disabled. The
		// package is saved only after both parties have signed.
		assertTrue(sign(preview, "投保人签名", ALL).isFinishing());
		assertFalse(preview.findViewById(R.id.signToubaorenButton).isEnabled());
		assertNull(saved("insurePassP2026001"));
		sign(preview, "被保人签名", ALL);
		assertTrue(preview.isFinishing());
		String answer = AppRun.exec(page, "ElectronicSign", "genePackage", "[{\"prtnum\":\"P2026001\"}]");
		assertTrue(answer, answer.contains("{\"Status\":\"OK\"}"));
		// The package JSON is the last object in the answer, after a space; lastIndexOf(" {") + 1
		// keeps the brace and drops the space. Its AnySignBag1 is itself a JSON string.
		JSONObject bag = new JSONObject(new JSONObject(answer.substring(answer.lastIndexOf(" {") + 1)).getString("AnySignBag1"));
		assertEquals("4.7", bag.getString("Version"));
		// the envelope: the form info under the session key, with the digest of its plain text
		byte[] data = Base64.decode(bag.getString("EncData"), Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 bytes of EncData are the CBC IV and the rest is ciphertext. For 96 bytes of
		// data, bytes 0..15 set up the cipher and the remaining 80 are decrypted.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(bag.getString("EncKey"), Base64.NO_WRAP), "AES"), new IvParameterSpec(data, 0, 16));
		byte[] plain = cipher.doFinal(data, 16, data.length - 16);
		assertEquals(bag.getJSONObject("Digest").getString("Value"), Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(plain), Base64.NO_WRAP));
		JSONObject form = new JSONObject(new String(plain, "UTF-8"));
		assertEquals("99999999", form.getString("Channel"));
		JSONArray signs = form.getJSONArray("USignArray");
		assertEquals(4, signs.length());
		for (int i = 0; i < 4; i++) assertEquals("image/png", signs.getJSONObject(i).getString("ImageFMT"));
		// Entry 0 names the signer passed as assuName, and entry 1 carries the id passed as
		// InsuId.
		assertEquals("王芳", signs.getJSONObject(0).getJSONObject("Signer").getString("UName"));
		assertEquals("110105201001010015", signs.getJSONObject(1).getJSONObject("Points").getJSONObject("CertOID").getString("IDNumber"));
		JSONArray items = form.getJSONArray("DataArray");
		assertEquals("application/pdf", items.getJSONObject(0).getString("Format"));
		// each signer's copied commitment is attached as a picture
		assertEquals(3, items.length());
		assertEquals(501, items.getJSONObject(2).getInt("Cid"));
		assertEquals("image/png", items.getJSONObject(2).getString("Format"));
	}

	@Test
	public void theSalesmanSignsTheNoticeAndBothPackagesGoToThePage() throws Exception {
		// A package already saved for the policyholder, so genePackage can return it next to the
		// salesman's.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("insurePassP2026002", "bag1").commit();
		// staffSign opens the notice, fetched from the stub server, for the salesman to sign.
		AppRun.exec(page, "ElectronicSign", "staffSign", "[" + new JSONObject().put("PrtNo", "P2026002").put("salesmanName", "张三").put("SalesmanId", "110101198001010011")
				.put("flag", "edit").put("salesSignAddr", "").put("salesInformAddr", "http://" + AppRun.server().address() + "/pdf/notice.pdf?PrtNo=P2026002") + "]");
		Activity preview = AppRun.next();
		assertTrue(preview instanceof PDFPreview2Activity);
		AppRun.settle(300);
		assertEquals(2, ((LinearLayout) preview.findViewById(R.id.pdfContent)).getChildCount());
		// Twenty copy strokes are accepted for the salesman, and submitting finishes the preview.
		sign(preview, "业务员签名", 20);
		assertTrue(preview.isFinishing());
		String answer = AppRun.exec(page, "ElectronicSign", "genePackage", "[{\"prtnum\":\"P2026002\"}]");
		JSONObject bags = new JSONObject(answer.substring(answer.lastIndexOf(" {") + 1));
		// Bag 1 comes back exactly as stored. Bag 2 is the salesman's package as saved in
		// preferences.
		assertEquals("bag1", bags.getString("AnySignBag1"));
		assertNotNull(saved("salesmanPassP2026002"));
		assertEquals(saved("salesmanPassP2026002"), bags.getString("AnySignBag2"));
	}

	@Test
	public void submitIsRefusedUntilTheCommitmentIsCopiedAndTheSignatureDrawn() throws Exception {
		Activity preview = form("P2026001", "pw", "");
		press(preview, "投保人签名");
		Activity signing = AppRun.next();
		// Submitting with nothing written is refused with the signature prompt.
		press(signing, "提交");
		assertEquals("请完成签名！", ShadowToast.getTextOfLatestToast());
		// Opens the copy stage with its button, then writes one stroke short of ALL.
		press(signing, "抄录");
		for (int i = 0; i < ALL - 1; i++) write(signing);
		press(signing, "签名");
		write(signing);
		Thread.sleep(2100);
		press(signing, "提交");
		// The submit is refused for the copy, so the screen stays open and the preview's button
		// stays enabled.
		assertEquals("请完成抄录！", ShadowToast.getTextOfLatestToast());
		assertFalse(signing.isFinishing());
		assertTrue(preview.findViewById(R.id.signToubaorenButton).isEnabled());
		// the signer backs out with a quick double tap
		press(signing, "<返回");
		press(signing, "<返回");
		assertTrue(signing.isFinishing());
	}

	@Test
	public void anUnfinishedSigningIsKeptUnderThePasswordAndRestoredOnlyWithIt() throws Exception {
		// The page hands back the base64 of an empty JSON object as its saved data, under password
		// pw1.
		Activity preview = form("P2026002", "pw1", Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP));
		sign(preview, "投保人签名", ALL);
		// Backing out with one signer done leaves the unfinished signing saved under
		// P20260021cacheDataJson.
		preview.onBackPressed();
		String helper = new JSONObject(saved("P20260021cacheDataJson")).getJSONArray("pdfPreviewDataList").getJSONObject(0).toString();
		// opened again: the policyholder's signature is back, only the insured signs
		AppRun.exec(page, "ElectronicSign", "electronicSign", "[" + open("P2026002") + "]");
		Activity again = AppRun.next();
		assertFalse(again.findViewById(R.id.signToubaorenButton).isEnabled());
		sign(again, "被保人签名", ALL);
		assertTrue(again.isFinishing());
		// With both parties signed, the policyholder's package is saved.
		assertNotNull(saved("insurePassP2026002"));
		// the page hands back the saved data with another password: nothing is restored
		Activity wrong = form("P2026002", "pw2", Base64.encodeToString(helper.getBytes(), Base64.NO_WRAP));
		// With the wrong password the policyholder button is enabled again, so nothing was
		// restored.
		assertTrue(wrong.findViewById(R.id.signToubaorenButton).isEnabled());
	}

	@Test
	public void aFormWithoutNumberIsRefusedAndASignedOneIsShownForResigning() throws Exception {
		// An empty form number is refused with a toast, and the answer carries no status.
		String answer = AppRun.exec(page, "ElectronicSign", "initDownload", "[" + download("", "pw", "") + "]");
		assertEquals("投保单流水号有误,请检查", ShadowToast.getTextOfLatestToast());
		assertFalse(answer, answer.contains("Status"));
		// a form or notice that the server does not have is answered with the failure
		assertTrue(AppRun.exec(page, "ElectronicSign", "initDownload", "[" + download("P9999", "pw", "") + "]").endsWith("messageError"));
		assertTrue(AppRun.exec(page, "ElectronicSign", "staffSign", "[" + new JSONObject().put("PrtNo", "P9999").put("salesmanName", "张三").put("SalesmanId", "110101198001010011")
				.put("flag", "edit").put("salesSignAddr", "").put("salesInformAddr", "http://" + AppRun.server().address() + "/pdf/notice.pdf?PrtNo=P9999") + "]").endsWith("messageError"));
		form("P2026001", "pw", "");
		// Flag show opens the signed form instead of the editable preview, and 重签 there leads back
		// to the editable one.
		AppRun.exec(page, "ElectronicSign", "electronicSign", "[" + new JSONObject(open("P2026001")).put("flag", "show") + "]");
		Activity shown = AppRun.next();
		assertTrue(shown instanceof SignedPDFPreviewActivity);
		press(shown, "重签");
		assertTrue(AppRun.next() instanceof PDFPreviewActivity);
	}

	@Test
	public void theComponentChecksTheChannelTheEvidenceAndCompleteness() throws Exception {
		// Drives the component directly with the page as its context; each call returns 0 on
		// success and a nonzero code otherwise.
		SignatureAPI api = new SignatureAPI(page);
		// The malformed channel is refused and the eight-digit one is accepted.
		assertEquals(31000201, api.setChannel("12a"));
		assertEquals(0, api.setChannel("99999999"));
		// No signature object has been added yet, so showing the dialog fails.
		assertEquals(31000301, api.showSignatureDialog(0));
		assertEquals(0, api.setOrigialContent(new OriginalContent("%PDF-1.4".getBytes(), "application/pdf", "form.pdf")));
		SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		assertEquals(0, api.addSignatureObj(new SignatureObj(0, rule, new Signer("王芳", "11010519491231002X"))));
		assertEquals(0, api.addEvidence(0, 1, new byte[] { 1, 2, 3 }, DataType.IMAGE_JPEG));
		// Empty evidence data is refused, and so is evidence for index 5, which has no signature
		// object.
		assertEquals(31000502, api.addEvidence(0, 2, new byte[0], DataType.MEDIA_WAVE));
		assertEquals(31000406, api.addEvidence(5, 1, new byte[] { 1 }, DataType.IMAGE_JPEG));
		// Nothing has been signed, so the request is not ready, and genSignRequest and the cache
		// save both give null.
		assertEquals(31000601, api.isReadyToGen());
		assertNull(api.genSignRequest());
		assertNull(api.saveCacheDataWithSessionId("P1", ""));
		api.finalizeAPI();
		// After finalizeAPI, further calls are refused.
		assertEquals(31000101, api.addPicAttach(0, new byte[] { 1 }, DataType.IMAGE_PNG));
	}
}
