/*
 * Declares the calls into the game's native code through which the Android side reports the
 * expansion file path, orientation and network changes, and the outcome of each sign-in.
 */
package com.telrerio.telrerioSDK;

/***
 * JNI entry points of the game's native library
 */
public class Cocos2dxHelperEx {
	public static native void nativeApkExpansionFilePath(String sPath);
	public static native void nativePerformDeviceOrientation(boolean bPortrait);
	public static native void nativeNetworkStateChanged(boolean bAvailable);

	// Gamecenter
	public static native void nativeGamecenterLoginSuccess(String sDisplayName);
	public static native void nativeGamecenterLoginFail();

	// Facebook
	public static native void nativeFacebookLoginSuccess(String sAccessToken);
	public static native void nativeFacebookLoginFail();
	/**
	 * Receives the request_ids value whole, commas and all.
	 */
	public static native void nativeFacebookIncomingRequest(String sRequestIds);

	// Twitter
	public static native void nativeTwitterLoginCallback(String sOauthToken, String sOauthVerifier);
}
