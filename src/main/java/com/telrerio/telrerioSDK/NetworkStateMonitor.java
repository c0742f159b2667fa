/*
 * Reacts to any broadcast it receives by sending the game the activity's current network
 * availability; the intent itself is never read.
 */
package com.telrerio.telrerioSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateMonitor extends BroadcastReceiver {
	private telrerioCocos2dxActivity m_Activity = null;

	public NetworkStateMonitor(telrerioCocos2dxActivity activity) {
		m_Activity = activity;
	}

	// connectivity changed: tell the game whether the network is available now
	@Override
	public void onReceive(Context context, Intent intent) {
		Cocos2dxHelperEx.nativeNetworkStateChanged(m_Activity.isNetworkAvailable());
	}
}
