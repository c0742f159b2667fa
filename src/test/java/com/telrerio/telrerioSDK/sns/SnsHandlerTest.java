/*
 * Checks the Facebook and Twitter handlers through the activity under Robolectric, reading results
 * from the native calls that ShadowCocos2dxHelperEx records. start() sets up the activity with an
 * ACTION_VIEW launch intent that carries the given URI, or no data for null. That intent is where
 * receiveIncomingNotification finds request ids.
 */
package com.telrerio.telrerioSDK.sns;

import static org.junit.Assert.*;
import static com.telrerio.telrerioSDK.TestState.lastCall;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.telrerio.stubs.ShadowCocos2dxHelperEx;
import com.telrerio.telrerioSDK.TestState;
import com.telrerio.telrerioSDK.telrerioCocos2dxActivity;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SnsHandlerTest {
	private final List<String> calls = ShadowCocos2dxHelperEx.sCalls;

	@Before
	public void clear() throws Exception {
		TestState.reset();
	}

	private ActivityController<telrerioCocos2dxActivity> start(String data) {
		Intent launch = new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data));
		return Robolectric.buildActivity(telrerioCocos2dxActivity.class, launch).setup();
	}

	@Test
	public void facebookLoginStartsTheLoginScreenAndACancelTellsTheGame() {
		telrerioCocos2dxActivity activity = start(null).get();
		Session session = Session.getActiveSession();
		assertEquals("000000000000000", session.getApplicationId());
		// No token is cached, so the session is neither open nor closed and requestLogin starts
		// the Facebook login screen.
		telrerioFacebookHandler.getFbHandler().requestLogin();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());

		// A cancel ends in CLOSED_LOGIN_FAILED, which the status callback turns into the failure
		// call.
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals("nativeFacebookLoginFail()", lastCall());
		assertTrue(session.isClosed());
		// Nothing retries the login after the cancel.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aCachedFacebookTokenOpensAtStart() {
		Bundle token = new Bundle();
		// A token saved where the SDK's default cache reads, valid for another hour (3600000 ms),
		// makes init find CREATED_TOKEN_LOADED and open without UI.
		TokenCachingStrategy.putToken(token, "cached-token");
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000L));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
		start(null);
		assertEquals("nativeFacebookLoginSuccess(cached-token)", lastCall());
	}

	@Test
	public void facebookRequestIdsOnResumeReachTheGame() {
		start("https://example.com/app?request_ids=111,222");
		assertEquals("nativeFacebookIncomingRequest(111,222)", lastCall());
		// The ids sit inside the encoded target_url, so the handler's second parse yields 333.
		start("https://example.com/app?target_url=" + Uri.encode("https://example.com/game?request_ids=333"));
		assertEquals("nativeFacebookIncomingRequest(333)", lastCall());

		calls.clear();
		// With neither parameter, no recorded call in any position may be a request call, not just
		// the last one.
		start("https://example.com/app?ref=bookmark");
		shadowOf(Looper.getMainLooper()).idle();
		for (String call : calls)
			assertFalse(call, call.startsWith("nativeFacebookIncomingRequest"));
	}

	@Test
	public void twitterCallbackReachesTheGame() {
		ActivityController<telrerioCocos2dxActivity> controller = start(null);
		calls.clear();
		// Delivered to the running activity through onNewIntent, not as a new launch.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://twitter?oauth_token=tok&oauth_verifier=ver")));
		assertEquals("nativeTwitterLoginCallback(tok, ver)", lastCall());

		calls.clear();
		// A token without oauth_verifier sends nothing.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://twitter?denied=tok")));
		assertTrue(calls.isEmpty());
	}
}
