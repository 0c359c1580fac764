/*
 * Asks the consent platform for the user's ad consent. Once consent lets ads be requested,
 * doInitAds_ConsentGiven is set and the ads are started through MyFyber.initAds.
 */
package org.qtproject.qt.android.bindings;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class MyCMP
{
	public static boolean doInitAds_ConsentGiven = false;

	public static void getConsent()
	{
		ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(MyQtActivity.m_instance);
		consentInformation.requestConsentInfoUpdate(MyQtActivity.m_instance, new ConsentRequestParameters.Builder().build(),
			() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(MyQtActivity.m_instance, formError -> {
				if (formError != null) Log.d("FreeCell Solitaire Mobile: Android", "MyCMP consent form: " + formError.getMessage());
				if (consentInformation.canRequestAds() && !doInitAds_ConsentGiven)
				{
					doInitAds_ConsentGiven = true;
					MyFyber.initAds();
				}
			}),
			requestError -> Log.d("FreeCell Solitaire Mobile: Android", "MyCMP consent update: " + requestError.getMessage()));
	}

	public static void revokeConsent()
	{
		UserMessagingPlatform.getConsentInformation(MyQtActivity.m_instance).reset();
	}
}
