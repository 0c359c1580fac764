/*
 * Connects an Android app to the FairBid ad SDK for banner, interstitial and rewarded ads, keeping
 * all state in static fields shared by UI-thread tasks and SDK callbacks. initAds creates the
 * single instance once consent allows, and the constructor measures the screen, writes consent,
 * runs the SDK start chain, sets up the interstitial and, if MyQtActivity already asked for one,
 * builds the banner. Callers drive the banner through showFyberBannerAd, which stores the
 * requested slot and visibility. positionFyberBannerAd then scales and moves the banner container
 * into that slot whenever a show, load or layout event occurs. Listener callbacks update the
 * readiness flags and report them through updateQtAdStatus, with code 1 for the banner, 2 for the
 * interstitial and 3 for rewarded, and they set scale and focus properties on the app.
 */
package org.qtproject.qt.android.bindings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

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
     * Last volume given to setFyberAdVolume. Only whether it is below 0.01 reaches the SDK, both
     * at start-up and on each change.
     */
    static public float myVolume = 0.5f;

    public static Display display;
    /**
     * Refreshed by every setUpMetrics call. isPortrait makes that call each time, so these values
     * follow rotation.
     */
    public static DisplayMetrics outMetrics;
    /**
     * True when the long side is more than 1.7777778 times the short side; a 2340x1080 screen
     * gives about 2.17 and sets it.
     */
    public static boolean isDeviceWithRoundedCorners;
    /**
     * Ad size in pixels from setUpMetrics, 320x50 until the first measurement; onLoad sets their
     * height-to-width ratio as an app property.
     */
    public static int finalAdWidth = 320;
    public static int finalAdHeight = 50;

    /**
     * Set last in the constructor, after the start chain and the ad set-up calls have been issued.
     */
    public static boolean wasFyberInitialized;

    /**
     * Decor root view captured in createAdBanner. The banner container is added to it on the first
     * onLoad and removed in aboutToQuit.
     */
    private static ViewGroup viewGroup;

    /**
     * Keeps the container from being added to viewGroup twice; it is set once and is not cleared
     * anywhere in this class.
     */
    private static boolean wasAdBannerAddedToLayout = false;

    /**
     * True after a banner onLoad, false after onError or loadAdBanner.
     */
    public static boolean wasFyberBannerReceived;
    private static int mBannerViewRetries = 0;
    /**
     * Container the SDK places the banner into. It is null until createAdBanner runs on the UI
     * thread and again after aboutToQuit, and the show, position and load methods do nothing while
     * it is null.
     */
    public static FrameLayout bannerView;
    /**
     * Target slot from the last showFyberBannerAd call, in the same pixel units as the view
     * translations. The defaults put a 320x50 slot at (-320,-50), wholly outside the top-left
     * corner until a real position arrives.
     */
    private static float bannerWidth = 320.0f;
    private static float bannerHeight = 50.0f;
    private static float bannerX = -320.0f;
    private static float bannerY = -50.0f;
    /**
     * Last visibility asked for; onLoad and each layout pass apply it again through
     * positionFyberBannerAd.
     */
    private static boolean doShowBannerAd = false;
    /**
     * Rendering SDK name from the latest banner onShow; empty until then.
     */
    public static String bannerRenderingSdk = "";

    /**
     * True after interstitial onAvailable; cleared on each request and on onUnavailable.
     */
    public static boolean wasFyberInterstitialReceived;
    /**
     * Count of unavailable results in a row. It sets the growing retry delay and is reset only by
     * onAvailable.
     */
    private static int mInterstitialAdRetries = 0;
    /**
     * Null until createInterstitial runs; showFyberInterstitial takes null to mean set-up has not
     * happened yet.
     */
    private static InterstitialListener fyberInterstitialListener = null;

    /**
     * Retry cap, used only by the interstitial onUnavailable handler.
     */
    private static int allowedRetries = 3;

    /**
     * True after rewarded onAvailable; cleared on request, failure, unavailability and hide.
     */
    public static boolean wasFyberRewardedReceived = false;
    private static int mRewardedAdRetries = 0;
    /**
     * Null until createRewarded runs; requestFyberRewarded creates it on first use.
     */
    private static RewardedListener fyberRewardedAdListener = null;

    /**
     * Single instance created by initAds. Its constructor does the one-time SDK set-up.
     */
    public static MyFyber m_instance = null;

    /**
     * Reads the default display's metrics and derives the banner size from the screen's short
     * side. Width is that side with a floor of 320. Height is 1/8 of the width on tablets and 5/32
     * on phones, with a floor of 50. A 1080x2340 phone gives 1080x168 (168.75 truncated), and a
     * 1600x2560 tablet gives 1600x200. MyQtActivity.m_instance must already be set.
     */
    public static void setUpMetrics() {
        display = MyQtActivity.m_instance.getWindowManager().getDefaultDisplay();
        outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // Calculate Ad Width & Height
        int minScreenLength = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);

        finalAdWidth = Math.max(320,minScreenLength);
        finalAdHeight = Math.max(50,(int)(finalAdWidth*1.0f*
                ( (MyQtActivity.isTablet()) ? 0.125f : 0.15625f ) )); // 1/8 or 5/32

        // Uses floats so the ratio is not truncated to an integer.
        isDeviceWithRoundedCorners = ((Math.max(outMetrics.widthPixels, outMetrics.heightPixels)*1.0f /
                                      Math.min(outMetrics.widthPixels, outMetrics.heightPixels)) > 1.7777778f);
    }

    /**
     * Metrics are measured first because createAdBanner sizes its container from them. Consent is
     * written before the start chain runs, and the interstitial listener is installed and a
     * request is issued before any banner exists.
     */
    public MyFyber()
    {
        setUpMetrics();

        setConsent(true);
        // Only logs each mediated network's start result, with its name and version; it is handed
        // to the chain below.
        MediationStartedListener mediationStartedListener = new MediationStartedListener() {
            @Override
            public void onNetworkFailedToStart(@NonNull MediatedNetwork mediatedNetwork, @NonNull String error) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onNetworkFailedToStart (%s,%s,%s)",mediatedNetwork.getName(),mediatedNetwork.getVersion(),error));
            }

            @Override
            public void onNetworkStarted(@NonNull MediatedNetwork mediatedNetwork) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onNetworkStarted (%s,%s)",mediatedNetwork.getName(),mediatedNetwork.getVersion()));
            }
        };
        // Passes whether the stored volume is below 0.01, so the default 0.5 passes false.
        FairBid.Settings.setMuted(myVolume<0.01f);
        // The chain receives the app id string, mediationStartedListener and the activity. The
        // listener's log lines are the only feedback in this class on how the networks start.
        FairBid.configureForAppId("YOUR_FYBER_APP_ID").enableLogs().disableAutoRequesting().withMediationStartedListener(mediationStartedListener).start(MyQtActivity.m_instance);

        createInterstitial();

        // Without an earlier banner request, no container exists and the banner methods do nothing
        // until createAdBanner is called.
        if (MyQtActivity.wasBannerRequested)
        {
            createAdBanner();
        }
        wasFyberInitialized = true;
    }

    /**
     * Tears down the banner on the UI thread. It hides the container, detaches it from the root if
     * attached, destroys the placement and nulls the container so later banner calls do nothing.
     */
    public static void aboutToQuit() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {

            if (bannerView != null)
            {
                bannerView.setVisibility(View.INVISIBLE);
                bannerView.invalidate();

                // removeView is called only when the container really is a child of the root,
                // because an unattached container has index -1.
                if (( viewGroup != null ) && (viewGroup.indexOfChild(bannerView) >= 0)) {
                    viewGroup.removeView(bannerView);
                    viewGroup.invalidate();
                }

                Banner.destroy("YOUR_BANNER_PLACEMENT_ID");
                bannerView = null;

                Log.d("FreeCell Solitaire Mobile: Android", "MyFyber.bannerView.destroy() - DONE ");
            }

        }});
    }

    /**
     * These lifecycle hooks do nothing; banner teardown happens only in aboutToQuit.
     */
    public static void onStop() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Both this method and the revoke method below change GDPR and LGPD consent together through
     * setConsent.
     */
    public static void requestPersonalizedAdsPermission() {
        setConsent(true);
    }

    public static void revokePersonalizedAdsPermission() {
        setConsent(false);
    }

    /**
     * Writes the same flag for GDPR and LGPD, using the activity as context. Any Throwable from
     * these calls is caught and logged, so a failed write does not stop the constructor.
     */
    public static void setConsent(boolean allowConsent) {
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

    /**
     * Measures the display again on every call, which also recomputes finalAdWidth and
     * finalAdHeight. A square screen counts as landscape because the test is strict.
     */
    public static boolean isPortrait() {
        setUpMetrics();
        return (outMetrics.heightPixels > outMetrics.widthPixels);
    }

    /**
     * Fits the banner container into the stored slot on the UI thread. It sizes the container,
     * measures the rendered ad and picks one scale no larger than 1. It then sets the resulting
     * width and height scales as app properties, moves the container so the ad sits centered in
     * the slot, and asks the SDK to show into it. When hiding is requested, it hides the placement
     * once and leaves the container invisible.
     */
    private static void positionFyberBannerAd() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                if (bannerView != null) {
                    if (doShowBannerAd) {
                        // In landscape or on a phone, the container wraps the ad. On a portrait
                        // tablet it gets a fixed size: the slot times max(1.1, density/1.75). At
                        // density 2.0 the factor is about 1.143, so a 320-wide slot becomes 365
                        // pixels; at density 1.5 the 1.1 floor gives 352.
                        if ((!isPortrait()) || (!MyQtActivity.isTablet()))
                        {
                            bannerView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            bannerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        else
                        {
                            bannerView.getLayoutParams().width = (int)(bannerWidth*Math.max(1.1f,outMetrics.density / 1.75f));
                            bannerView.getLayoutParams().height = (int)(bannerHeight*Math.max(1.1f,outMetrics.density / 1.75f));
                        }

                        // Calculate Fyber Ad Scale
                        int bW_1 = 0;
                        int bH_1 = 0;
                        // Size of the container's first child, the ad view the SDK placed. In an
                        // empty container getChildAt returns null, the exception is caught and
                        // both values fall back to 0.
                        try { bW_1 = bannerView.getChildAt(0).getWidth(); bH_1 = bannerView.getChildAt(0).getHeight(); } catch (Exception e) { Log.d("FreeCell Solitaire Mobile: Android", "positionFyberBannerAd" + "-Exception(bW_1)"); bW_1 = 0; bH_1 = 0; }
                        int bW_4 = 0;
                        int bW_5 = 0;
                        // In landscape, widths four and five levels below the container are read.
                        // A shallower tree or a non-ViewGroup on the path throws, which leaves
                        // both at 0 and turns off the special case below.
                        if (!isPortrait())
                        {
                            try
                            {
                                bW_5 = ((ViewGroup)((ViewGroup)((ViewGroup)((ViewGroup) bannerView.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).getWidth();
                                bW_4 = ((ViewGroup)((ViewGroup) ((ViewGroup) bannerView.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).getWidth();
 Log.d("FreeCell Solitaire Mobile: Android", "getWidth - 5 " + bW_5);
 Log.d("FreeCell Solitaire Mobile: Android", "getWidth - 4 " + bW_4);
                            }
                            catch (Exception e)
                            {
                                Log.d("FreeCell Solitaire Mobile: Android", "positionFyberBannerAd" + "-Exception(bW_4,bW_5)");
                                bW_4 = 0;
                                bW_5 = 0;
                            }

                        }

                        // Scale is the smaller of two ratios, capped at 1 so the ad only shrinks:
                        // slot width (capped at finalAdWidth) over ad width, and slot height over
                        // ad height. The container's own size is used first, with the child's size
                        // as the fallback while the container has not been laid out. A 540x100
                        // slot with a 1080x168 container gives min(0.5, 0.595) = 0.5.
                        float myScale = 1.0f;
                        if ((bannerView.getWidth() > 0) && (bannerView.getHeight() > 0))
                        {
                            myScale = Math.min(1.0f, Math.min(
                                    ((isPortrait()) ? Math.min(bannerWidth, finalAdWidth) : Math.min(bannerWidth, finalAdWidth))
                                            / (bannerView.getWidth()*1.0f),
                                    bannerHeight / (bannerView.getHeight()*1.0f)));
                        }
                        else if ((bW_1 > 0) && (bH_1 > 0))
                        {
                            myScale = Math.min(1.0f, Math.min(
                                    ((isPortrait()) ? Math.min(bannerWidth, finalAdWidth) : Math.min(bannerWidth, finalAdWidth))
                                            / (bW_1*1.0f),
                                    bannerHeight / (bH_1*1.0f)));
                        }

                        Log.d("FreeCell Solitaire Mobile: Android",
                                "bannerView.getWidth():" + bannerView.getWidth() + " bannerView.getHeight():" + bannerView.getHeight() +
                                        " bannerView.getScaleX():" + bannerView.getScaleX() + " bannerView.getScaleY():" + bannerView.getScaleY());
                        Log.d("FreeCell Solitaire Mobile: Android",
                                "MyFyber.bannerWidth:" + bannerWidth + " MyFyber.bannerHeight:" + bannerHeight + " MyFyber.finalAdHeight:" + finalAdHeight +
                                        " MyFyber.finalAdWidth:" + finalAdWidth);

                        // With the pivot at the top-left, scaling keeps that corner at the
                        // translation point, and the offset math below depends on it.
                        bannerView.setPivotX(0.0f);
                        bannerView.setPivotY(0.0f);
                        // Ad size used for centering: the container's size where laid out,
                        // otherwise the child's size.
                        float aW = bW_1;
                        float aH = bH_1;
                        if (bannerView.getWidth() > 0)
                        {
                            aW = bannerView.getWidth();
                        }
                        if (bannerView.getHeight() > 0)
                        {
                            aH = bannerView.getHeight();
                        }

                        // Handles landscape ads whose inner view (bW_5) is narrower than its
                        // wrapper (bW_4) and whose child is wider than 9.2:1. It scales by the
                        // inner width and shifts left by half the scaled gap, so the inner ad is
                        // centered. A 640x100 slot with bW_5 728, bW_4 1080, a 1080x100 child and
                        // a container 100 high gives scale 0.879, W scale 1.0, and a shift of
                        // about 155 pixels left of bannerX.
                        if ( ((!isPortrait())&&(bW_5 > 0)&&(bW_4 > 0)) &&
                             ((bW_5 < bW_4)&&((bW_1*1.0f/(bH_1*1.0f)) > 9.2f)) )
                        {
                            myScale = Math.min(1.0f, Math.min(
                                    ((isPortrait()) ? Math.min(bannerWidth, finalAdWidth) : Math.min(bannerWidth, finalAdWidth))
                                    / (bW_5*1.0f),
                                    bannerHeight / (aH*1.0f)));

                            float my_a_W_Scale = (myScale*bW_5/(bannerWidth*1.0f));
                            // These properties give the scaled ad size relative to the slot; 1.0
                            // means it fills the slot exactly in that direction.
                            MyQtActivity.setAppProperty_Float("onlineBanner_W_Scale", my_a_W_Scale);
                            MyQtActivity.setAppProperty_Float("onlineBanner_H_Scale", (myScale*aH/(bannerHeight*1.0f)));

                            bannerView.setScaleX(myScale);
                            bannerView.setScaleY(myScale);
                            bannerView.setTranslationX(bannerX + (bannerWidth*(1.0f-my_a_W_Scale)/2.0f) - ((bW_4-bW_5)*myScale/2.0f));
                            bannerView.setTranslationY(bannerY + Math.max(0.0f, ((bannerHeight - (aH*myScale))/2.0f)));
                        }
                        else
                        {
                            // General case: centers the scaled ad in the slot. Offsets are clamped
                            // at 0, so a scaled ad wider or taller than the slot keeps its corner
                            // at the slot origin. With the 540x100 slot, a 1080x168 container and
                            // scale 0.5, W scale is 1.0 and H scale 0.84. The X offset is 0 and
                            // the Y offset is (100 - 84)/2 = 8.
                            MyQtActivity.setAppProperty_Float("onlineBanner_W_Scale", (myScale*aW/(bannerWidth*1.0f)));
                            MyQtActivity.setAppProperty_Float("onlineBanner_H_Scale", (myScale*aH/(bannerHeight*1.0f)));
                            bannerView.setScaleX(myScale);
                            bannerView.setScaleY(myScale);
                            bannerView.setTranslationX(bannerX + Math.max(0.0f, ((bannerWidth-(aW*myScale))/2.0f)));
                            bannerView.setTranslationY(bannerY + Math.max(0.0f, ((bannerHeight - (aH*myScale))/2.0f)));
                        }

                        Log.d("FreeCell Solitaire Mobile: Android",
                                "myScale:" + myScale + " bW_1:" + bW_1 + " bH_1:" + bH_1 +
                                        " bW_4:" + bW_4 + " bW_5:" + bW_5);

                        // The container is made visible and the show call is repeated on every
                        // positioning pass, including each global layout.
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.invalidate();
                        Banner.show("YOUR_BANNER_PLACEMENT_ID",
                                new BannerOptions()
                                        .placeInContainer(bannerView)
                                        .setAdaptive((isPortrait())&&(MyQtActivity.isTablet())), MyQtActivity.m_instance);

                    } else {
                        // Hides only on the first pass after being visible, so repeated calls do
                        // not issue Banner.hide again.
                        if (bannerView.getVisibility() != View.INVISIBLE) {

                            Banner.hide("YOUR_BANNER_PLACEMENT_ID");
                            bannerView.setVisibility(View.INVISIBLE);
                            Log.d("FreeCell Solitaire Mobile: Android", "Banner.hide -> Fyber Banner");
                        }
                    }
                }
            }});
    }

    /**
     * Stores the requested slot and visibility, then repositions. Nothing is stored while the
     * container is null, so a request made before createAdBanner has run is lost; onLoad applies
     * again only what was stored.
     */
    public static void showFyberBannerAd(final boolean showAd,
                                         final float x, final float y,
                                         final float w, final float h) {

        Log.d("FreeCell Solitaire Mobile: Android",
                "Fyber - " +
                "Positioning Ad( " + x + "," + y + ") - (" + w + "," + h + ")" +
                "" + " (wasFyberBannerReceived:"+ wasFyberBannerReceived + ")" );

        if (bannerView != null) {
            doShowBannerAd = showAd;
            bannerX = x;
            bannerY = y;
            bannerWidth = w;
            bannerHeight = h;

            // Showing checks the root view from inside a UI-thread task. Hiding calls
            // positionFyberBannerAd directly, and that method posts its own work.
            if (doShowBannerAd) {
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    if (bannerView != null) {
                        if ((viewGroup != null) &&
                            (viewGroup.indexOfChild(bannerView) >= 0)) {
                            viewGroup.bringChildToFront(bannerView);
                        }

                        positionFyberBannerAd();
                    }


                }});
            }
            else
            {
                positionFyberBannerAd();
            }
        }
    }

    public static void requestFyberBanner() {
        // Creates a banner only once the SDK is started and only while none exists. After
        // aboutToQuit clears bannerView, a new one can be created.
        if (bannerView == null && wasFyberInitialized) {
            createAdBanner();
        }
    }

    /**
     * Builds the banner container on the UI thread and asks the SDK to show into it at once. It
     * then installs the banner listener, hooks layout passes and marks the banner as not yet
     * received. The container is attached to the root only in onLoad.
     */
    public static void createAdBanner() {
        MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
            bannerView = new FrameLayout(MyQtActivity.m_instance);

            // Children may draw outside the container's bounds, so scaled or shifted ad content is
            // not cut off, and no descendant can take focus.
            bannerView.setClipChildren(false);
            bannerView.setClipToPadding(false);
            bannerView.setPaddingRelative(0, 0, 0, 0);
            bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Same sizing rule as in positionFyberBannerAd; the adaptive option is turned on only
            // for portrait tablets.
            if ( (!isPortrait()) || (!MyQtActivity.isTablet()) )
            {
                bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            else
            {
                bannerView.setLayoutParams(new ViewGroup.LayoutParams(
                        (int)(bannerWidth*Math.max(1.1f,outMetrics.density / 1.75f)),
                        (int)(bannerHeight*Math.max(1.1f,outMetrics.density / 1.75f)) ) );
            }

            Banner.show("YOUR_BANNER_PLACEMENT_ID",
                    new BannerOptions()
                            .placeInContainer(bannerView)
                            .setAdaptive((isPortrait())&&(MyQtActivity.isTablet())),MyQtActivity.m_instance);

            // Registered after the first Banner.show call. onShow and onLoad both lead back to
            // positionFyberBannerAd, so each display or load fits the ad again.
            Banner.setBannerListener (new BannerListener() {
                /**
                 * Invoked when the {@link Banner} ad is displayed
                 * @param placementId
                 * @param data
                 */
                @Override
                public void onShow(@NonNull String placementId, @NonNull ImpressionData data) {
                    // Records which rendering SDK served the impression, then fits the container
                    // to the size the ad rendered at.
                    bannerRenderingSdk = data.getRenderingSdk();
                    Log.d("FreeCell Solitaire Mobile: Android", "onAdDisplayed -> Fyber Banner "+data.getRenderingSdk());

                    positionFyberBannerAd();
                    if (m_instance != null) m_instance.adRevenuePaid(data);
                }

                /**
                 * Invoked when the {@link Banner} is clicked
                 * @param placementId
                 */
                @Override
                public void onClick(@NonNull String placementId) {
                    Log.d("FreeCell Solitaire Mobile: Android", "onAdClicked -> Fyber Banner");
                }

                /**
                 * Invoked when an error occurs in the {@link Banner}
                 * @param placementId
                 * @param error
                 */
                @Override
                public void onError(@NonNull String placementId, @NonNull BannerError error) {
                    // An error only clears the flag and reports code 1; no new banner request is
                    // made here.
                    wasFyberBannerReceived = false;
                    MyQtActivity.updateQtAdStatus(1);
                    Log.d("FreeCell Solitaire Mobile: Android", String.format("onAdDisplayFailed (%s) -> Fyber  Banner", error.getErrorMessage()));
                }

                /**
                 * Invoked when the {@link Banner} ad is loaded
                 * @param placementId
                 */
                @Override
                public void onLoad(@NonNull String placementId) {
                    MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {

                        // Sets the height-to-width ratio of the computed ad size as a property;
                        // the 1080x168 phone example gives about 0.156.
                        float myRatio = (finalAdHeight*1.0f/(finalAdWidth*1.0f));
                        MyQtActivity.setAppProperty_Float("onlineBanner_HtoW_Ratio", myRatio);

                        Log.d("FreeCell Solitaire Mobile: Android",
                              String.format("Screen Size { Width: %d, Height: %d, Density: %f} AdSize { finalAdWidth: %d, finalAdHeight: %d, H/W:%f}",
                                            outMetrics.widthPixels,outMetrics.heightPixels, outMetrics.density, finalAdWidth,finalAdHeight, myRatio));

                        Log.d("FreeCell Solitaire Mobile: Android", "onAdLoaded -> Fyber Banner");
                        // Resets the retry count, marks the banner received and reports it with
                        // code 1.
                        mBannerViewRetries = 0;
                        wasFyberBannerReceived = true;
                        MyQtActivity.updateQtAdStatus(1);

                        // On the first load only, attaches the container to the root. MATCH_PARENT
                        // is -1 and goes into addView's index parameter, where -1 adds the
                        // container as the last child.
                        if ( (!wasAdBannerAddedToLayout) && (viewGroup != null) && (bannerView != null) ) {
                            viewGroup.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT);
                            wasAdBannerAddedToLayout = true;
                        }

                        // Applies again the last stored slot and visibility, now that an ad
                        // exists.
                        showFyberBannerAd(doShowBannerAd, bannerX,bannerY,bannerWidth,bannerHeight);
                    }});
                }

                /**
                 * Invoked when the developer code sends a request to Fyber's Servers to
                 * fetch the {@link Banner}
                 * @param placementId
                 */
                @Override
                public void onRequestStart(@NonNull String placementId, @NonNull String requestId) {
                    Log.d("FreeCell Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber Banner", placementId, requestId));
                }
            }) ;

            // If the root is not a ViewGroup, viewGroup keeps its previous value and no layout
            // listener is added.
            View rootView = MyQtActivity.m_instance.getWindow().getDecorView().getRootView();
            if (rootView instanceof ViewGroup)
            {
                viewGroup = (ViewGroup)rootView;
                // Each global layout of the container runs positionFyberBannerAd again, so sizes
                // measured after the ad renders are used.
                bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (bannerView != null) {
                            Log.d("FreeCell Solitaire Mobile: Android",
                                    "-- Fyber -- BANNER SIZE ----- Height: " + finalAdHeight + " Width:" + finalAdWidth);
                            positionFyberBannerAd();
                        }
                    }
                });
            }

            // Runs inside the same UI-thread task, after bannerView was assigned, so its null
            // check passes.
            loadAdBanner();
        }});
    }

    /**
     * Only clears the received flag and reports code 1; it makes no SDK request. It does nothing
     * before the container exists.
     */
    public static void loadAdBanner() {
        if (bannerView == null) return;
        wasFyberBannerReceived = false;
        MyQtActivity.updateQtAdStatus(1);
    }

    /**
     * Installs a new interstitial listener, replacing any earlier one, and requests an ad at once.
     * Hiding the ad or failing to show it restores appHasFocus and requests the next ad;
     * availability changes update the flag and report code 2.
     */
    public static void createInterstitial() {
        fyberInterstitialListener = new InterstitialListener() {
            /**
             * Invoked when the {@link Interstitial} ad is shown
             * @param placementId
             * @param impressionData
             */
            @Override
            public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                Log.d("FreeCell Solitaire Mobile: Android", "onShow -> Fyber  Interstitial");
                if (m_instance != null) m_instance.adRevenuePaid(impressionData);
            }

            /**
             * Invoked when the {@link Interstitial} is clicked
             * @param placementId
             */
            @Override
            public void onClick(@NonNull String placementId) {
                Log.d("FreeCell Solitaire Mobile: Android", "onAdClicked -> Fyber  Interstitial");
            }

            /**
             * Invoked when an error occurs in the {@link Interstitial}
             * @param placementId
             * @param impressionData
             */
            @Override
            public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                // Focus is set back on the UI thread because showFyberInterstitial cleared it
                // before showing; then a fresh ad is requested.
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onShowFailure (%s) -> Fyber  Interstitial", impressionData.getJsonString()));
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                }});

                loadInterstitial();
            }

            /**
             * Invoked when a {@link Interstitial} is no longer visible to the user
             * @param placementId
             */
            @Override
            public void onHide(@NonNull String placementId) {
                Log.d("FreeCell Solitaire Mobile: Android", "onHide -> Fyber  Interstitial");
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                }});

                loadInterstitial();
            }

            /**
             * Invoked when the {@link Interstitial} is available
             * @param placementId
             */
            @Override
            public void onAvailable(@NonNull String placementId) {
                Log.d("FreeCell Solitaire Mobile: Android", "onAvailable -> Fyber Interstitial");
                // Success clears the retry count, so the next failure starts again at the
                // one-minute delay.
                mInterstitialAdRetries = 0;
                wasFyberInterstitialReceived = true;
                MyQtActivity.updateQtAdStatus(2);
            }

            /**
             * Invoked when the {@link Interstitial} is not available
             * @param placementId
             */
            @Override
            public void onUnavailable(@NonNull String placementId) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onUnavailable -> Fyber  Interstitial"));
                wasFyberInterstitialReceived = false;
                MyQtActivity.updateQtAdStatus(2);

                // The nth failure in a row waits n minutes (60000, 120000 then 180000 ms) before
                // requesting again. A fourth failure in a row schedules nothing, and only
                // onAvailable resets the count. The tick interval is 5 seconds shorter than the
                // total and onTick is empty, so only onFinish matters.
                mInterstitialAdRetries += 1;
                if (mInterstitialAdRetries > allowedRetries) {
                    return;
                }

                new CountDownTimer((mInterstitialAdRetries * 60 * 1000),
                        (mInterstitialAdRetries * 60 * 1000) - 5000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        loadInterstitial();
                    }
                }.start();
            }

            /**
             * Invoked when the developer code sends a request to Fyber's Servers to
             * fetch the {@link Interstitial}
             * @param placementId
             */
            @Override
            public void onRequestStart(@NonNull String placementId, @NonNull String requestId) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber  Interstitial", placementId, requestId));
            }
        };

        Interstitial.setInterstitialListener(fyberInterstitialListener);
        loadInterstitial();
    }

    /**
     * While no listener exists, this call only makes sure the instance exists and sets up the
     * interstitial with a request; nothing is shown. Later calls show the ad if one is available,
     * clearing appHasFocus first, and the listener's onHide or onShowFailure sets it back.
     */
    public static void showFyberInterstitial() {
        if (fyberInterstitialListener == null) {
            if (m_instance == null) initAds();
            createInterstitial();
            return;
        }

        Log.d("FreeCell Solitaire Mobile: Android", "showFyberInterstitialAd");
        if (Interstitial.isAvailable("YOUR_INTERSTITIAL_PLACEMENT_ID")) {
            MyQtActivity.setAppProperty_Bool("appHasFocus", false);
            Interstitial.show("YOUR_INTERSTITIAL_PLACEMENT_ID",MyQtActivity.m_instance);
        } else {
            Log.d("FreeCell Solitaire Mobile: Android", "Interstitial ad was not ready to be shown. -> Fyber Interstitial");
        }
    }

    /**
     * Marks the interstitial not ready and reports code 2 around the request; onAvailable or
     * onUnavailable later sets the outcome.
     */
    public static void loadInterstitial() {
        wasFyberInterstitialReceived = false;
        Interstitial.request("YOUR_INTERSTITIAL_PLACEMENT_ID");
        MyQtActivity.updateQtAdStatus(2);
    }

    /**
     * Installs the rewarded listener and requests an ad. Unlike the interstitial path, an
     * unavailable rewarded ad is not retried on a timer; new requests come only through
     * requestFyberRewarded or loadRewarded.
     */
    public static void createRewarded() {
        Log.d("FreeCell Solitaire Mobile: Android", "createRewarded -> Fyber Rewarded");
        fyberRewardedAdListener = new RewardedListener() {
            /**
             * Invoked when the {@link Rewarded} ad is shown
             * @param placementId
             * @param impressionData
             */
            @Override
            public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                Log.d("FreeCell Solitaire Mobile: Android", "onShow -> Fyber Rewarded");
                if (m_instance != null) m_instance.adRevenuePaid(impressionData);
            }

            /**
             * Invoked when the {@link Rewarded} is clicked
             * @param placementId
             */
            @Override
            public void onClick(@NonNull String placementId) {
                // A click clears appHasFocus on the UI thread; onHide sets it back.
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    Log.d("FreeCell Solitaire Mobile: Android", "onAdClicked -> Fyber Rewarded");
                    MyQtActivity.setAppProperty_Bool("appHasFocus",false);
                }});
            }

            /**
             * Invoked when an error occurs in the {@link Rewarded}
             * @param placementId
             * @param impressionData
             */
            @Override
            public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onShowFailure (%s) -> Fyber  Rewarded", impressionData.toString()));

                MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                wasFyberRewardedReceived = false;
                MyQtActivity.updateQtAdStatus(3);
            }

            /**
             * Invoked when a {@link Rewarded} is no longer visible to the user
             * @param placementId
             */
            @Override
            public void onHide(@NonNull String placementId) {
                // Closing the ad restores focus and marks it used up; no replacement is requested
                // here.
                MyQtActivity.m_instance.runOnUiThread(new Runnable() { @Override public void run() {
                    Log.d("FreeCell Solitaire Mobile: Android", "onAdHidden -> Fyber Rewarded");
                    MyQtActivity.setAppProperty_Bool("appHasFocus",true);
                    wasFyberRewardedReceived = false;
                    MyQtActivity.updateQtAdStatus(3);
                }});
            }

            /**
             * Invoked when the {@link Rewarded} is available
             * @param placementId
             */
            @Override
            public void onAvailable(@NonNull String placementId) {
                Log.d("FreeCell Solitaire Mobile: Android", "onAvailable -> Fyber Rewarded");
                mRewardedAdRetries = 0;
                wasFyberRewardedReceived = true;
                MyQtActivity.updateQtAdStatus(3);
            }

            /**
             * Invoked when the {@link Rewarded} is not available
             * @param placementId
             */
            @Override
            public void onUnavailable(@NonNull String placementId) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onUnavailable -> Fyber  Rewarded"));

                wasFyberRewardedReceived = false;
                MyQtActivity.updateQtAdStatus(3);
            }

            /**
             * Invoked when a {@link Rewarded} has completed
             *
             * @param placementId
             * @param hasReward True if the user should be rewarded, false otherwise.
             */
            @Override
            public void onCompletion(@NonNull String placementId, boolean hasReward) {
                // The reward is granted on the UI thread only when hasReward is true; a completion
                // without a reward is only logged.
                MyQtActivity.m_instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("FreeCell Solitaire Mobile: Android", String.format("onCompletion (%s) -> Fyber  Rewarded", hasReward));

                        if (hasReward) {
                            MyQtActivity.setAdRewardedCompleted();
                        }
                    }
                });
            }

            /**
             * Invoked when the developer code sends a request to Fyber's Servers to
             * fetch the {@link Rewarded}
             * @param placementId
             */
            @Override
            public void onRequestStart(@NonNull String placementId, @NonNull String requestId) {
                Log.d("FreeCell Solitaire Mobile: Android", String.format("onRequestStart (%s,%s)-> Fyber Rewarded", placementId, requestId));
            }
        };

        Rewarded.setRewardedListener (fyberRewardedAdListener);
        loadRewarded();
    }

    /**
     * The first call sets up the listener, which also makes the request; later calls just request
     * again.
     */
    public static void requestFyberRewarded() {
        Log.d("FreeCell Solitaire Mobile: Android", "requestFyberRewarded -> Fyber Rewarded");
        if (fyberRewardedAdListener == null) {
            createRewarded();
            return;
        }
        loadRewarded();
    }

    /**
     * Shows only when the SDK reports an ad ready. Unlike showFyberInterstitial, it does not
     * create the listener, so requestFyberRewarded must have run first for this class's callbacks
     * to fire.
     */
    public static void showFyberRewarded() {
        Log.d("FreeCell Solitaire Mobile: Android", "showFyberRewarded");
        if (Rewarded.isAvailable("YOUR_REWARDED_PLACEMENT_ID")) {
            MyQtActivity.setAppProperty_Bool("appHasFocus", false);
            Rewarded.show("YOUR_REWARDED_PLACEMENT_ID",MyQtActivity.m_instance);
        } else {
            Log.d("FreeCell Solitaire Mobile: Android", "Rewarded ad was not ready to be shown. -> Fyber Rewarded");
        }
    }

    /**
     * Issues the request before clearing the flag, then reports code 3.
     */
    public static void loadRewarded() {
        Rewarded.request("YOUR_REWARDED_PLACEMENT_ID");
        wasFyberRewardedReceived = false;
        MyQtActivity.updateQtAdStatus(3);
    }

    /**
     * With consent checking on and consent not yet given, asks MyCMP for consent first. The
     * instance is created only if checking is off or the consent flag is set once getConsent
     * returns. Otherwise this call creates nothing and must be repeated; calls after the instance
     * exists do nothing.
     */
    public static void initAds() {
        if ((MyConstants.DO_CHECK_FOR_CONSENT) &&
            (!MyCMP.doInitAds_ConsentGiven)) {
            MyCMP.getConsent();
        }

        if ((!MyConstants.DO_CHECK_FOR_CONSENT) ||
            (MyCMP.doInitAds_ConsentGiven)) {

            if (m_instance == null) {
                m_instance = new MyFyber();
            }
        }
    }

    /**
     * Stores the volume and passes on only whether it is below 0.01, so 0.0 and 0.005 act alike,
     * as do 0.2 and 1.0. A failure is logged, not thrown, and the stored value keeps the new
     * volume.
     */
    public static void setFyberAdVolume(float volume) {
        myVolume = volume;

        try {
            FairBid.Settings.setMuted((myVolume<0.01f));
            Log.d("FreeCell Solitaire Mobile: Android", "Fyber-> setAppVolume: " + myVolume);

        } catch (Throwable e) {
            Log.d("FreeCell Solitaire Mobile: Android", "Fyber-> Failed to setFyberAdVolume ", e);
        }
    }

    /**
     * Turns an impression into an ad_impression analytics bundle holding source, format, unit, net
     * payout and currency. It does nothing unless MyAnalytics.m_instance and mFirebaseAnalytics
     * both exist.
     */
    public void adRevenuePaid(ImpressionData impressionData) {
        Log.d("FreeCell Solitaire Mobile: Android", "adRevenuePaid "+impressionData.toString());
        if ((MyAnalytics.m_instance != null) && (MyAnalytics.mFirebaseAnalytics != null)) {
            String[] adsFormatNames = {"BANNER", "INTERSTITIAL", "REWARDED"};

            Bundle adOrder = new Bundle();
            adOrder.putString("ad_platform", "Fyber_FairBid");
            adOrder.putString("ad_source", impressionData.getDemandSource());
            // The placement type's internal code indexes the three format names, so it must be 0,
            // 1 or 2.
            adOrder.putString("ad_format", adsFormatNames[impressionData.getPlacementType().getInternalCode()]);
            adOrder.putString("ad_unit_name", impressionData.getNetworkInstanceId());
            adOrder.putDouble("value", impressionData.getNetPayout());
            adOrder.putString("currency", impressionData.getCurrency());
            MyAnalytics.mFirebaseAnalytics.logEvent("ad_impression", adOrder);
        }
    }

}
