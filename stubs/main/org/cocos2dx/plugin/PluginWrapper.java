// Stand-in for the cocos2d-x plugin-x PluginWrapper: it keeps the activity and the GL view that it
// is given, and loads no plugin, so no plugin takes an activity result.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
	public static Activity sContext = null;
	public static GLSurfaceView sGLSurfaceView = null;

	/**
	 * Unlike plugin-x, this creates no main-thread handler and keeps only the activity.
	 */
	public static void init(Activity context) {
		sContext = context;
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
		sGLSurfaceView = value;
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
