/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import java.util.HashSet;
import java.util.Set;

public final class AchievementsClient {
    public final Set<String> unlocked = new HashSet<>();

    public Task<Intent> getAchievementsIntent() { return PlayGames.answer(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")); }

    public void unlock(String achievementId) {
        if (PlayGames.signedIn) unlocked.add(achievementId);
    }
}
