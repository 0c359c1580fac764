/*
 * Stand-in for Google Play Games Services v2 (not served by Maven Central): only the members that
 * MyGooglePlayGameServices calls. The player is signed in; saved games, scores and achievements are
 * kept in memory; a call made while signed out fails with ApiException(SIGN_IN_REQUIRED).
 */
package com.google.android.gms.games;

import android.app.Activity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {
    static final int SIGN_IN_REQUIRED = 4;
    static boolean initialized;
    static boolean signedIn = true;
    private static final GamesSignInClient signInClient = new GamesSignInClient();
    private static final SnapshotsClient snapshotsClient = new SnapshotsClient();
    private static final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();
    private static final AchievementsClient achievementsClient = new AchievementsClient();

    /** Stand-in only: the player signs in or out outside the app. */
    public static void setSignedIn(boolean signedIn) { PlayGames.signedIn = signedIn; }

    public static GamesSignInClient getGamesSignInClient(Activity activity) { return signInClient; }
    public static SnapshotsClient getSnapshotsClient(Activity activity) { return snapshotsClient; }
    public static LeaderboardsClient getLeaderboardsClient(Activity activity) { return leaderboardsClient; }
    public static AchievementsClient getAchievementsClient(Activity activity) { return achievementsClient; }

    static <T> Task<T> answer(T result) {
        return (initialized && signedIn) ? Tasks.forResult(result) : Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
    }
}
