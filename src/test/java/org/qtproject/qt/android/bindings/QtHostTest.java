/*
 * Checks MyQtActivity and MySplashScreenActivity under Robolectric: the splash hand-off,
 * lifecycle, network and capability reports, vibration, screen queries, and the share and TTS
 * intents. Each test launches through StartHost and keeps the controller to step MyQtActivity's
 * lifecycle. It empties QtNativeSide.calls, so the assertions see only what the test triggers.
 */
package org.qtproject.qt.android.bindings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import org.junit.Before;
import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class QtHostTest
{
	private ActivityController<MyQtActivity> main;

	@Before
	public void launch()
	{
		main = StartHost.launch();
		QtNativeSide.calls.clear();
	}

	@Test
	public void splashStartsMyQtActivityWithBackgroundAndKeepScreenOn()
	{
		assertEquals(main.get(), MyQtActivity.m_instance);
		assertNotNull(MyQtActivity.viewGroup.getBackground());
		// MyConstants turns DO_REQUIRE_KEEP_SCREEN_ON on, so the window flag bit must be set.
		assertTrue((main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void splashStartsMainOnceAndAlsoWithoutItsDrawableKeys() throws Exception
	{
		MySplashScreenActivity splash = Robolectric.buildActivity(MySplashScreenActivity.class).setup().get();
		// two frames drawn
		splash.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
		// A second frame must not start MyQtActivity again. After the one intent is taken, none is
		// left.
		splash.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
		StartHost.idle();
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		assertNull(shadowOf(splash).getNextStartedActivity());

		PackageManager pm = splash.getPackageManager();
		ActivityInfo info = pm.getActivityInfo(new ComponentName(splash, MySplashScreenActivity.class), PackageManager.GET_META_DATA);
		// An empty metaData bundle removes the splash's drawable keys. The splash built next must
		// still start MyQtActivity.
		info.metaData = new Bundle();
		shadowOf(pm).addOrUpdateActivity(info);
		splash = Robolectric.buildActivity(MySplashScreenActivity.class).setup().get();
		// No frame is dispatched this time, yet a started activity is expected.
		StartHost.idle();
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void stopIsHandedOnAsAStop()
	{
		List<String> seen = new ArrayList<>();
		main.get().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) { seen.add("paused"); }
			public void onActivityStopped(Activity activity) { seen.add("stopped"); }
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		// The stop must reach lifecycle listeners as stopped, right after paused, with nothing in
		// between.
		main.pause().stop();
		assertEquals("[paused, stopped]", seen.toString());
	}

	@Test
	public void pauseAfterAboutToQuitFinishesTheTask()
	{
		// A plain pause and resume must leave the activity running.
		main.pause().resume();
		assertFalse(main.get().isFinishing());
		MyQtActivity.aboutToQuit();
		main.pause();
		// The static flag is reset before asserting, so it does not carry into other tests.
		MyQtActivity.isAboutToQuit = false;
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void checkInternetConnectionReportsTheNetworkThenClearsPending() throws Exception
	{
		StartHost.perform("MyQtActivity.checkInternetConnection");
		// With no network capabilities set, InternetOn is reported false, followed by
		// checkIC_Pending false.
		assertEquals("[setAppProperty_Bool(InternetOn, false), setAppProperty_Bool(checkIC_Pending, false)]", QtNativeSide.calls.toString());

		ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		// Gives the active network the INTERNET capability.
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
		QtNativeSide.calls.clear();
		StartHost.perform("MyQtActivity.checkInternetConnection");
		// The expected value follows whether Robolectric has an active network: true only when
		// getActiveNetwork is non-null.
		assertEquals("setAppProperty_Bool(InternetOn, " + (cm.getActiveNetwork() != null) + ")", QtNativeSide.calls.get(0));
	}

	@Test
	public void checkCapabilitiesAndVibrationPatterns() throws Exception
	{
		StartHost.perform("MyQtActivity.checkCapabilities");
		// Expects the test to run at SDK 35, with haptics present.
		assertTrue(QtNativeSide.calls.contains("setAppProperty_Int(Android_SDK_INT, 35)"));
		assertTrue(QtNativeSide.calls.contains("setAppProperty_Bool(hasHaptic, true)"));

		Vibrator vibrator = (Vibrator) main.get().getSystemService(Context.VIBRATOR_SERVICE);
		MyQtActivity.vibrate("basic", 2);
		// "basic" at 2 gives a single 70 ms pattern.
		assertArrayEquals(new long[] { 70 }, shadowOf(vibrator).getPattern());
		MyQtActivity.vibrate("error", 1);
		// "error" gives the three-step pattern 150, 100, 50.
		assertArrayEquals(new long[] { 150, 100, 50 }, shadowOf(vibrator).getPattern());
		MyQtActivity.vibrate("basic", 4);
		// "basic" at 4 records no new pattern, so error's pattern is still the last one.
		assertArrayEquals(new long[] { 150, 100, 50 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void screenQueriesAndOrientation() throws Exception
	{
		StartHost.perform("MyQtActivity.computeInsets");
		// Only the left and top insets are reported, in that order, and both are 0 here.
		assertEquals("[setAppProperty_Int(insetLeft, 0), setAppProperty_Int(insetTop, 0)]", QtNativeSide.calls.toString());
		assertEquals(false, StartHost.perform("MyQtActivity.isTablet"));
		// Argument 0 requests landscape.
		StartHost.perform("MyQtActivity.setScreenOrientation 0");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.get().getRequestedOrientation());
		StartHost.perform("MyQtActivity.reportFullyDrawnFunc");
		StartHost.perform("MyQtActivity.hideAndroidSplashScreen");
		assertTrue(MyQtActivity.isFullyDrawn);
	}

	@Test
	public void shareAppAndTtsSettingsStartTheirIntents() throws Exception
	{
		StartHost.perform("MyQtActivity.shareApp link Subject Message");
		Intent chooser = shadowOf(main.get()).getNextStartedActivity();
		// The share arrives wrapped in a chooser. The inner ACTION_SEND carries the message
		// argument as its text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Message", send.getStringExtra(Intent.EXTRA_TEXT));

		StartHost.perform("MyQtActivity.openSettingsForTTS");
		// Opens the system TTS settings by their action.
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(main.get()).getNextStartedActivity().getAction());
	}
}
