/*
 * Clears the static state kept by the native-call recorder, the Play services client, the
 * leaderboards and achievements, and the Facebook SDK, and reads the newest recorded native call.
 */
package com.telrerio.telrerioSDK;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.telrerio.stubs.ShadowCocos2dxHelperEx;

import java.lang.reflect.Field;
import java.util.List;

// static state that outlives a test inside Robolectric's sandbox
public class TestState {
	public static void reset() throws Exception {
		ShadowCocos2dxHelperEx.sCalls.clear();
		GoogleApiClient.signInPlayer(null);
		Games.Leaderboards.sScores.clear();
		Games.Achievements.sUnlocked.clear();
		Games.Achievements.sSteps.clear();
		Session.setActiveSession(null);
		// the Facebook SDK keeps the first Application that it sees, and each test has its own
		Field staticContext = Session.class.getDeclaredField("staticContext");
		staticContext.setAccessible(true);
		// A null target works because the field is static.
		staticContext.set(null, null);
	}

	// the game's last call, once what the main looper holds has run
	public static String lastCall() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = ShadowCocos2dxHelperEx.sCalls;
		// With nothing recorded this throws IndexOutOfBoundsException, which fails the test
		// instead of returning null.
		return calls.get(calls.size() - 1);
	}
}
