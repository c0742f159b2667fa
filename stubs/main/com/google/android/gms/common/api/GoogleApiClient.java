// Stand-in for Google Play services' GoogleApiClient (Play Games services are a sign-in service,
// served by no registry). A player is signed in only once a test calls signInPlayer, as the user
// would on the sign-in screen; until then every connect() fails with a sign-in screen to resolve.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
	private static Player sSignedInPlayer = null;

	public static void signInPlayer(Player player) {
		sSignedInPlayer = player;
	}

	public static Player getSignedInPlayer() {
		return sSignedInPlayer;
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected = false;

	private GoogleApiClient(Builder builder) {
		mCallbacks = builder.mCallbacks;
		mFailedListener = builder.mFailedListener;
	}

	public void connect() {
		if (sSignedInPlayer == null) {
			// Callbacks run inside connect() here; Play services delivers them later,
			// asynchronously.
			mFailedListener.onConnectionFailed(new ConnectionResult(new Intent(ACTION_SIGN_IN)));
		} else if (!mConnected) {
			mConnected = true;
			mCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public static class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(Object api) {
			// The API is ignored here; Play services registers it with the client.
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
