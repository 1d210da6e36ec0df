/*
 * Reports an ad click to GameAd, then closes the splash screen.
 */
package com.lorrorel.game.devil2;

import android.view.View;

import com.gamead.sdk.GameAd;

final class SplashClickListener implements View.OnClickListener
{
	final AdSplash splash;
	SplashClickListener(AdSplash s) {
		splash =s;
	}
	
	

	public final void onClick(View view)
	{
		GameAd.onAdClicked();
	    splash.finish();
	}
}
