/*
 * Passes oauth_token and oauth_verifier from the callback URI to the game; without oauth_verifier
 * nothing is sent, while a missing oauth_token goes through as null.
 */
package com.telrerio.telrerioSDK.sns;

import android.content.Intent;
import android.net.Uri;

import com.telrerio.telrerioSDK.Cocos2dxHelperEx;

public class telrerioTwitterHandler {
	// Twitter's sign-in comes back on the callback URL with oauth_token and oauth_verifier
	public static void onNewIntent(Intent intent) {
		Uri data = intent.getData();
		if (data == null || data.isOpaque())
			return;
		String sOauthVerifier = data.getQueryParameter("oauth_verifier");
		if (sOauthVerifier != null)
			Cocos2dxHelperEx.nativeTwitterLoginCallback(data.getQueryParameter("oauth_token"), sOauthVerifier);
	}
}
