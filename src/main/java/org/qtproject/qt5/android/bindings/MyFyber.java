/*
 * Connects the Qt Android activity to the FairBid ad SDK for interstitial, rewarded and banner
 * ads, and runs all SDK and view work on the UI thread through MyQtActivity.m_instance. initAds
 * creates the single instance once consent allows it. The constructor reads the display metrics,
 * sets consent, starts the SDK with auto-requesting turned off, creates the interstitial and, if
 * one was asked for, the banner. Each format follows the same path: register a listener, request
 * an ad, let the listener set a was...Received flag and call updateQtAdStatus with a format code
 * (1 banner, 2 interstitial, 3 rewarded), then show the ad only when the SDK reports it is
 * available. Banner placement lives in static rectangle fields, which showFyberBannerAd stores and
 * positionFyberBannerAd applies as scale and translation on a FrameLayout attached to the decor
 * view.
 */
package org.qtproject.qt5.android.bindings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.Banner;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.banner.BannerOptions;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.fairbid.user.UserInfo;

public class MyFyber {
	/**
	 * Overwritten from the impression data each time a banner is displayed; this file only stores
	 * it.
	 */
	public static String bannerRenderingSdk = "";
	/**
	 * Ad width and height in pixels, derived in setUpMetrics; they stay 320x50 until that runs.
	 */
	public static int finalAdWidth = 320;
	public static int finalAdHeight = 50;
	/**
	 * True when the long side divided by the short side exceeds 16:9; for example 2400/1080 = 2.22
	 * > 1.78.
	 */
	public static boolean isDeviceWithRoundedCorners = false;
	/**
	 * Replaced on every setUpMetrics call, so readers such as positionFyberBannerAd see the
	 * current orientation.
	 */
	public static DisplayMetrics outMetrics;
	public static Display display;
	/**
	 * Caps interstitial reloads after onUnavailable; the counter resets on onAvailable.
	 */
	private static int allowedRetries = 3;

	/**
	 * Decor root that hosts bannerView, set in createAdBanner only when the root is a ViewGroup,
	 * so every add or remove checks it for null.
	 */
	private static ViewGroup viewGroup;

	/**
	 * Null until the format is created; showFyberInterstitial and requestFyberRewarded branch on
	 * this.
	 */
	private static RewardedListener fyberRewardedAdListener;
	private static InterstitialListener fyberInterstitialListener;
	/**
	 * The interstitial counter also scales the retry delay, so retry n waits n minutes.
	 */
	private static int mInterstitialAdRetries = 0;
	private static int mRewardedAdRetries = 0;
	private static int mBannerViewRetries = 0;
	/**
	 * Availability flags that Qt reads through the status updates; each new request clears its
	 * flag.
	 */
	public static boolean wasFyberRewardedReceived = false;
	public static boolean wasFyberInterstitialReceived = false;
	public static boolean wasFyberBannerReceived = false;

	/**
	 * Set as the last step of the constructor's UI-thread work, so it turns true only after the
	 * SDK start has been issued.
	 */
	public static boolean wasFyberInitialized = false;
	public static FrameLayout bannerView;

	/**
	 * False until the first banner load; the first onLoad attaches the view, and later loads only
	 * re-position it.
	 */
	private static boolean wasAdBannerAddedToLayout = false;
	/**
	 * Last requested banner visibility and rectangle in pixels; the defaults -320,-50 place the
	 * 320x50 box just outside the top-left corner.
	 */
	private static boolean doShowBannerAd = false;
	private static float bannerX = -320;
	private static float bannerY = -50;
	private static float bannerWidth = 320;
	private static float bannerHeight = 50;
	/**
	 * Any level below 0.01 mutes ads.
	 */
	public static float myVolume = 0.5f;

	/**
	 * Created at most once by initAds; creating it starts the SDK.
	 */
	public static MyFyber m_instance;

	/**
	 * When consent checking is on and consent is missing, asks MyCMP for it. The flag is read
	 * again afterwards, so the instance is created in this call only if consent is true by then;
	 * otherwise a later call must create it.
	 */
	public static void initAds() {
		if (MyConstants.DO_CHECK_FOR_CONSENT && !MyCMP.doInitAds_ConsentGiven) {
			MyCMP.getConsent();
		}
		if (!MyConstants.DO_CHECK_FOR_CONSENT || MyCMP.doInitAds_ConsentGiven) {
			if (m_instance == null) {
				m_instance = new MyFyber();
			}
		}
	}

	public static boolean isPortrait() {
		// Metrics are recomputed on every call; a square display counts as landscape.
		MyFyber.setUpMetrics();
		if (outMetrics.heightPixels > outMetrics.widthPixels) {
			return true;
		}
		return false;
	}

	public static void setUpMetrics() {
		display = MyQtActivity.m_instance.getWindowManager().getDefaultDisplay();
		outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// The short side is used whatever the orientation, so portrait and landscape give the same
		// ad size.
		int deviceWidth = Math.min(outMetrics.widthPixels, outMetrics.heightPixels) ;

		float deviceAspectRatio = Math.max(outMetrics.widthPixels, outMetrics.heightPixels) * 1.0f / Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
		float originalAspectRatio = 16.0f/9.0f;
		isDeviceWithRoundedCorners = deviceAspectRatio > originalAspectRatio;

		// Example: a 1080x2400 phone gives width 1080 and factor 300/1920 = 0.15625, so height =
		// (int)168.75 = 168. A 1600x2560 tablet gives 1600 * 0.125 = 200. A 240x320 screen gives
		// width max(320, 240) = 320 and height 50.
		finalAdWidth = Math.max(320, deviceWidth);
		float bannerSize = MyQtActivity.isTablet() ? 0.125f : 300.0f/1920.0f;
		finalAdHeight = Math.max(50, (int) (finalAdWidth * 1.0f * bannerSize));
	}

	public MyFyber() {

		// All of this runs on the UI thread, so the constructor returns before the SDK starts.
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {

				setUpMetrics();

				// We are already on the UI thread here, where Activity.runOnUiThread runs the
				// action at once, so consent is applied before FairBid.start.
				MyFyber.setConsent(true);

				// Create the listener if using ads requests
				final MediationStartedListener mediationStartedListener = new MediationStartedListener() {
					@Override
					public void onNetworkStarted(MediatedNetwork network) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onNetworkStarted (%s,%s)", network.getName(), network.getVersion()));
					}

					@Override
					public void onNetworkFailedToStart(MediatedNetwork network, String reason) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onNetworkFailedToStart (%s,%s,%s)", network.getName(), network.getVersion(), reason));
					}
				};

				// The stored volume is applied before start, so the first ads already respect it.
				FairBid.Settings.setMuted(myVolume < 0.01f);
				// With auto-requesting turned off, every ad must be requested explicitly through
				// loadInterstitial, loadRewarded or Banner.show.
				FairBid.configureForAppId("YOUR_FYBER_APP_ID")
						.enableLogs()
						.disableAutoRequesting()
						.withMediationStartedListener(mediationStartedListener)
						.start(MyQtActivity.m_instance);

				MyFyber.createInterstitial();

				// The banner is created here only if Qt asked for it earlier; otherwise
				// requestFyberBanner creates it after initialization.
				if (MyQtActivity.wasBannerRequested) {
					MyFyber.createAdBanner();
				}

				// Set last, so requestFyberBanner cannot create a banner before the SDK start
				// call.
				wasFyberInitialized = true;
			}
		});
	}

	public static void revokePersonalizedAdsPermission() {
		MyFyber.setConsent(false);
	}

	/**
	 * Applies the same value to GDPR and LGPD consent; any throwable is logged and swallowed, so a
	 * consent failure does not end the app.
	 */
	public static void setConsent(final boolean allowConsent) {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (allowConsent) {
						UserInfo.setGdprConsent(true, MyQtActivity.m_instance);
						UserInfo.setLgpdConsent(true, MyQtActivity.m_instance);
					} else {
						UserInfo.setGdprConsent(false, MyQtActivity.m_instance);
						UserInfo.setLgpdConsent(false, MyQtActivity.m_instance);
					}
				} catch (Throwable e) {
					Log.d("FreeCell Solitaire Mobile: Android", "setConsent(" + allowConsent + ") failed", e);
				}
			}
		});
	}

	/**
	 * Reports a paid impression to Firebase as ad_impression with net payout and currency; it
	 * returns early when analytics is not set up.
	 */
	public void adRevenuePaid(ImpressionData impressionData) {
		String[] placementTypes = {"BANNER", "INTERSTITIAL", "REWARDED"};
		Log.d("FreeCell Solitaire Mobile: Android", "adRevenuePaid " + impressionData.toString());

		if (MyAnalytics.m_instance == null) {
			return;
		}
		if (MyAnalytics.mFirebaseAnalytics == null) {
			return;
		}


		Bundle bundle = new Bundle();
		bundle.putString("ad_platform", "Fyber_FairBid");
		bundle.putString("ad_source", impressionData.getDemandSource());
		// The SDK's internal placement code is used directly as an array index, so the order of
		// placementTypes must match those codes.
		bundle.putString("ad_format", placementTypes[impressionData.getPlacementType().getInternalCode()]);
		bundle.putString("ad_unit_name", impressionData.getNetworkInstanceId());
		bundle.putDouble("value", impressionData.getNetPayout());
		bundle.putString("currency", impressionData.getCurrency());
		MyAnalytics.mFirebaseAnalytics.logEvent("ad_impression", bundle);
	}


	/************************* INTERSTITIAL ************************/

	public static void createInterstitial() {
		// The listener is registered before the first request in the same runnable, so the first
		// onAvailable or onUnavailable is delivered to it.
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {

				fyberInterstitialListener = new InterstitialListener() {
					public void onAvailable(String placementId) {
						Log.d("FreeCell Solitaire Mobile: Android", "onAvailable -> Fyber Interstitial");
						mInterstitialAdRetries = 0;
						wasFyberInterstitialReceived = true;
						MyQtActivity.updateQtAdStatus(2);
					}

					public void onUnavailable(String placementId) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onUnavailable -> Fyber  Interstitial"));
						wasFyberInterstitialReceived = false;
						MyQtActivity.updateQtAdStatus(2);

						// Backoff: the first failure waits 60 s, the second 120 s, the third 180
						// s; the fourth exceeds allowedRetries and stops retrying.
						mInterstitialAdRetries++;
						if (mInterstitialAdRetries > allowedRetries) {
							return;
						}
						// The tick interval is 5 s shorter than the total, so only onFinish does
						// any work.
						new CountDownTimer(mInterstitialAdRetries * 60 * 1000, mInterstitialAdRetries * 60 * 1000 - 5000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								loadInterstitial();
							}
						}.start();
					}

					public void onRequestStart(String placementId, String requestId) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber  Interstitial", placementId, requestId));
					}

					// A failed show restores Qt focus and requests a replacement ad.
					public void onShowFailure(String placementId, ImpressionData impressionData) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onShowFailure (%s) -> Fyber  Interstitial", impressionData.getJsonString()));
						MyQtActivity.setAppProperty_Bool("appHasFocus", true);
						loadInterstitial();
					}

					public void onShow(String placementId, ImpressionData impressionData) {
						Log.d("FreeCell Solitaire Mobile: Android", "onShow -> Fyber  Interstitial");
					}

					public void onClick(String placementId) {
						Log.d("FreeCell Solitaire Mobile: Android", "onAdClicked -> Fyber  Interstitial");
					}

					// After the ad is dismissed, focus returns to Qt and the next interstitial is
					// requested, so one can be ready for the next show.
					public void onHide(String placementId) {
						MyQtActivity.m_instance.runOnUiThread(new Runnable() {
							public void run() {
								Log.d("FreeCell Solitaire Mobile: Android", "onHide -> Fyber  Interstitial");
								MyQtActivity.setAppProperty_Bool("appHasFocus", true);
								loadInterstitial();
							}
						});
					}
				};

				Interstitial.setInterstitialListener(fyberInterstitialListener);
				loadInterstitial();
			}
		});
	}

	public static void loadInterstitial() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				// The flag is cleared before the request, so Qt sees not-ready until onAvailable
				// arrives.
				wasFyberInterstitialReceived = false;
				Interstitial.request("YOUR_FYBER_INTERSTITIAL_PLACEMENT_ID");
				MyQtActivity.updateQtAdStatus(2);
			}
		});
	}

	public static void showFyberInterstitial() {
		// With a listener in place, the ad is shown only if the SDK has one, and appHasFocus is
		// cleared first. Without a listener, this call shows nothing: it initializes if needed and
		// creates the interstitial, so a later call can show it.
		if (fyberInterstitialListener != null) {
			MyQtActivity.m_instance.runOnUiThread(new Runnable() {
				public void run() {
					Log.d("FreeCell Solitaire Mobile: Android", "showFyberInterstitialAd");
					if (Interstitial.isAvailable("YOUR_FYBER_INTERSTITIAL_PLACEMENT_ID")) {
						MyQtActivity.setAppProperty_Bool("appHasFocus", false);
						Interstitial.show("YOUR_FYBER_INTERSTITIAL_PLACEMENT_ID", MyQtActivity.m_instance);
					} else {
						Log.d("FreeCell Solitaire Mobile: Android", "Interstitial ad was not ready to be shown. -> Fyber Interstitial");
					}
				}
			});
		} else {

			if (m_instance == null) {
				initAds();
			}

			createInterstitial();
		}
	}

	/************************* FYBER REWARDED ************************/

	public static void requestFyberRewarded() {
		Log.d("FreeCell Solitaire Mobile: Android", "requestFyberRewarded -> Fyber Rewarded");

		// The rewarded format is created lazily on the first request; later calls only re-request.
		if (fyberRewardedAdListener == null) {
			createRewarded();
		} else {
			loadRewarded();
		}
	}

	public static void createRewarded() {
		Log.d("FreeCell Solitaire Mobile: Android", "createRewarded -> Fyber Rewarded");

		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {

				// Unlike the interstitial, onUnavailable here does not schedule a retry; a reload
				// happens only when Qt calls requestFyberRewarded again.
				fyberRewardedAdListener = new RewardedListener() {
					public void onAvailable(String placementId) {
						Log.d("FreeCell Solitaire Mobile: Android", "onAvailable -> Fyber Rewarded");
						mRewardedAdRetries = 0;
						wasFyberRewardedReceived = true;
						MyQtActivity.updateQtAdStatus(3);
					}

					public void onUnavailable(String placementId) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onUnavailable -> Fyber  Rewarded"));
						wasFyberRewardedReceived = false;
						MyQtActivity.updateQtAdStatus(3);
					}

					public void onRequestStart(String placementId, String creativeType) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber Rewarded", placementId, creativeType));
					}

					public void onShowFailure(String placementId, ImpressionData impressionData) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onShowFailure (%s) -> Fyber  Rewarded", impressionData.toString()));
						MyQtActivity.setAppProperty_Bool("appHasFocus", true);
						wasFyberRewardedReceived = false;
						MyQtActivity.updateQtAdStatus(3);
					}

					public void onShow(String placementId, ImpressionData impressionData) {
						Log.d("FreeCell Solitaire Mobile: Android", "onShow -> Fyber Rewarded");
					}

					// A click marks the Qt side as unfocused until the ad is hidden.
					public void onClick(String placementId) {
						MyQtActivity.m_instance.runOnUiThread(new Runnable() {
							public void run() {
								Log.d("FreeCell Solitaire Mobile: Android", "onAdClicked -> Fyber Rewarded");
								MyQtActivity.setAppProperty_Bool("appHasFocus", false);
							}
						});

					}

					// Hiding clears the flag but does not request a new ad.
					public void onHide(String placementId) {
						MyQtActivity.m_instance.runOnUiThread(new Runnable() {
							public void run() {
								Log.d("FreeCell Solitaire Mobile: Android", "onAdHidden -> Fyber Rewarded");
								MyQtActivity.setAppProperty_Bool("appHasFocus", true);
								wasFyberRewardedReceived = false;
								MyQtActivity.updateQtAdStatus(3);
							}
						});
					}

					public void onCompletion(final String placementId, final boolean userRewarded) {
						MyQtActivity.m_instance.runOnUiThread(new Runnable() {
							public void run() {
								final boolean userWasRewarded = userRewarded;
								Log.d("FreeCell Solitaire Mobile: Android", String.format("onCompletion (%s) -> Fyber  Rewarded", userWasRewarded));
								// The reward reaches Qt only when userRewarded is true; a
								// completion without reward is only logged.
								if (userWasRewarded) {
									MyQtActivity.setAdRewardedCompleted();
								}
							}
						});
					}
				};

				Rewarded.setRewardedListener(fyberRewardedAdListener);

				loadRewarded();
			}
		});
	}

	public static void loadRewarded() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				// The flag is cleared and status 3 is reported, so Qt shows not-ready until
				// onAvailable.
				Rewarded.request("YOUR_FYBER_REWARDED_PLACEMENT_ID");
				wasFyberRewardedReceived = false;
				MyQtActivity.updateQtAdStatus(3);
			}
		});
	}

	public static void showFyberRewarded() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("FreeCell Solitaire Mobile: Android", "showFyberRewarded");
				// If no ad is available, this only logs; it does not request one.
				if (Rewarded.isAvailable("YOUR_FYBER_REWARDED_PLACEMENT_ID")) {
					MyQtActivity.setAppProperty_Bool("appHasFocus", false);
					Rewarded.show("YOUR_FYBER_REWARDED_PLACEMENT_ID", MyQtActivity.m_instance);
				} else {
					Log.d("FreeCell Solitaire Mobile: Android", "Rewarded ad was not ready to be shown. -> Fyber Rewarded");
				}
			}
		});
	}

	/************************* FYBER VOLUME (MUTE) ************************/

	public static void setFyberAdVolume(float volumeLevel)
	{
		// Stored before posting, so a later SDK start in the constructor also uses the new level.
		myVolume = volumeLevel;
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					FairBid.Settings.setMuted(myVolume < 0.01f);
					Log.d("FreeCell Solitaire Mobile: Android", "Fyber-> setAppVolume: " + myVolume);
				} catch (Throwable e) {
					Log.d("FreeCell Solitaire Mobile: Android", "Fyber-> Failed to setFyberAdVolume ", e);
				}
			}
		});
	}

	//******************************************BANNER ADS*******************************


	public static void requestFyberBanner() {
		// A banner is created only after SDK initialization and only when none exists; aboutToQuit
		// nulls bannerView, which allows a new one.
		if (bannerView == null && wasFyberInitialized) {
			createAdBanner();
		}
	}

	public static void createAdBanner() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				// The FrameLayout container is what positionFyberBannerAd scales and moves; the
				// SDK renders the ad inside it.
				bannerView = new FrameLayout(MyQtActivity.m_instance);
				bannerView.setClipChildren(false);
				bannerView.setClipToPadding(false);
				bannerView.setPaddingRelative(0, 0, 0, 0);

				// Blocks focus for descendants, so the ad's views cannot take focus.
				bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				if (MyFyber.isPortrait() && MyQtActivity.isTablet()) {
					// Portrait tablets get a fixed size scaled by max(1.1, density / 1.75). At
					// density 2.0 the factor is 1.143, so 320x50 becomes 365x57; at density 1.5
					// the factor falls back to 1.1, giving 352x55.
					bannerView.setLayoutParams(new ViewGroup.LayoutParams((int) (bannerWidth * Math.max(1.1f, MyFyber.outMetrics.density / 1.75f)), (int) (bannerHeight * Math.max(1.1f, MyFyber.outMetrics.density / 1.75f))));
				} else {
					bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// Adaptive sizing is requested only in the portrait-tablet case, matching the
				// fixed-size branch above.
				Banner.show("YOUR_FYBER_BANNER_PLACEMENT_ID", new BannerOptions()
						.placeInContainer(bannerView)
						.setAdaptive(MyFyber.isPortrait() && MyQtActivity.isTablet()), MyQtActivity.m_instance);

				Banner.setBannerListener(new BannerListener() {
					public void onLoad(String placementId) {
						MyQtActivity.m_instance.runOnUiThread(new Runnable() {
							public void run() {

								// Example: a 1080-wide phone gives 168 / 1080 = 0.1556.
								final float myAdDisplayRatio_HtoW = (MyFyber.finalAdHeight * 1.0f) / (MyFyber.finalAdWidth * 1.0f);
								MyQtActivity.setAppProperty_Float("onlineBanner_HtoW_Ratio", myAdDisplayRatio_HtoW);

								Log.d("FreeCell Solitaire Mobile: Android", String.format(
										"Screen Size { Width: %d, Height: %d, Density: %f} AdSize { finalAdWidth: %d, finalAdHeight: %d, Width: %d, Height: %d, H/W:%f}",
										MyFyber.outMetrics.widthPixels, MyFyber.outMetrics.heightPixels, MyFyber.outMetrics.density, MyFyber.finalAdWidth, MyFyber.finalAdHeight, MyFyber.finalAdWidth, MyFyber.finalAdHeight, myAdDisplayRatio_HtoW));

								Log.d("FreeCell Solitaire Mobile: Android", "onAdLoaded -> Fyber Banner");
								mBannerViewRetries = 0;
								wasFyberBannerReceived = true;
								MyQtActivity.updateQtAdStatus(1);

								// On a reload the banner is first moved off-screen after 10 ms,
								// then the saved request is applied after 105 ms. The request is
								// copied beforehand because the first call overwrites the static
								// fields with the off-screen values.
								if (wasAdBannerAddedToLayout) {
									final boolean auxSBA = doShowBannerAd;
									final float auxBX = bannerX;
									final float auxBY = bannerY;
									final float auxBW = bannerWidth;
									final float auxBH = bannerHeight;

									new CountDownTimer(10, 5) {
										public void onTick(long millisUntilFinished) {
										}

										public void onFinish() {
											showFyberBannerAd(false, -320, -50, 320, 50);
										}
									}.start();

									new CountDownTimer(105, 95) {
										public void onTick(long millisUntilFinished) {
										}

										public void onFinish() {
											showFyberBannerAd(auxSBA, auxBX, auxBY, auxBW, auxBH);
										}
									}.start();
								} else {
									// The first load attaches the container to the decor root, if
									// one was found, and applies the stored request.
									wasAdBannerAddedToLayout = true;
									if (viewGroup != null) {
										viewGroup.addView(bannerView);
									}
									showFyberBannerAd(doShowBannerAd, bannerX, bannerY, bannerWidth, bannerHeight);
								}
							}
						});

					}

					// An error only clears the flag and updates the status; nothing is retried
					// here.
					public void onError(String placementId, BannerError error) {
						wasFyberBannerReceived = false;
						MyQtActivity.updateQtAdStatus(1);
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onAdDisplayFailed (%s) -> Fyber  Banner", error.getErrorMessage()));
					}

					public void onShow(String placementId, ImpressionData impressionData) {
						bannerRenderingSdk = impressionData.getRenderingSdk();
						Log.d("FreeCell Solitaire Mobile: Android", "onAdDisplayed -> Fyber Banner " + impressionData.getRenderingSdk());
						// Positioning is applied again on each display, since the container's
						// measured size feeds the scale.
						positionFyberBannerAd();
					}

					public void onClick(String placementId) {
						Log.d("FreeCell Solitaire Mobile: Android", "onAdClicked -> Fyber Banner");
					}

					public void onRequestStart(String placementId, String requestId) {
						Log.d("FreeCell Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber Banner", placementId, requestId));
					}
				});

				// Only the root is captured here; the container is added to it later, in the first
				// onLoad.
				View rootView = MyQtActivity.m_instance.getWindow().getDecorView().getRootView();
				if (rootView instanceof ViewGroup) {
					viewGroup = ((ViewGroup) rootView);
					// Each layout pass of the container re-applies positioning with the latest
					// measured size.
					bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (bannerView != null) {
								Log.d("FreeCell Solitaire Mobile: Android", "-- Fyber -- BANNER SIZE ----- Height: " + finalAdHeight + " Width:" + finalAdWidth);
								positionFyberBannerAd();
							}
						}
					});
				}
				loadAdBanner();
			}
		});
	}

	public static void loadAdBanner() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				// Issues no request: the load started by Banner.show in createAdBanner is already
				// under way, so this only clears the flag and reports status 1.
				if (bannerView == null) {
					return;
				}
				wasFyberBannerReceived = false;
				MyQtActivity.updateQtAdStatus(1);
			}
		});
	}

	public static void showFyberBannerAd(boolean showBannerAd, float bX, float bY, float bW, float bH) {
		Log.d("FreeCell Solitaire Mobile: Android", "Fyber - Positioning Ad( " + bX + "," + bY + ") - (" + bW + "," + bH + ")");
		// With no banner the request is dropped rather than stored. When showing, the container is
		// removed and then re-added in two posted runnables, which puts it last among the root's
		// children, and then positioned.
		if (bannerView != null) {
			doShowBannerAd = showBannerAd;
			bannerX = bX;
			bannerY = bY;
			bannerWidth = bW;
			bannerHeight = bH;

			if (doShowBannerAd) {

				MyQtActivity.m_instance.runOnUiThread(new Runnable() {
					public void run() {
						if (bannerView != null) {
							if (viewGroup != null && (viewGroup.indexOfChild(bannerView) >= 0)) {
								viewGroup.removeView(bannerView);
							}
						}
					}
				});

				MyQtActivity.m_instance.runOnUiThread(new Runnable() {
					public void run() {
						if (bannerView != null) {
							if (viewGroup != null && viewGroup.indexOfChild(bannerView) < 0) {
								viewGroup.addView(bannerView);
							}
							positionFyberBannerAd();
						}
					}
				});
			} else {
				positionFyberBannerAd();
			}
		}
	}

	private static void positionFyberBannerAd() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {

				if (bannerView != null) {
					// A pivot at 0,0 keeps the top-left corner fixed when scaling, so the
					// translation alone sets the on-screen origin.
					bannerView.setPivotX(0);
					bannerView.setPivotY(0);
				}

				if (bannerView != null) {

					if (doShowBannerAd) {
						if (MyFyber.isPortrait() && MyQtActivity.isTablet()) {
							bannerView.getLayoutParams().width = (int) (bannerWidth * Math.max(1.1f, MyFyber.outMetrics.density / 1.75f));
							bannerView.getLayoutParams().height = (int) (bannerHeight * Math.max(1.1f, MyFyber.outMetrics.density / 1.75f));
						} else {
							bannerView.getLayoutParams().width = (ViewGroup.LayoutParams.WRAP_CONTENT);
							bannerView.getLayoutParams().height = (ViewGroup.LayoutParams.WRAP_CONTENT);
						}

						// Refreshes the display metrics
						MyFyber.isPortrait();

						float myScale;
						float myWidth, myHeight;
						myWidth = bannerView.getWidth();
						myHeight = bannerView.getHeight();

						// The scale never exceeds 1, so the ad is only shrunk. A 640x100 view in a
						// 320x50 box gives 0.5. Before layout the view is 0 wide, the ratio is
						// positive infinity and the result is 1.
						myScale = Math.min(1.0f, Math.min(Math.min(bannerWidth, finalAdWidth) / myWidth, bannerHeight / myHeight));

						Log.d("FreeCell Solitaire Mobile: Android", "bannerView.getWidth():" + bannerView.getWidth() + " bannerView.getHeight():" + bannerView.getHeight() + "");
						Log.d("FreeCell Solitaire Mobile: Android", "MyFyber.bannerWidth:" + MyFyber.bannerWidth + " MyFyber.bannerHeight:" + MyFyber.bannerHeight + "");
						Log.d("FreeCell Solitaire Mobile: Android", "myScale:" + myScale);

						float myDisplayHeight = 1.0f * myScale;
						float myDisplayWidth = 1.0f * myScale;

						// Ratio of displayed size to requested size; for example a 640-wide view
						// at scale 0.5 in a 320 box reports 1.0.
						MyQtActivity.setAppProperty_Float("onlineBanner_W_Scale", myDisplayWidth * bannerView.getWidth() / MyFyber.bannerWidth);
						MyQtActivity.setAppProperty_Float("onlineBanner_H_Scale", myDisplayHeight * bannerView.getHeight() / MyFyber.bannerHeight);

						bannerView.setScaleX(myScale);
						bannerView.setScaleY(myScale);

						// Centres the scaled ad inside the requested box; a 320-wide view at scale
						// 1 in a 400 box is shifted 40 px right of bannerX.
						bannerView.setTranslationX(MyFyber.bannerX + Math.max(0, ((bannerWidth - myScale * bannerView.getWidth()) / 2.0f)));
						bannerView.setTranslationY(MyFyber.bannerY + Math.max(0, ((bannerHeight - myScale * bannerView.getHeight()) / 2.0f)));

						int v = bannerView.getVisibility();
						bannerView.setVisibility(View.VISIBLE);
						bannerView.invalidate();
						// Banner.show is issued again into the same container after each visible
						// positioning.
						Banner.show("YOUR_FYBER_BANNER_PLACEMENT_ID", new BannerOptions()
								.placeInContainer(bannerView)
								.setAdaptive(MyFyber.isPortrait() && MyQtActivity.isTablet()), MyQtActivity.m_instance);

					} else if (bannerView.getVisibility() != View.INVISIBLE) {
						Banner.hide("YOUR_FYBER_BANNER_PLACEMENT_ID");
						bannerView.setVisibility(View.INVISIBLE);
						Log.d("FreeCell Solitaire Mobile: Android", "Banner.hide -> Fyber Banner");
					}
				}
			}
		});
	}


	public static void aboutToQuit() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			public void run() {
				// Hides and detaches the container, destroys the SDK banner, and nulls bannerView,
				// so a later requestFyberBanner after initialization builds a new one.
				if (bannerView != null) {
					bannerView.setVisibility(View.INVISIBLE);
					bannerView.invalidate();
					if (viewGroup != null && (viewGroup.indexOfChild(bannerView) >= 0)) {
						viewGroup.removeView(bannerView);
						viewGroup.invalidate();
					}

					Banner.destroy("YOUR_FYBER_BANNER_PLACEMENT_ID");
					bannerView = null;
					Log.d("FreeCell Solitaire Mobile: Android", "MyFyber.bannerView.destroy() - DONE ");
				}
			}
		});
	}

	/**
	 * Lifecycle hooks are empty, so pausing, resuming or stopping leaves the SDK and banner state
	 * unchanged.
	 */
	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void requestPersonalizedAdsPermission() {
	}

}
