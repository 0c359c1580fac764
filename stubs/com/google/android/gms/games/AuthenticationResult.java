/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean authenticated;
    AuthenticationResult(boolean authenticated) { this.authenticated = authenticated; }
    public boolean isAuthenticated() { return authenticated; }
}
