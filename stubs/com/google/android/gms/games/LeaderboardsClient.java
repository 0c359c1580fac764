/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public final class LeaderboardsClient {
    public final Map<String, Long> bestScores = new HashMap<>();

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return PlayGames.answer(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() { return PlayGames.answer(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")); }

    public void submitScore(String leaderboardId, long score) {
        if (PlayGames.signedIn) bestScores.merge(leaderboardId, score, Math::max);
    }
}
