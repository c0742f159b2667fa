// Stand-in for Play Games services' Player: an ID and a display name, without an icon.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
	private final String mPlayerId;
	private final String mDisplayName;

	public Player(String playerId, String displayName) {
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * Always false, unlike the real Player, whose answer varies.
	 */
	public boolean hasIconImage() {
		return false;
	}

	public Uri getIconImageUri() {
		return null;
	}
}
