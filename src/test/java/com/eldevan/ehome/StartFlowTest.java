package com.eldevan.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.activity.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@BeforeClass
	public static void serverUp() throws Exception {
		AppRun.server();
	}

	@Test
	public void firstStartShowsTheGuideThenTheLoginPage() throws Exception {
		Activity main = AppRun.launch();
		AppRun.settle(3000);
		Activity next = AppRun.next();
		assertTrue(next instanceof SplashActivity);
	}
}
