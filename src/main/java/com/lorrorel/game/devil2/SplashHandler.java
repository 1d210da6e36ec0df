/*
 * Closes the splash on any message, but only while splash.active is set.
 */
package com.lorrorel.game.devil2;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler
{
	final AdSplash splash; 
	SplashHandler(AdSplash s){
		this.splash =s;
	}
	
	

	public final void handleMessage(Message msg) {
		if(splash.active)
			splash.finish();
	}
	
}
