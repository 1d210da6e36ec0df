/*
 * Full-screen ad page that finishes itself in one of two ways: a click on the ad view goes through
 * SplashClickListener, or a one-shot java.util.Timer task fires after 3000 ms and reaches the
 * activity through the handler. The active flag is true from onCreate until onDestroy. onDestroy
 * cancels the timer, which discards a task that has not run yet.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;

/**
 * Ad splash shown on exit and from the tip pages. A click on the ad reports it and closes the
 * splash; otherwise a SplashTimerTask closes it through the handler after 3 s.
 */
public class AdSplash extends Activity {
	boolean active;
	final SplashHandler handler = new SplashHandler(this);
	private final Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ad_splash);
		findViewById(R.id.ad_view).setOnClickListener(new SplashClickListener(this));
		active = true;
		// The task runs on the Timer's own thread, not the main thread, so it reaches the activity
		// through the handler rather than touching it directly.
		timer.schedule(new SplashTimerTask(this), 3000);
	}

	@Override
	protected void onDestroy() {
		active = false;
		timer.cancel();
		super.onDestroy();
	}
}
