// Stand-in for Play Games services' Games entry points. The screens are intents that name them;
// scores, unlocks and steps are kept per leaderboard or achievement ID for tests to read.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Object API = new Object();

	public static class Leaderboards {
		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";
		public static final String EXTRA_ID = "leaderboardId";
		public static final Map<String, Long> sScores = new HashMap<String, Long>();

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW).putExtra(EXTRA_ID, leaderboardId);
		}

		/**
		 * Overwrites the stored score for the ID, even with a lower one, and sends nothing, unlike
		 * the real call, which goes to Play Games services.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			sScores.put(leaderboardId, score);
		}
	}

	public static class Achievements {
		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
		public static final Set<String> sUnlocked = new HashSet<String>();
		public static final Map<String, Integer> sSteps = new HashMap<String, Integer>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW);
		}

		public static void unlock(GoogleApiClient client, String id) {
			sUnlocked.add(id);
		}

		public static void setSteps(GoogleApiClient client, String id, int numSteps) {
			sSteps.put(id, numSteps);
		}
	}

	public static class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? GoogleApiClient.getSignedInPlayer() : null;
		}
	}
}
