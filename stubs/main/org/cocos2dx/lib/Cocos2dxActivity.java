// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine's Java side is served by no
// registry): it shows a frame holding the view from onCreateView(), and nothing more.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected FrameLayout mFrameLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(onCreateView());
		setContentView(mFrameLayout);
	}

	/**
	 * Unlike the engine's version, this sets no EGL config chooser on the view.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public static Context getContext() {
		return sContext;
	}

	public void setKeepScreenOn(boolean value) {
		mFrameLayout.setKeepScreenOn(value);
	}
}
