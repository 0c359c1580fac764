/*
 * Stand-in for the FairBid ads SDK (an ad service that can't be had here): only the members
 * that MyFyber calls. Requested ads become available, shown ads fire their listener callbacks on
 * the main looper, and mute and consent settings are kept.
 */
package com.fyber.fairbid.user;

import android.content.Context;

public final class UserInfo {
    private static boolean gdprConsent, lgpdConsent;
    public static void setGdprConsent(boolean consent, Context context) { gdprConsent = consent; }
    public static void setLgpdConsent(boolean consent, Context context) { lgpdConsent = consent; }
    public static boolean getGdprConsent() { return gdprConsent; }
    public static boolean getLgpdConsent() { return lgpdConsent; }
}
