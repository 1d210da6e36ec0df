/*
 * Launcher activity that shows the splash layout full screen without a title bar. It leaves the
 * move to the menu to the SplashTimer started at the end of onCreate.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Launcher. It shows the splash and starts a SplashTimer, which opens the menu after 2.5 s.
 */
public class SplashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As in AdSplash, the window feature is requested before setContentView, since Android
		// rejects it after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		new SplashTimer(this).start();
	}
}
