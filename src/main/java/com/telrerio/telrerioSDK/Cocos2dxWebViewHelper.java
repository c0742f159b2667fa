/*
 * Keeps the FrameLayout given to its constructor in one private field.
 */
package com.telrerio.telrerioSDK;

import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
	// the layout that web views are put on
	private FrameLayout m_Layout = null;

	public Cocos2dxWebViewHelper(FrameLayout layout) {
		m_Layout = layout;
	}
}
