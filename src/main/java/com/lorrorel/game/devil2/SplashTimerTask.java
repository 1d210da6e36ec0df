/*
 * Each run sends a message with what set to 1 to the splash's handler.
 */
package com.lorrorel.game.devil2;

import android.os.Message;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask
{
	final AdSplash splash;
	SplashTimerTask(AdSplash ac){
		this.splash = ac;
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		splash.handler.sendMessage(msg);
	}
}
