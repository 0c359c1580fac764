/*
 * Shows a full-screen splash image taken from the activity meta-data, then starts MyQtActivity and
 * finishes itself. onCreate picks the portrait or landscape key by comparing display height and
 * width, and falls back to the generic key. A draw listener on the window calls startMain on the
 * first frame, which waits 40 ms on the main looper before starting the Qt activity. If neither key
 * exists, or reading the meta-data or the drawable throws, it calls startMain directly.
 */
package org.qtproject.qt.android.bindings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class MySplashScreenActivity extends Activity
{
	private static final Handler handler = new Handler(Looper.getMainLooper());
	public static MySplashScreenActivity m_instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_instance = this;
		
		try
		{
			ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics dMetrics = new DisplayMetrics();
			display.getMetrics(dMetrics);
			// A square display counts as landscape.
			boolean isPortrait = dMetrics.heightPixels > dMetrics.widthPixels;

			String splashKey = isPortrait ? "android.app.splash_screen_drawable_portrait" : "android.app.splash_screen_drawable_landscape";
			if (!ai.metaData.containsKey(splashKey)) {
				splashKey = "android.app.splash_screen_drawable";
			}
		
			// The drawable is shown only when the chosen key, or the generic fallback key, exists.
			if (ai.metaData.containsKey(splashKey)) {
				int splashDrawableId = ai.metaData.getInt(splashKey);

				ImageView m_splashScreen = new ImageView(m_instance);
				Drawable bg = getResources().getDrawable(splashDrawableId, getTheme());

				m_splashScreen.setImageDrawable(bg);
				// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
				m_splashScreen.setScaleType(ImageView.ScaleType.FIT_XY);
				m_splashScreen.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				m_instance.setContentView(m_splashScreen);
				Log.d("FreeCell Solitaire Mobile: Android", "m_splashScreen created and set!");

				// start the main activity once the splash image has been drawn
				m_instance.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
					// Set on the first frame, so later frames do not start the main activity again.
					private boolean isMainStarted = false;

					public void onDraw()
					{
						Log.d("FreeCell Solitaire Mobile: Android", "onDraw");
						if (!isMainStarted) { isMainStarted = true; m_instance.startMain(); }
					}
				});
			}
			else
			{
				m_instance.startMain();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("FreeCell Solitaire Mobile: Android", "m_splashScreen NOT created and set!");
			m_instance.startMain();
		}
	}

	public void startMain()
	{
		// The 40 ms delay on the main-looper handler lets the splash frame reach the screen before
		// the switch.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent(MySplashScreenActivity.this, MyQtActivity.class);
				// CLEAR_TOP removes any activities above an existing MyQtActivity, and
				// NO_ANIMATION suppresses the transition.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish(); 
			}
		}, 40); 
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The finished splash is not kept reachable through the static field.
		if (m_instance == this) { m_instance = null; }
	}
}
