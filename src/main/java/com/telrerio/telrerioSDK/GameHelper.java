/*
 * Wraps a GoogleApiClient so the activity can sign in to Google Play Games and learn the outcome
 * through GameHelperListener. setup() must come first, since onStart, onStop and
 * beginUserInitiatedSignIn all use the client it builds. A silent connect reports failure straight
 * away. A user-started connect may first open the sign-in screen, whose answer returns through
 * onActivityResult and reconnects on RESULT_OK. m_bUserInitiatedSignIn carries that choice into
 * the connection callbacks and is cleared on every outcome.
 */
package com.telrerio.telrerioSDK;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/***
 * Google Play Games sign-in for the activity
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = GameHelper.class.getSimpleName();

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	public static final int CLIENT_GAMES = 1;
	// request code of the sign-in screen
	public static final int RC_SIGN_IN = 9001;

	private Activity m_Activity = null;
	private int m_nClientsToUse = 0;
	private boolean m_bDebugLog = false;
	private GoogleApiClient m_ApiClient = null;
	private GameHelperListener m_Listener = null;
	private boolean m_bUserInitiatedSignIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
		m_Activity = activity;
		m_nClientsToUse = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		m_bDebugLog = enabled;
	}

	private void debugLog(String msg) {
		if (m_bDebugLog)
			LOG.d(TAG, msg);
	}

	public void setup(GameHelperListener listener) {
		m_Listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(m_Activity, this, this);
		// Games.API is added only when the CLIENT_GAMES bit is set in clientsToUse; with 0 the
		// client gets no API.
		if ((m_nClientsToUse & CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		m_ApiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return m_ApiClient;
	}

	public boolean isSignedIn() {
		return m_ApiClient != null && m_ApiClient.isConnected();
	}

	// sign in without UI
	public void onStart(Activity activity) {
		// The newest activity is kept so that a later sign-in screen starts from it.
		m_Activity = activity;
		debugLog("onStart: connecting");
		m_ApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		m_ApiClient.disconnect();
	}

	// sign in, showing the sign-in screen when it is needed
	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		m_bUserInitiatedSignIn = true;
		m_ApiClient.connect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_SIGN_IN)
			return;
		debugLog("onActivityResult: sign-in screen answered " + responseCode);
		if (responseCode == Activity.RESULT_OK) {
			m_ApiClient.connect();
		} else {
			signInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		m_bUserInitiatedSignIn = false;
		m_Listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed");
		// Without a user request, or with nothing to resolve, the failure goes straight to the
		// listener and no screen opens.
		if (m_bUserInitiatedSignIn && result.hasResolution()) {
			try {
				result.startResolutionForResult(m_Activity, RC_SIGN_IN);
				return;
			} catch (IntentSender.SendIntentException e) {
				// If the screen cannot start, control falls through to signInFailed.
				e.printStackTrace();
			}
		}
		signInFailed();
	}

	private void signInFailed() {
		m_bUserInitiatedSignIn = false;
		m_Listener.onSignInFailed();
	}
}
