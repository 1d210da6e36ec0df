package com.lorrorel.game.devil2;

import java.util.TimerTask;

final class TipsTimerTask extends TimerTask {
	final TipsActivity activity;
	
	TipsTimerTask(TipsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// This runs once: it opens the ad splash, then cancels the whole timer.
		TipsActivity.showAdSplash(activity);
		activity.timer.cancel();
	}
}
