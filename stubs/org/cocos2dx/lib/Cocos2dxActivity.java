package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity with
 * the two members the project calls. There is no GL thread, so GL tasks run on the main thread.
 */
public class Cocos2dxActivity extends Activity {

	public Context getContext() {
		return this;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
