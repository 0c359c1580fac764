/*
 * Drives the ad code through StartHost lines, as Qt would call it, and checks what reaches Qt's
 * natives, FairBid and analytics. Each test starts from a launched MyQtActivity on which consent
 * has been requested. The calls recorded during launch are emptied, so the assertions see only
 * what the test's own lines cause.
 */
package org.qtproject.qt.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fyber.FairBid;
import com.google.firebase.analytics.FirebaseAnalytics;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	@Before
	public void launchWithConsent() throws Exception
	{
		StartHost.launch();
		// Consent is granted here, so MyCMP has already started the ads before each test runs.
		StartHost.perform("MyQtActivity.requestPersonalizedAdsPermission");
		QtNativeSide.calls.clear();
	}

	@Test
	public void consentStartsAdsAndRevokeClearsIt() throws Exception
	{
		// Consent set doInitAds_ConsentGiven, and the ads were started through MyFyber.
		assertTrue(MyCMP.doInitAds_ConsentGiven);
		assertNotNull(MyFyber.m_instance);
		assertTrue(FairBid.hasStarted());
		StartHost.perform("MyQtActivity.revokePersonalizedAdsPermission");
		assertFalse(MyCMP.doInitAds_ConsentGiven);
	}

	@Test
	public void bannerSendsItsScaleAndLogsRevenue() throws Exception
	{
		StartHost.perform("MyQtActivity.requestBanner");
		StartHost.perform("MyQtActivity.showBannerAd true 0 0 100 50");
		// Showing the banner reports a width scale of 1.0, and hiding it reports 0.0.
		assertTrue(QtNativeSide.calls.toString(), QtNativeSide.calls.contains("setAppProperty_Float(onlineBanner_W_Scale, 1.0)"));
		assertTrue(MyFyber.wasFyberBannerReceived);
		// The banner impression is logged to analytics with its format.
		assertTrue(FirebaseAnalytics.getInstance(MyQtActivity.m_instance).events.stream().anyMatch(e -> e.startsWith("logEvent(ad_impression") && e.contains("ad_format=BANNER")));
		StartHost.perform("MyQtActivity.showBannerAd false 0 0 100 50");
		assertTrue(QtNativeSide.calls.contains("setAppProperty_Float(onlineBanner_W_Scale, 0.0)"));
	}

	@Test
	public void interstitialShowsThenLoadsAgain() throws Exception
	{
		StartHost.perform("MyQtActivity.updateQtAdStatus 2");
		// Status 2 reports exactly one call: the interstitial is available.
		assertEquals("[setAppProperty_Bool(adInterstitialAvailable, true)]", QtNativeSide.calls.toString());
		StartHost.perform("MyQtActivity.showInterstitial");
		// Availability goes false when the ad is shown and true again afterwards, in that order.
		assertTrue(QtNativeSide.calls.indexOf("setAppProperty_Bool(adInterstitialAvailable, false)") < QtNativeSide.calls.lastIndexOf("setAppProperty_Bool(adInterstitialAvailable, true)"));
		assertTrue(FirebaseAnalytics.getInstance(MyQtActivity.m_instance).events.stream().anyMatch(e -> e.contains("ad_format=INTERSTITIAL")));
	}

	@Test
	public void rewardedCompletionReachesQt() throws Exception
	{
		StartHost.perform("MyQtActivity.showRewarded");
		// With no rewarded ad requested, showing one completes nothing.
		assertFalse(QtNativeSide.calls.contains("setAdRewardedCompleted()"));
		StartHost.perform("MyQtActivity.requestRewarded");
		assertTrue(MyFyber.wasFyberRewardedReceived);
		StartHost.perform("MyQtActivity.showRewarded");
		assertTrue(QtNativeSide.calls.contains("setAdRewardedCompleted()"));
		// The received flag is cleared once the reward completes.
		assertFalse(MyFyber.wasFyberRewardedReceived);
	}

	@Test
	public void volumeBelowOneHundredthMutes() throws Exception
	{
		// 0.005 is below 0.01 and mutes the ads. 0.2 unmutes them.
		StartHost.perform("MyQtActivity.setAdVolume 0.005");
		assertTrue(FairBid.Settings.isMuted());
		StartHost.perform("MyQtActivity.setAdVolume 0.2");
		assertFalse(FairBid.Settings.isMuted());
	}
}
