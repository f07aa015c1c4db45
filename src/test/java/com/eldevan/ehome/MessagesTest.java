/*
 * Exercises the message features against the stub server: the unread badge on the mine tab, the
 * paged message centre with load-more and pull-to-refresh, and marking a message read when opening
 * its detail. It also covers the re-sign action on a detail and push registration through the
 * plugin. Setup stores a token and snapshots the server's messages as text, and teardown restores
 * that snapshot, because tests append messages and flip read flags on the shared server data.
 * Calls to AppRun.settle let network callbacks land before anything is checked.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ehome.activity.fragment.MineActivity;
import com.eldevan.ehome.activity.fragment.secondpager.ReSign;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.activity.message.MessageCenterActivity;
import com.eldevan.ehome.activity.message.MessageDetailActivity;
import com.eldevan.ehome.activity.pullrefresh.PullToRefreshListView;
import com.eldevan.ehome.model.PushMessageBean;
import com.eldevan.ehome.service.PushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private StubServer server;
	/**
	 * The messages as JSON text taken before each test. Being a string, it cannot be changed
	 * through the live array.
	 */
	private String messages;

	@Before
	public void loggedIn() throws Exception {
		server = AppRun.server();
		messages = server.data.getJSONArray("messages").toString();
		// commit writes synchronously, so the __token is stored before any screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("__token", "token-zhang").commit();
	}

	@After
	public void restore() throws Exception {
		// Replaces the live array with a fresh parse of the snapshot, which undoes appended
		// messages and changed read flags.
		server.data.put("messages", new JSONArray(messages));
	}

	private static Intent nextScreen() {
		// Removes the returned intent from the queue, so each call sees the next started screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void mineTabShowsTheUnreadBadgeAndItsTapClearsTheCount() throws Exception {
		Activity mine = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		// Opening the mine tab starts PushService, but the service is not run on its own. The test
		// builds it from that intent and delivers one start command.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		// 1.5 seconds of settling lets the service fetch the unread count and update the badge.
		AppRun.settle(1500);
		ImageView badge = (ImageView) mine.findViewById(R.id.push_new);
		// getCreatedFromResId shows which drawable is displayed; the badge goes from no_email
		// before the tap to email after it.
		assertEquals(R.drawable.no_email, shadowOf(badge.getDrawable()).getCreatedFromResId());
		badge.performClick();
		AppRun.settle(500);
		assertEquals(MessageCenterActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(R.drawable.email, shadowOf(badge.getDrawable()).getCreatedFromResId());
		// The tap sends exactly one clean-up request, and the server then has the first message
		// marked read.
		assertEquals(1, server.received("/epush/Engine/cleanUpMessageCount.json").size());
		assertTrue(server.data.getJSONArray("messages").getJSONObject(0).getBoolean("read"));
	}

	private static ListView list(Activity centre) {
		// The pull-to-refresh wrapper holds the real ListView. Counts below subtract its footer,
		// the load-more row.
		return ((PullToRefreshListView) centre.findViewById(R.id.list_view)).getRefreshableView();
	}

	@Test
	public void messageCentrePagesToTheEndAndReloadsOnPullDown() throws Exception {
		JSONArray all = server.data.getJSONArray("messages");
		// Appends 18 messages, m3 to m20, for the same owner, which brings the list to 20 in all:
		// more than one page.
		for (int i = 3; i <= 20; i++) {
			all.put(new JSONObject().put("owner", "zhangsan").put("msgID", "m" + i).put("msgTitle", "通知" + i).put("msgContent", "内容" + i)
					.put("createTime", "2026-12-03 10:00:00").put("msgCmd", "notice").put("param", "").put("read", false));
		}
		Activity centre = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
		AppRun.settle(1000);
		ListView list = list(centre);
		// The first page shows 15 of them.
		assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());

		// Selecting the last row and populating the items puts the footer in view. Reporting the
		// IDLE scroll state to the wrapper's listener is what asks for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(list).populateItems();
		((AbsListView.OnScrollListener) centre.findViewById(R.id.list_view)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(1000);
		// Page 2 brings the remaining 5 rows, and the footer's hint then says there is no more
		// data.
		assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
		// received lists the requests in order; the last one's pageID shows which page was asked
		// for.
		assertEquals("2", server.received("/epush/Engine/getMessageList.json").get(server.received("/epush/Engine/getMessageList.json").size() - 1).get("pageID"));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("没有更多数据了", ((TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview)).getText().toString());

		View pull = centre.findViewById(R.id.list_view);
		long t = SystemClock.uptimeMillis();
		// A hand-made drag: down at y 20, moves to 60 and then 300, and released there. This pulls
		// the list 280 pixels down from its top, which asks for page 1 again.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
		AppRun.settle(1000);
		assertEquals("1", server.received("/epush/Engine/getMessageList.json").get(server.received("/epush/Engine/getMessageList.json").size() - 1).get("pageID"));
		// The reload replaces the rows instead of appending to them, so the count falls back to
		// 15.
		assertEquals(15, list(centre).getAdapter().getCount() - list(centre).getFooterViewsCount());
	}

	@Test
	public void tappingAMessageMarksItReadAndOpensItsDetail() throws Exception {
		Activity centre = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
		AppRun.settle(1000);
		ListView list = list(centre);
		// Position 1 is the second message, m2.
		list.performItemClick(null, 1, 1);
		AppRun.settle(500);
		assertEquals("m2", server.received("/epush/Engine/updateMessageState.json").get(0).get("msgID"));
		// Only the tapped message is flagged read on the server; the first one stays unread.
		assertTrue(server.data.getJSONArray("messages").getJSONObject(1).getBoolean("read"));
		assertFalse(server.data.getJSONArray("messages").getJSONObject(0).getBoolean("read"));
		Intent detail = nextScreen();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The bean handed to the detail screen already has its read flag set.
		assertTrue(((PushMessageBean) detail.getSerializableExtra("PushMessage")).getRead());
	}

	/**
	 * Builds the detail's bean from the server's stored fields, leaving out the read flag, and
	 * opens the detail screen directly without going through the list.
	 */
	private Activity detail(int index) throws Exception {
		JSONObject m = server.data.getJSONArray("messages").getJSONObject(index);
		PushMessageBean pmb = new PushMessageBean();
		pmb.setMsgTitle(m.getString("msgTitle"));
		pmb.setMsgContent(m.getString("msgContent"));
		pmb.setCreateTime(m.getString("createTime"));
		pmb.setMsgCmd(m.getString("msgCmd"));
		pmb.setParam(m.getString("param"));
		return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("PushMessage", pmb));
	}

	@Test
	public void detailOffersReSignOnlyForItsCommand() throws Exception {
		// Message 0 shows its title, content and time and hides the re-sign button. Message 1
		// carries the command that shows the button.
		Activity plain = detail(0);
		assertTrue(AppRun.texts(plain).containsAll(java.util.Arrays.asList("保单生效通知", "您的客户张伟的保单已生效。", "2026-12-01 09:00:00")));
		assertEquals(View.GONE, plain.findViewById(R.id.resign_id).getVisibility());

		Activity resign = detail(1);
		// The click starts ReSign with the message's param and msgCmd, and the detail screen
		// finishes.
		resign.findViewById(R.id.resign_id).performClick();
		Intent opened = nextScreen();
		assertEquals(ReSign.class.getName(), opened.getComponent().getClassName());
		assertEquals("P2026002", opened.getStringExtra("param"));
		assertEquals("epolicyNew_CollectionSecondIndex", opened.getStringExtra("msgCmd"));
		assertTrue(resign.isFinishing());
	}

	@Test
	public void pushPluginRegistersTheDeviceAndUnsubscribes() throws Exception {
		Activity page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// Saving __token with a user name gives the registration both its token and its User
		// field.
		AppRun.exec(page, "UserDataOperation", "save", "[\"__token\",\"token-zhang\",\"zhangsan\"]");
		// Counting first picks out the request this call makes, even if earlier ones were already
		// recorded.
		int before = server.received("/mobile/push/init.json").size();
		AppRun.exec(page, "PushPlugin", "share", "[]");
		AppRun.settle(1500);
		java.util.Map<String, String> sent = server.received("/mobile/push/init.json").get(before);
		assertEquals("adr", sent.get("Channel"));
		// DecInfo is sent as JSON text, and it must contain a root field.
		assertTrue(new JSONObject(sent.get("DecInfo")).has("root"));
		assertEquals("0019++", sent.get("AppVer"));
		assertEquals("zhangsan", sent.get("User"));
		assertEquals("token-zhang", sent.get("__token"));
		// the registration's push host, port and topics are kept
		assertEquals(server.address(), page.getSharedPreferences("push", Context.MODE_PRIVATE).getString("push.host", null) + ":"
				+ page.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("push.port", -1));
		assertEquals("[\"zhangsan\"]", page.getSharedPreferences("push", Context.MODE_PRIVATE).getString("push.topics", null));

		// unsubTopic sets the host to an empty string and the port to 0 instead of removing them,
		// so the read defaults null and -1 never appear.
		AppRun.exec(page, "PushPlugin", "unsubTopic", "[]");
		assertEquals("", page.getSharedPreferences("push", Context.MODE_PRIVATE).getString("push.host", null));
		assertEquals(0, page.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("push.port", -1));
	}
}
