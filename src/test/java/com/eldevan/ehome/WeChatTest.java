/*
 * Drives the WeChatShare plugin of the login page under Robolectric, from dialling a number
 * through the share picker to WeChat's reply. share sends the request, taps a picker item and
 * waits for the background share. installWeChat registers a com.tencent.mm package signed with the
 * certificate the SDK expects, and answer delivers a WeChat reply into the app's callback
 * activity. Tests that need WeChat call installWeChat before share, and the reply tests drain the
 * recorded intents first.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.GridView;

import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	private Activity page;

	@Before
	public void pageOpen() throws Exception {
		AppRun.server();
		page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/** WeChat installed as on a device: its package, signed with the certificate the SDK checks for. */
	private static void installWeChat() throws Exception {
		// The certificate is found in the SDK's class file as the first run of 3082 followed by
		// 1000 or more lowercase hex digits.
		InputStream in = com.tencent.mm.opensdk.openapi.IWXAPI.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; ) bytes.write(b);
		// ISO-8859-1 turns each byte into exactly one char, so the binary class file can be
		// searched as text.
		Matcher cert = Pattern.compile("3082[0-9a-f]{1000,}").matcher(bytes.toString("ISO-8859-1"));
		assertTrue(cert.find());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		// Signature(String) reads the matched text as hex.
		wechat.signatures = new Signature[] { new Signature(cert.group()) };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	private String share(String type, int choice) throws Exception {
		String answered = AppRun.exec(page, "WeChatShare", "share", "[\"" + type + "\",{\"url\":\"http://" + AppRun.server().address()
				+ "/share/plan.html\",\"title\":\"健康计划\",\"desc\":\"本月计划\",\"thumb\":\"http://" + AppRun.server().address() + "/share/thumb.png\"}]");
		// The latest alert dialog is the share picker; clicking grid position choice stands in for
		// the user's tap.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.gridview);
		grid.performItemClick(null, choice, choice);
		// the share runs on Cordova's thread pool: the thumb is fetched before WeChat gets the request
		Thread.sleep(1500);
		// The share call's answer is joined with that of a later call, so the endsWith checks see
		// the later call's answer whenever it is not empty.
		return answered + AppRun.exec(page, "WeChatShare", "none", "[]");
	}

	@Test
	public void callDialsTheNumber() throws Exception {
		AppRun.exec(page, "WeChatShare", "GoInforCenter", "[\"95519\"]");
		// The shadow application records started intents, and this takes the oldest one not yet
		// taken.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95519", call.getDataString());
	}

	@Test
	public void withoutWeChatTheShareIsRefused() throws Exception {
		assertTrue(share("suggestPlan", 0).endsWith("ERR_WECHAT_NOT_INSTALLED"));
	}

	@Test
	public void shareToFriendsHandsWeChatTheWebPage() throws Exception {
		installWeChat();
		share("suggestPlan", 0);
		Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		// The request is rebuilt from the intent's extras, as WeChat would read it.
		SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("健康计划", req.message.title);
	}

	@Test
	public void momentsNeedAWeChatThatSupportsThem() throws Exception {
		installWeChat();
		assertTrue(share("themeActivity", 1).endsWith("ERR_TIMELINE_NOTSUPPORT"));
	}

	@Test
	public void aShareTypeTheFactoryDoesNotKnowIsInvalid() throws Exception {
		installWeChat();
		assertTrue(share("birthdayCard", 0).endsWith("ERR_INVALID_OPTIONS"));
	}

	/** WeChat answers the share: the SDK's channel, sent from WeChat's side. */
	private Activity answer(int errCode) throws Exception {
		// The response is packed into a Bundle the way the SDK sends it, then addressed to this
		// app's WXEntryActivity with the sendresp content.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
		args.targetPkgName = "com.eldevan.ehome";
		args.targetClassName = "com.eldevan.ehome.wxapi.WXEntryActivity";
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		// Overriding getPackageName makes the SDK send the message as coming from WeChat's package
		// rather than the app's.
		android.content.ContextWrapper wechat = new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		com.tencent.mm.opensdk.channel.MMessageActV2.send(wechat, args);
		// Sending starts an activity, which the shadow records; it must be the app's
		// WXEntryActivity, or the callback is never reached.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
		// The token extra is added before the activity is opened, because the SDK's intent
		// handling looks for it.
		return AppRun.open(back.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
	}

	@Test
	public void weChatsAnswerReachesThePage() throws Exception {
		installWeChat();
		share("healthPackage", 0);
		// Empties the queue of recorded started activities, including the request sent to WeChat,
		// so that answer's own getNextStartedActivity returns the reply and not an older intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
		Activity callback = answer(BaseResp.ErrCode.ERR_OK);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(callback.isFinishing());
		assertTrue(AppRun.exec(page, "WeChatShare", "none", "[]").contains("S01 WeChatShareshare"));
	}

	@Test
	public void aCancelledShareIsAnErrorForThePage() throws Exception {
		installWeChat();
		share("healthPackage", 0);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
		answer(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
		// A cancel is passed on as an error, which the page's next call reports.
		assertTrue(AppRun.exec(page, "WeChatShare", "none", "[]").endsWith("ERR_USER_CANCEL"));
	}
}
