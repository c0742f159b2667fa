// Stand-in for the game's native library (libgame, with the ffmpeg libraries that the activity's
// static block loads; none of them is here): a Robolectric shadow of Cocos2dxHelperEx that keeps
// each call into the game, as "name(arguments)", in order, for tests to read.
package com.telrerio.stubs;

import com.telrerio.telrerioSDK.Cocos2dxHelperEx;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cocos2dxHelperEx.class)
public class ShadowCocos2dxHelperEx {
	/**
	 * Static and not cleared in this class, so calls from one test stay here for the next.
	 */
	public static final List<String> sCalls = new ArrayList<String>();

	/**
	 * Arguments go through string conversion, so nativeTwitterLoginCallback("a", null) is kept as
	 * "nativeTwitterLoginCallback(a, null)", and no call reaches native code.
	 */
	private static void call(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
			call.append(i == 0 ? "" : ", ").append(args[i]);
		sCalls.add(call.append(')').toString());
	}

	@Implementation
	protected static void nativeApkExpansionFilePath(String sPath) {
		call("nativeApkExpansionFilePath", sPath);
	}

	@Implementation
	protected static void nativePerformDeviceOrientation(boolean bPortrait) {
		call("nativePerformDeviceOrientation", bPortrait);
	}

	@Implementation
	protected static void nativeNetworkStateChanged(boolean bAvailable) {
		call("nativeNetworkStateChanged", bAvailable);
	}

	@Implementation
	protected static void nativeGamecenterLoginSuccess(String sDisplayName) {
		call("nativeGamecenterLoginSuccess", sDisplayName);
	}

	@Implementation
	protected static void nativeGamecenterLoginFail() {
		call("nativeGamecenterLoginFail");
	}

	@Implementation
	protected static void nativeFacebookLoginSuccess(String sAccessToken) {
		call("nativeFacebookLoginSuccess", sAccessToken);
	}

	@Implementation
	protected static void nativeFacebookLoginFail() {
		call("nativeFacebookLoginFail");
	}

	@Implementation
	protected static void nativeFacebookIncomingRequest(String sRequestIds) {
		call("nativeFacebookIncomingRequest", sRequestIds);
	}

	@Implementation
	protected static void nativeTwitterLoginCallback(String sOauthToken, String sOauthVerifier) {
		call("nativeTwitterLoginCallback", sOauthToken, sOauthVerifier);
	}
}
