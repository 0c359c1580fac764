/*
 * Checks MyGooglePlayGameServices through StartHost lines: sign-in, saved games, scores,
 * achievements and the error dialog. Every test starts signed in. The recorded calls are emptied
 * before initGooglePlayGameServices, so its login report stays visible.
 * PlayGames.setSignedIn(false) makes the calls that follow fail, and each test that turns it off
 * turns it back on in a finally block.
 */
package org.qtproject.qt.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.PlayGames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
	@Before
	public void launchAndLogIn() throws Exception
	{
		StartHost.launch();
		QtNativeSide.calls.clear();
		StartHost.perform("MyGooglePlayGameServices.initGooglePlayGameServices");
	}

	@Test
	public void logInReachesQt() throws Exception
	{
		// Login is reported to Qt as a property, and isLoggedIn answers true.
		assertTrue(QtNativeSide.calls.contains("setAppProperty_Bool(isLoggedToGS, true)"));
		assertEquals(true, StartHost.perform("MyGooglePlayGameServices.isLoggedIn"));
	}

	@Test
	public void pushedSaveIsFetchedBackAndDeleteRemovesIt() throws Exception
	{
		StartHost.perform("MyGooglePlayGameServices.pushSave slot1 hello 3 1000");
		StartHost.perform("MyGooglePlayGameServices.fetchSave slot1");
		// The push reports success for the slot, and the fetch returns the stored text.
		assertTrue(QtNativeSide.calls.contains("setPushSaveReady(slot1, true)"));
		assertTrue(QtNativeSide.calls.contains("setFetchSaveReady(slot1, hello)"));
		StartHost.perform("MyGooglePlayGameServices.deleteSave slot1");
		QtNativeSide.calls.clear();
		StartHost.perform("MyGooglePlayGameServices.fetchSave slot1");
		// After the delete, fetching the slot answers an empty string and nothing else.
		assertEquals("[setFetchSaveReady(slot1, )]", QtNativeSide.calls.toString());
	}

	@Test
	public void failedOpenOrDeleteIsReportedWithoutCrashing() throws Exception
	{
		StartHost.perform("MyGooglePlayGameServices.pushSave slot2 hello 3 1000");
		QtNativeSide.calls.clear();
		PlayGames.setSignedIn(false);
		try
		{
			// While signed out, the push reports false and the fetch reports an empty string.
			StartHost.perform("MyGooglePlayGameServices.pushSave slot2 bye 3 1000");
			StartHost.perform("MyGooglePlayGameServices.fetchSave slot2");
			// the open succeeds, the delete after it fails
			PlayGames.setSignedIn(true);
			// Called directly rather than through perform, which would idle the looper. The
			// sign-in flag can then be turned off again before the queued work runs.
			MyGooglePlayGameServices.deleteSave("slot2");
			PlayGames.setSignedIn(false);
			StartHost.idle();
		}
		finally
		{
			PlayGames.setSignedIn(true);
		}
		// The failed delete reports nothing. Only the failed push and the failed fetch reach Qt.
		assertEquals("[setPushSaveReady(slot2, false), setFetchSaveReady(slot2, )]", QtNativeSide.calls.toString());
		StartHost.perform("MyGooglePlayGameServices.fetchSave slot2");
		// The first save "hello" survives both the failed push of "bye" and the failed delete.
		assertTrue(QtNativeSide.calls.contains("setFetchSaveReady(slot2, hello)"));
	}

	@Test
	public void scoresAndAchievementsAreKeptAndShown() throws Exception
	{
		StartHost.perform("MyGooglePlayGameServices.submitScore board 42");
		StartHost.perform("MyGooglePlayGameServices.showLeaderboard board");
		// Score 42 is kept as the best score for "board".
		assertEquals(Long.valueOf(42), PlayGames.getLeaderboardsClient(MyQtActivity.m_instance).bestScores.get("board"));
		// getNextStartedActivity hands out started intents in order. The leaderboard screen comes
		// first, then the achievements screen.
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shadowOf(MyQtActivity.m_instance).getNextStartedActivity().getAction());
		StartHost.perform("MyGooglePlayGameServices.unLockAchivement first_win");
		StartHost.perform("MyGooglePlayGameServices.showAchievements");
		assertTrue(PlayGames.getAchievementsClient(MyQtActivity.m_instance).unlocked.contains("first_win"));
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(MyQtActivity.m_instance).getNextStartedActivity().getAction());
	}

	@Test
	public void failureShowsOkDialogWithStatus() throws Exception
	{
		PlayGames.setSignedIn(false);
		try
		{
			StartHost.perform("MyGooglePlayGameServices.showLeaderboard board");
		}
		finally
		{
			PlayGames.setSignedIn(true);
		}
		String dialog = QtNativeSide.calls.get(QtNativeSide.calls.size() - 1);
		// The last call is an OK dialog whose message carries the failing status code 4 and whose
		// button reads OK.
		assertTrue(dialog, dialog.startsWith("setShowOkDialogFor(FreeCell Solitaire Mobile, ") && dialog.contains("(status 4: ") && dialog.endsWith(", OK)"));
	}
}
