/*
 * Splash countdown of 2500 ms that ticks every 1000 ms and does nothing on each tick. When it
 * ends, it starts MenuActivity, applies the alpha_in/alpha_out transition on SDK 5 or later, and
 * finishes the splash.
 */
package com.lorrorel.game.devil2;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;

final class SplashTimer extends CountDownTimer {
	final SplashActivity activity;
	
	SplashTimer(SplashActivity activity) {
		super(2500L, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		Intent intent = new Intent();
		intent.setClass(activity, MenuActivity.class);
		activity.startActivity(intent);

		if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		activity.finish();
	}

	@Override
	public final void onTick(long millisUntilFinished) {}
}
