/*
 * Holds the app's analytics client; MyQtActivity creates it in onCreate and MyFyber logs ad
 * revenue through it.
 */
package org.qtproject.qt.android.bindings;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyAnalytics
{
	public static MyAnalytics m_instance = null;
	public static FirebaseAnalytics mFirebaseAnalytics = null;

	public MyAnalytics(Context context)
	{
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		m_instance = this;
	}
}
