/*
 * Checks, under Robolectric with the stubbed Play services client, that the activity's Game Center
 * calls sign in through GameHelper and report back to the game. The user's part is played by
 * GoogleApiClient.signInPlayer and by answering the sign-in screen that the client starts. Results
 * are read from the native calls that ShadowCocos2dxHelperEx records. Each test begins after
 * TestState.reset, with no player signed in.
 */
package com.telrerio.telrerioSDK;

import static org.junit.Assert.*;
import static com.telrerio.telrerioSDK.TestState.lastCall;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.telrerio.stubs.ShadowCocos2dxHelperEx;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
	private final List<String> calls = ShadowCocos2dxHelperEx.sCalls;
	private ActivityController<telrerioCocos2dxActivity> controller;
	private telrerioCocos2dxActivity activity;

	@Before
	public void start() throws Exception {
		TestState.reset();
		controller = Robolectric.buildActivity(telrerioCocos2dxActivity.class).setup();
		activity = controller.get();
	}

	// the next screen started with this action; the others before it are passed over
	private Intent nextStarted(String action) {
		Intent intent;
		// Started screens form a queue, so each call uses up every entry through the match; null
		// means none matched and the queue is now empty.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null && !action.equals(intent.getAction()))
			;
		return intent;
	}

	private void answerSignIn(int result) {
		// receiveResult answers with the request code the screen was started with, so GameHelper
		// sees RC_SIGN_IN.
		shadowOf(activity).receiveResult(nextStarted(GoogleApiClient.ACTION_SIGN_IN), result, null);
	}

	@Test
	public void signInTellsTheGameThePlayerOrTheFailure() {
		assertTrue(activity.gamecenterSetup());
		// Setup alone already reports a failure, since no player is signed in yet.
		assertEquals("nativeGamecenterLoginFail()", lastCall());
		calls.clear();
		activity.gamecenterLogin();
		answerSignIn(Activity.RESULT_CANCELED);
		assertEquals("nativeGamecenterLoginFail()", lastCall());
		assertFalse(activity.isGameCenterLogin());

		activity.gamecenterLogin();
		// The player signs in before the screen answers, so the reconnect on RESULT_OK succeeds.
		GoogleApiClient.signInPlayer(new Player("p1", "Tester"));
		answerSignIn(Activity.RESULT_OK);
		assertEquals("nativeGamecenterLoginSuccess(Tester)", lastCall());
		assertTrue(activity.isGameCenterLogin());

		// Stopping disconnects, and starting again reconnects silently and reports the same
		// player.
		controller.pause().stop();
		assertFalse(activity.isGameCenterLogin());
		calls.clear();
		controller.start();
		assertEquals("nativeGamecenterLoginSuccess(Tester)", lastCall());
	}

	@Test
	public void leaderboardsSignInFirstAndScoresReachTheLeaderboard() {
		activity.gamecenterSetup();
		activity.sendScore("some-id", 10);
		assertNull(nextStarted(GoogleApiClient.ACTION_SIGN_IN));

		activity.showLeaderboard("some-id");
		GoogleApiClient.signInPlayer(new Player("p1", "Tester"));
		answerSignIn(Activity.RESULT_OK);
		// The leaderboard asked for before sign-in opens without an id once sign-in completes.
		assertFalse(nextStarted(Games.Leaderboards.ACTION_SHOW).hasExtra(Games.Leaderboards.EXTRA_ID));

		activity.showLeaderboard("some-id");
		assertEquals("some-id", nextStarted(Games.Leaderboards.ACTION_SHOW).getStringExtra(Games.Leaderboards.EXTRA_ID));
		activity.sendScore("some-id", 1200);
		assertEquals(Long.valueOf(1200), Games.Leaderboards.sScores.get("some-id"));
	}

	@Test
	public void achievementsUnlockOneStepAndSetStepsOtherwise() {
		GoogleApiClient.signInPlayer(new Player("p1", "Tester"));
		activity.gamecenterSetup();
		// A one-step achievement is unlocked outright, while 3 of 10 steps only sets the count and
		// leaves it locked.
		activity.sendAchievement("first-win", 1, 1);
		activity.sendAchievement("ten-wins", 3, 10);
		assertTrue(Games.Achievements.sUnlocked.contains("first-win"));
		assertFalse(Games.Achievements.sUnlocked.contains("ten-wins"));
		assertEquals(Integer.valueOf(3), Games.Achievements.sSteps.get("ten-wins"));

		activity.showAchievement();
		assertNotNull(nextStarted(Games.Achievements.ACTION_SHOW));
	}
}
