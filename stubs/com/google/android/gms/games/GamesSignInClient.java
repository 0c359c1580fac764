/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() { return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn)); }
    public Task<AuthenticationResult> signIn() { return isAuthenticated(); }
}
