/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) { PlayGames.initialized = true; }
}
