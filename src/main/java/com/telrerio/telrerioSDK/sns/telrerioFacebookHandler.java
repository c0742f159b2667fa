/*
 * Runs Facebook login through the SDK's Session and reports each result to the game's native code.
 * One lazily created instance is shared, and init() must run before requestLogin, which reads the
 * active session that init sets. A silent open from a cached token and a user-started login both
 * go through openForRead. Its callback turns OPENED into a success carrying the access token and
 * CLOSED_LOGIN_FAILED into a failure; other states are only logged. Request ids are read
 * separately, from the launch intent of telrerioCocos2dxActivity.m_mainActivity.
 */
package com.telrerio.telrerioSDK.sns;

import android.app.Activity;
import android.net.Uri;

import com.facebook.Session;
import com.facebook.SessionState;
import com.telrerio.telrerioSDK.Cocos2dxHelperEx;
import com.telrerio.telrerioSDK.LOG;
import com.telrerio.telrerioSDK.telrerioCocos2dxActivity;

public class telrerioFacebookHandler {
	private static final String TAG = telrerioFacebookHandler.class.getSimpleName();
	private static telrerioFacebookHandler m_FbHandler = null;

	public static telrerioFacebookHandler getFbHandler() {
		if (m_FbHandler == null)
			m_FbHandler = new telrerioFacebookHandler();
		return m_FbHandler;
	}

	// login results go to the game
	private final Session.StatusCallback m_StatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			LOG.d(TAG, "session state : " + state);
			if (state == SessionState.OPENED)
				Cocos2dxHelperEx.nativeFacebookLoginSuccess(session.getAccessToken());
			else if (state == SessionState.CLOSED_LOGIN_FAILED)
				Cocos2dxHelperEx.nativeFacebookLoginFail();
		}
	};

	private void openForRead(Session session) {
		Activity activity = telrerioCocos2dxActivity.m_mainActivity;
		session.openForRead(new Session.OpenRequest(activity).setCallback(m_StatusCallback));
	}

	public void init() {
		Session session = new Session(telrerioCocos2dxActivity.m_mainActivity);
		Session.setActiveSession(session);
		// a cached token opens without UI
		if (session.getState() == SessionState.CREATED_TOKEN_LOADED)
			openForRead(session);
	}

	public void requestLogin() {
		Session session = Session.getActiveSession();
		// An open or closed session is left alone, so a repeat request starts no second login.
		if (!session.isOpened() && !session.isClosed())
			openForRead(session);
	}

	// an app request opens the game with request_ids in the data, or in the URI of its target_url
	public void receiveIncomingNotification() {
		Uri data = telrerioCocos2dxActivity.m_mainActivity.getIntent().getData();
		// getQueryParameter throws on opaque URIs, so those return early.
		if (data == null || data.isOpaque())
			return;
		String sRequestIds = data.getQueryParameter("request_ids");
		String sTargetUrl = data.getQueryParameter("target_url");
		if (sRequestIds == null && sTargetUrl != null)
			sRequestIds = Uri.parse(sTargetUrl).getQueryParameter("request_ids");
		if (sRequestIds != null)
			Cocos2dxHelperEx.nativeFacebookIncomingRequest(sRequestIds);
	}
}
