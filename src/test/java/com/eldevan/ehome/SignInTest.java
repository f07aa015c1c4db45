/*
 * Drives the location sign-in flow under Robolectric against the stub server. Each test starts the
 * server, stores a login token, fakes the device's network fix and geocoded street, opens the
 * sign-in screen and checks the screen it leads to. deviceAt must run before the sign-in screen
 * opens, because that screen locates itself when it starts. signIn then taps send, follows the
 * started intent into the result screen and lets that screen settle before anything is read.
 */
package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.eldevan.ehome.activity.baidusign.LocationFilter;
import com.eldevan.ehome.activity.baidusign.SignResult;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.model.SignPointBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Runs before every test, so each one starts with the server up and the first user's token
	 * stored; the site-less test overwrites that token afterwards.
	 */
	@Before
	public void loggedIn() throws Exception {
		AppRun.server();
		login("token-zhang");
	}

	private static void login(String token) {
		// Writes the token straight into the preferences file under __token, with commit so it is
		// on disk before any screen opens; a later call replaces the earlier token.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginUserData", Context.MODE_PRIVATE).edit().putString("__token", token).commit();
	}

	/** The device is at this point: its network location and the address the geocoder gives. */
	private static void deviceAt(double latitude, double longitude, String street) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, street);
		// The geocoder is reached by reflection through the application's location service and its
		// client field, so the shadow answers with this one address for whatever coordinates are
		// asked.
		Object client = org.robolectric.util.ReflectionHelpers.getField(MyApplication.getInstance().locationService, "client");
		Geocoder geocoder = org.robolectric.util.ReflectionHelpers.getField(client, "geocoder");
		shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The sign-in screen, located, with "send" tapped; returns the result screen. */
	private static Activity signIn(Activity filter) throws Exception {
		filter.findViewById(R.id.tv_more).performClick();
		// getNextStartedActivity pops the oldest started intent not yet taken, so this must be the
		// first start since the last read, and it has to be the result screen.
		Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SignResult.class.getName(), result.getComponent().getClassName());
		// Opening the started intent, rather than a fresh one for the class, keeps the extras the
		// sign-in screen attached, such as the signData the caller reads back.
		Activity screen = AppRun.open(result);
		AppRun.settle(1000);
		return screen;
	}

	@Test
	public void signPluginOpensTheSignInScreen() throws Exception {
		Activity page = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		// exec calls a plugin action through the login page's web bridge; the reply is expected to
		// echo the plugin and action names joined together.
		assertTrue(AppRun.exec(page, "SignPlugin", "goSign", "[]").contains("SignPlugingoSign"));
		org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		// The plugin opens the sign-in screen for a result, under request code 1100.
		assertEquals(1100, opened.requestCode);
		assertEquals(LocationFilter.class.getName(), opened.intent.getComponent().getClassName());
	}

	@Test
	public void locatedInsideTheRangeTheSignInSucceeds() throws Exception {
		deviceAt(39.9225, 116.4433, "北京市朝阳区工体北路8号");
		Activity filter = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LocationFilter.class));
		AppRun.settle(1000);
		assertEquals("发送", text(filter, R.id.tv_more));
		assertEquals("北京市朝阳区工体北路8号", text(filter, R.id.speed));
		// The first overlay on the map is the device's marker, which must sit at the faked
		// latitude.
		MarkerOptions marker = (MarkerOptions) ((MapView) filter.findViewById(R.id.bmapView)).getMap().getOverlays().get(0);
		assertEquals(39.9225, marker.getPosition().latitude, 1e-9);

		Activity result = signIn(filter);
		SignPointBean sent = (SignPointBean) result.getIntent().getSerializableExtra("signData");
		// The distance sent with the sign data must be 70.6 within a tolerance of 1.0, so any
		// value from 69.6 to 71.6 passes.
		assertEquals(70.6, Double.parseDouble(sent.getDistance()), 1.0);
		assertEquals("张三", text(result, R.id.tv_name));
		assertEquals("签到成功", text(result, R.id.tv_message));
		assertEquals("北京朝阳职场", text(result, R.id.tv_zcname));
		assertEquals("北京市朝阳区工体北路8号", text(result, R.id.tv_address));
		// getCreatedFromResId gives the drawable resource the icon was built from, which tells the
		// success icon apart from the fail icon.
		assertEquals(R.drawable.signsuccess, shadowOf(((ImageView) result.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void locatedOutsideTheRangeTheSignInFails() throws Exception {
		// This point lies 0.0275 degrees of latitude north of the in-range point, roughly 3 km,
		// and the sign-in is expected to fail from here.
		deviceAt(39.9500, 116.4433, "北京市东城区");
		Activity filter = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LocationFilter.class));
		AppRun.settle(1000);
		Activity result = signIn(filter);
		assertEquals("不在签到范围内", text(result, R.id.tv_message));
		assertEquals(R.drawable.signfail, shadowOf(((ImageView) result.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anAgentWithoutASiteIsTold() throws Exception {
		// Replaces the token stored by loggedIn, so the screen opens for a second user, for whom a
		// reason dialog is expected instead of a map result.
		login("token-li");
		deviceAt(39.9225, 116.4433, "北京市朝阳区");
		AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LocationFilter.class));
		AppRun.settle(1000);
		// No result screen is opened here; the reason appears in the txt_reason view of the latest
		// dialog.
		assertEquals("未配置签到职场", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_reason)).getText().toString());
	}
}
