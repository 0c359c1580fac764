/*
 * Stand-in for Google's User Messaging Platform consent service: see UserMessagingPlatform.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * Holds consent status in memory: an update never fails and turns UNKNOWN into REQUIRED, unlike
 * the real service, which asks a server.
 */
public final class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0, NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    int status = ConsentStatus.UNKNOWN;

    ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        UserMessagingPlatform.MAIN.post(() -> {
            if (status == ConsentStatus.UNKNOWN) status = ConsentStatus.REQUIRED;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() { return status; }
    public boolean canRequestAds() { return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED; }
    public void reset() { status = ConsentStatus.UNKNOWN; }
}
