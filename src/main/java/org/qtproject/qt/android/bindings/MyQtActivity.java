/*
 * Hosts the Qt app on Android and connects it to platform services. Its static methods use the
 * shared m_instance, which the constructor sets, and most of them post work to the UI thread. They
 * report results to native code through the setAppProperty_* natives, using named keys such as
 * "InternetOn" or "insetLeft". The lifecycle overrides forward pause, resume, stop and destroy to
 * MyFyber, MyGoogleInApp and MyGooglePlayGameServices. After aboutToQuit, the next onPause
 * finishes the task and kills the process. The window background is set from the splash drawable
 * that matches the current orientation.
 */
package org.qtproject.qt.android.bindings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.view.WindowCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class MyQtActivity extends QtActivity
{
	/**
	 * Set by the constructor. Every static method dereferences it, so the activity must have been
	 * constructed before any of them is called.
	 */
	public static MyQtActivity m_instance;
	public MyQtActivity() { m_instance = this; }

	public static Bundle mySavedInstanceState;

	/**
	 * Bound to the main looper, so the runnables it posts always run on the UI thread.
	 */
	private final static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the last value passed to setAdVolume and starts at 0.5.
	 */
	public static float myVolume = 0.5f;
	
	/**
	 * Latched by requestBanner, so MyFyber.requestFyberBanner runs at most once per process.
	 */
	public static boolean wasBannerRequested = false;
	public static ViewGroup viewGroup = null;
	/**
	 * Guards reportFullyDrawnFunc so that reportFullyDrawn is called at most once.
	 */
	public static boolean isFullyDrawn = false;
	/**
	 * Set only by aboutToQuit and read in onPause.
	 */
	public static boolean isAboutToQuit = false;

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		Log.d("FreeCell Solitaire Mobile: Android", "............................ onConfigurationChanged");
		// Reapplies the background because the orientation may have changed, and each orientation
		// has its own drawable.
		setMyBackgroundTheme();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        new MyAnalytics(this);

		Log.d("FreeCell Solitaire Mobile: Android", "............................ onCreate");
		// Keeps the bundle in a static field; it is null on a first launch.
		mySavedInstanceState = savedInstanceState;
        
		setMyBackgroundTheme();
	}
	
	public void setMyBackgroundTheme()
	{
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				try
				{
					ActivityInfo ai = m_instance.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
					// Picks the portrait or landscape resource id from the activity meta-data
					// according to MyFyber.isPortrait(). A missing key makes Bundle.getInt return
					// 0. Null meta-data throws, and the catch below handles it.
					int splashDrawableId = MyFyber.isPortrait() ? ai.metaData.getInt("android.app.splash_screen_drawable_portrait") : (ai.metaData.getInt("android.app.splash_screen_drawable_landscape"));
					
					View rootView = m_instance.getWindow().getDecorView().getRootView();
					if (rootView instanceof ViewGroup)
					{
						viewGroup = (ViewGroup)rootView;
						viewGroup.setBackgroundResource(splashDrawableId);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.d("FreeCell Solitaire Mobile: Android", "............................ OnSaveInstanceState");
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		View view = super.onCreateView(name, context, attrs);
		// Adds the keep-screen-on flag to the window only when
		// MyConstants.DO_REQUIRE_KEEP_SCREEN_ON is set.
		if (MyConstants.DO_REQUIRE_KEEP_SCREEN_ON)
		{
			m_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		return view;
	}

	@Override
	public void onStop()
	{
		Log.d("FreeCell Solitaire Mobile: Android", "............................ Stop");
		super.onStop();

		MyFyber.onStop();
	}

	@Override
    public void onDestroy()
	{
		Log.d("FreeCell Solitaire Mobile: Android", "............................ Destroy " + android.os.Build.VERSION.SDK_INT);

		// Each service is torn down only if its static instance exists.
		if (MyGooglePlayGameServices.m_instance != null)
		{
			MyGooglePlayGameServices.onStop();
		}
		
		if (MyFyber.m_instance != null)
		{
			MyFyber.aboutToQuit();
		}

		if (MyGoogleInApp.m_instance != null)
		{
			MyGoogleInApp.billingDataSource.destroy();
		}

		// Terminates the whole process, including the native Qt side, as part of destroy.
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				Log.d("FreeCell Solitaire Mobile: Android", "MyQtActivity.onDestroy() - DONE ");
		        android.os.Process.killProcess(android.os.Process.myPid());
			} 
		});

        super.onDestroy();
    }
	
	/**
	 * Starts quitting: it lets MyFyber react first and marks the next onPause to finish the task
	 * and kill the process.
	 */
	public static void aboutToQuit()
	{
		isAboutToQuit = true;

		Log.d("FreeCell Solitaire Mobile: Android", "............................ aboutToQuit");
		
		MyFyber.aboutToQuit();
	}

	@Override
	public void onPause()
	{
		Log.d("FreeCell Solitaire Mobile: Android", "............................ Pause");
		super.onPause();
		
		MyFyber.onPause();

		// Runs only after aboutToQuit. It removes the task, then kills the process 4000 ms later
		// through the main-looper handler.
		if (isAboutToQuit == true)
		{
			Log.d("FreeCell Solitaire Mobile: Android", "............................ Pause(isAboutToQuit)");
			finishAndRemoveTask();

			handler.postDelayed(new Runnable()
			{
				public void run()
				{
			        android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 4000);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("FreeCell Solitaire Mobile: Android", "............................ Resume");
		// Billing is refreshed and resumed only once MyGoogleInApp has an instance.
		if (MyGoogleInApp.m_instance != null)
		{
			MyGoogleInApp.refreshBillingDataSource();
			MyGoogleInApp.billingDataSource.resume();
		}

		MyFyber.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("FreeCell Solitaire Mobile: Android", "............................ ActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets "InternetOn" to false when there is no active network; otherwise it sets it to whether
	 * that network has NET_CAPABILITY_INTERNET. In every branch, including failure,
	 * "checkIC_Pending" is cleared after "InternetOn" has been set.
	 */
	public static void checkInternetConnection()
	{
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				try
				{
					ConnectivityManager myConnectivityManager = (ConnectivityManager)m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
					Network nw = myConnectivityManager.getActiveNetwork();
					if (nw == null)
					{
						setAppProperty_Bool("InternetOn", false);
					}
					else
					{
						NetworkCapabilities actNw = myConnectivityManager.getNetworkCapabilities(nw);
						setAppProperty_Bool("InternetOn", actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
					}
				}
				catch (Throwable e)
				{
					// assume online when the check itself fails
					setAppProperty_Bool("InternetOn", true);
					Log.d("FreeCell Solitaire Mobile: Android", "- Failed to checkInternetConnection ", e);
				}
				setAppProperty_Bool("checkIC_Pending", false);
			}
		});
	}
    
    /**
     * These native methods are implemented on the Qt side. Values are passed as key/value pairs,
     * and the keys are plain strings shared with that code.
     */
    public static native void setAppProperty_Int(String key, int value);
	public static native void setAppProperty_Bool(String key, boolean value);
	public static native void setAppProperty_Float(String key, float value);
	public static native void setAdRewardedCompleted();
	public static native void setAdBannerClicked();
	public static native void setShowOkDialogFor(String title, String description, String key_to_handle_future_result);

	/**
	 * Patterns match by exact string. For "basic", size 1, 2 or 3 gives 40, 70 or 150 ms at
	 * amplitude 6, 8 or 10; any other size, or an unknown pattern, does nothing. Each call first
	 * re-runs prepareForVibrate.
	 */
	public static void vibrate(String pattern, int size)
	{
		prepareForVibrate();
		if (isPreparedForVibrate)
		{
			try
			{
				if (pattern.compareTo("basic") == 0) {
					// A repeat index of -1 plays the waveform once.
					if (size == 1) mVibrator.vibrate(VibrationEffect.createWaveform(new long[] { 40 }, new int[] { 6 }, -1));
					if (size == 2) mVibrator.vibrate(VibrationEffect.createWaveform(new long[] { 70 }, new int[] { 8 }, -1));
					if (size == 3) mVibrator.vibrate(VibrationEffect.createWaveform(new long[] { 150 }, new int[] { 10 }, -1));
				}
				
				if (pattern.compareTo("select") == 0) {
					mVibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
				}
				
				if (pattern.compareTo("success") == 0) {
					// The three segments are 50 ms at amplitude 10, 100 ms silent at amplitude 0,
					// then 150 ms at amplitude 6. "error" reverses both the timings and the
					// amplitudes.
					mVibrator.vibrate(VibrationEffect.createWaveform(new long[] { 50, 100, 150 }, new int[] { 10, 0, 6 }, -1));
				}
				
				if (pattern.compareTo("error") == 0) {
					mVibrator.vibrate(VibrationEffect.createWaveform(new long[] { 150, 100, 50 }, new int[] { 6, 0, 10 }, -1));
				}
				
				if (pattern.compareTo("warning") == 0) {
					mVibrator.vibrate(VibrationEffect.createWaveform(new long[] { 100, 100, 100 }, new int[] { 10, 0, 6 }, -1));
				}
			}
			catch (Exception e)
			{
				Log.d("FreeCell Solitaire Mobile: Android", "............................ vibrate FAILED ");
			}
		}
	}

	static Vibrator mVibrator = null;
	/**
	 * Once this is true, nothing shown here resets it.
	 */
	private static boolean isPreparedForVibrate = false;
	
	/**
	 * Fetches the vibrator on every call, and marks vibration as prepared only when the device
	 * reports that it has a vibrator.
	 */
	public static void prepareForVibrate()
	{
		mVibrator = (Vibrator)m_instance.getSystemService(Context.VIBRATOR_SERVICE);
		if (mVibrator.hasVibrator())
		{
			isPreparedForVibrate = true;
		}
	}
	public static void requestRewarded()
	{
		Log.d("FreeCell Solitaire Mobile: Android", "requestRewarded -> MyQtActivity");
		// A rewarded ad is requested only while none has been received.
		if (MyFyber.wasFyberRewardedReceived == false)
			MyFyber.requestFyberRewarded();
	}
	public static void requestBanner()
	{
		if (wasBannerRequested == false)
			MyFyber.requestFyberBanner();
		wasBannerRequested = true;
	}
	public static void showBannerAd(boolean enabled, float left, float top, float width, float height)
	{
		MyFyber.showFyberBannerAd(enabled, left, top, width, height);
	}
	public static void showInterstitial()
	{
		// Shows the ad only when MyFyber has already received one; otherwise the call does
		// nothing.
		if (MyFyber.wasFyberInterstitialReceived == true)
			MyFyber.showFyberInterstitial();
	}
	public static void showRewarded()
	{
		if (MyFyber.wasFyberRewardedReceived == true)
			MyFyber.showFyberRewarded();
	}

	public static void setAdVolume(float volume)
	{
		myVolume = volume;
		MyFyber.setFyberAdVolume(volume);
	}

	public static void updateQtAdStatus(int adType)
	{
		// adType 0 updates every ad kind; 1 banner, 2 interstitial, 3 rewarded
		m_instance.runOnUiThread(new Runnable() {
			public void run() {
				// Does nothing while MyFyber has no instance, so the native flags keep their
				// previous values.
				if (MyFyber.m_instance != null && MyQtActivity.m_instance != null)
				{
					if (adType == 0 || adType == 1) setAppProperty_Bool("adBannerAvailable", MyFyber.wasFyberBannerReceived);
					if (adType == 0 || adType == 2) setAppProperty_Bool("adInterstitialAvailable", MyFyber.wasFyberInterstitialReceived);
					if (adType == 0 || adType == 3) setAppProperty_Bool("adRewardedAvailable", MyFyber.wasFyberRewardedReceived);
				}
			}
		});
	}

	public static void revokePersonalizedAdsPermission()
	{
		MyFyber.revokePersonalizedAdsPermission();
		// When consent checking is enabled, this also revokes the stored consent and clears
		// doInitAds_ConsentGiven.
		if (MyConstants.DO_CHECK_FOR_CONSENT)
		{
			MyCMP.revokeConsent();
			MyCMP.doInitAds_ConsentGiven = false;
		}
	}

	public static void requestPersonalizedAdsPermission()
	{ 
		MyFyber.requestPersonalizedAdsPermission();
		// Asks for consent only when checking is enabled and consent has not already been given.
		if (MyConstants.DO_CHECK_FOR_CONSENT && MyCMP.doInitAds_ConsentGiven == false)
		{
			MyCMP.getConsent();
		}
	}

	/**
	 * Below API 30 it uses the cutout's safe insets, and only when the cutout has bounding rects.
	 * From API 30 on it combines the navigation-bar and cutout insets, ignoring visibility, so
	 * hidden bars still count. Values are pixels and default to 0.
	 */
	public static void computeInsets()
	{
	
		int insetLeft = 0;
		int insetTop = 0;

		WindowManager wm = m_instance.getWindowManager();
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
		{
			try
			{
				DisplayCutout cutout = wm.getDefaultDisplay().getCutout();
				if (cutout != null && cutout.getBoundingRects().size() > 0)
				{
					insetLeft = cutout.getSafeInsetLeft();
					insetTop = cutout.getSafeInsetTop();
				}
			}
			catch (Throwable e)
			{
				Log.d("FreeCell Solitaire Mobile: Android", "- Failed to getCutout");
			}
		}
		else
		{		
			m_instance.getDisplay();
			WindowMetrics metrics = wm.getCurrentWindowMetrics();
			WindowInsets insets = metrics.getWindowInsets();
			Insets insetsObject = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());

			insetLeft = insetsObject.left;
			insetTop = insetsObject.top;
		}

		setAppProperty_Int("insetLeft", insetLeft);
		setAppProperty_Int("insetTop", insetTop);
	}
	
	public static void reportFullyDrawnFunc()
	{
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				if (!isFullyDrawn)
				{
					Log.d("FreeCell Solitaire Mobile: Android", "............................ reportFullyDrawnFunc");
					m_instance.reportFullyDrawn();
					isFullyDrawn = true;
				}
			}
		});
	}

	/**
	 * The value goes straight to setRequestedOrientation, so it must be an
	 * ActivityInfo.SCREEN_ORIENTATION_* constant.
	 */
	public static void setScreenOrientation(int orient)
	{
		Log.d("FreeCell Solitaire Mobile: Android", "............................ setScreenOrientation");
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				m_instance.setRequestedOrientation(orient);
			}
		});
	}

	/**
	 * Only logs; it does nothing else.
	 */
	public static void hideAndroidSplashScreen()
	{
		Log.d("FreeCell Solitaire Mobile: Android", "............................ hideAndroidSplashScreen " + android.os.Build.VERSION.SDK_INT);
	}
	
	public static boolean isTablet()
	{
		// screen diagonal in inches
		try
		{
			DisplayMetrics metrics = m_instance.getResources().getDisplayMetrics();
			float pixelsX = metrics.widthPixels / metrics.xdpi;
			float pixelsY = metrics.heightPixels / metrics.ydpi;
			// For example, 1080x2340 pixels at 400 dpi gives 2.7 and 5.85 inches; the square root
			// of 41.51 is about 6.44, so the device is not a tablet.
			double screenSize = Math.sqrt(Math.pow(pixelsX, 2) + Math.pow(pixelsY, 2));
			Log.d("FreeCell Solitaire Mobile: Android", "{ screenSize:" + screenSize + " }");

			// Any diagonal of 6.8 inches or more counts as a tablet. Failure returns false.
			return (screenSize >= 6.8);
		} 
		catch(Throwable e)
		{
			Log.d("FreeCell Solitaire Mobile: Android", "- Failed to compute screen size ", e);
		}
		return false; 
	}
	
	public static void askReview()
	{
		// request the in-app review flow and handle the result on the UI thread
		ReviewManager reviewManager = ReviewManagerFactory.create(m_instance);
		reviewManager.requestReviewFlow().addOnCompleteListener(request -> m_instance.runOnUiThread(new ReviewFlowLauncher(request, reviewManager)));
	}

	/**
	 * The in-app review step that askReview posts once the review request completes: a
	 * successful request launches the review flow, a failed one is logged.
	 */
	private static class ReviewFlowLauncher implements Runnable
	{
		private final Task<ReviewInfo> request;
		private final ReviewManager reviewManager;

		ReviewFlowLauncher(Task<ReviewInfo> request, ReviewManager reviewManager)
		{
			this.request = request;
			this.reviewManager = reviewManager;
		}

		public void run()
		{
			if (request.isSuccessful())
			{
				reviewManager.launchReviewFlow(m_instance, request.getResult());
			}
			else
			{
				Log.d("FreeCell Solitaire Mobile: Android", "- Failed to request review ", request.getException());
			}
		}
	}

	public static void checkCapabilities() 
	{
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				// Sets "hasHaptic" only to true here; it is never set to false.
				setAppProperty_Int("Android_SDK_INT", Build.VERSION.SDK_INT);
				mVibrator = (Vibrator)m_instance.getSystemService(Context.VIBRATOR_SERVICE);
				if (mVibrator != null && mVibrator.hasVibrator()) {
					setAppProperty_Bool("hasHaptic", true);
				}
			}
		});
	}

	public static void shareApp(String theLink, String theSubject, String theMessage)
	{
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, theSubject);
				intent.putExtra(Intent.EXTRA_TEXT, theMessage);
				intent.setType("text/plain");
				// Wraps the send intent in a system chooser that has no title.
				Intent shareIntent = Intent.createChooser(intent, null);
				m_instance.startActivity(shareIntent);
			}
		});
	}
	
	public static void openSettingsForTTS()
	{
		m_instance.runOnUiThread(new Runnable() {
			public void run()
			{
				try
				{
					Intent intent = new Intent();
					intent.setAction("com.android.settings.TTS_SETTINGS");
					// Starts settings in a new task. A failure, such as no handler for the action,
					// is only logged.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_instance.startActivity(intent);
				}
				catch(Throwable e)
				{
					Log.d("FreeCell Solitaire Mobile: Android", "- Failed to openSettingsForTTS");
				}
			}
		});
	}
}
