/*
 * Timer task that starts the main activity's music and then cancels that activity's timer, so it
 * fires once.
 */
package com.lorrorel.game.devil2;

import java.util.TimerTask;

final class MainTimerTask extends TimerTask {
	final MainActivity activity;
	
	MainTimerTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.playMusic();
		activity.timer.cancel();
	}
}
