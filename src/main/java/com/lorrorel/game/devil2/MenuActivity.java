/*
 * Runs the main menu: a banner ad, six animated buttons, menu music through MenuMusic, and sound
 * setup through SoundManager. onResume copies the sound and vibrate preferences into SoundManager
 * and the music controller, so changes made on the Prefs screen take effect on return. onClick
 * plays a click sound, then either builds an intent that is started at the end or starts its own
 * activity. finish() releases SoundManager and calls App.exit(), and the back key is swallowed.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorrorel.game.devil2.model.SoundManager;
import com.gamead.sdk.GameAd;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

public class MenuActivity extends Activity implements View.OnClickListener
{   
	
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu);
        
        AdView adView = new AdView(this, AdSize.a, App.getAdUnitId());
        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        
        
        Button play = (Button)findViewById(R.id.btn_play);
        play.setOnClickListener(this);
        
        Button highs = (Button)findViewById(R.id.btn_highsocre);
        highs.setOnClickListener(this);
        
        Button more = (Button)findViewById(R.id.btn_more);
        more.setOnClickListener(this);
        
        Button optionsBtn = (Button)findViewById(R.id.btn_options);
        optionsBtn.setOnClickListener(this);
        
        Button exit = (Button)findViewById(R.id.btn_exit);
        exit.setOnClickListener(this);
        
        Button shareBtn = (Button)findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);
        
        // prefs must be set before isSoundOn() is called, since that method reads it.
        prefs = this.getBaseContext().getSharedPreferences("com.ningo.game.action.stick",0);
		boolean bSound = this.isSoundOn();
		// The controller is told whether sound is on before play() is called.
		this.musicController = new MenuMusic(this); 
		musicController.setEnabled(bSound);
		musicController.play(); 
		SoundManager.init(this.getBaseContext()); 
		Animation anim;
		// One Animation object is shared by three buttons, so they move together: the left slide
		// runs 800 ms and the right slide 500 ms.
		anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		anim.setStartTime(2500);
		anim.setDuration(800);
		highs.startAnimation(anim);
		optionsBtn.startAnimation(anim);
		shareBtn.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		anim.setStartTime(700);
		anim.setDuration(500);
		play.startAnimation(anim);
		more.startAnimation(anim);
		exit.startAnimation(anim);
	}

	private boolean isSoundOn() {
		return this.prefs.getBoolean("isSound", true);
	}

	public void onClick(View view)
	{ 
		// The click sound plays for every view, even ids not handled below.
		SoundManager.playSound(1);
		// The final startActivity only runs for a non-null intent, so branches that start their
		// own activity reset it to null to avoid starting twice.
		Intent intent = null;
		switch(view.getId())
		{
	        case R.id.btn_play:
	        	intent = new Intent(this, TipsActivity.class);
	             break;
	       
	        case R.id.btn_highsocre:
	        	intent = new Intent(this, LeaderboardsScreenActivity.class);
	        	// Both extras are 0: mode and board type.
	        	intent.putExtra("mode", 0);
	        	intent.putExtra("leaderboard", 0);// board type
	        	this.startActivity(intent);
	        	intent=null;
	        	break;
	        	
	        case R.id.btn_options:
	        	 intent = new Intent(this, Prefs.class);
	        	break;
	        	
	        case R.id.btn_more:
	        	// A valid GameAd URL opens inside AdWebMoreGame, passed in the
	        	// "gamead.webview.url" extra.
	        	intent = new Intent();
	        	String url = GameAd.getMoreGamesUrl();
	        	if (GameAd.isValidUrl(url)) {
	        		// Tags the link with the package, e.g. url + "?p=com.lorrorel.game.devil2".
	        		// An invalid URL falls back to the market URL.
	        		url = url + "?p=" + this.getPackageName();
	        		intent.setClass(this, AdWebMoreGame.class);
	        		Log.v("MenuActivity", "url=" + url);
	    			intent.putExtra("gamead.webview.url", url);
	    		} else {
	    			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameAd.getMarketUrl()));
	    		}
	             break;
	        case R.id.btn_share:
	            // Sends plain text through a chooser, so the user picks the app to share with.
	            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	            sharingIntent.setType("text/plain");
	            String shareBody = "I enjoy this game 'Devil Ninja2' , https://market.android.com/details?id=com.lorrorel.game.devil2";
	            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Game");
	            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	            startActivity(Intent.createChooser(sharingIntent, "Complete action using"));	        	
	            break;
	        
	        case R.id.btn_exit:
	        	// Exit opens the ad splash before finishing, and finish() here also releases
	        	// SoundManager and calls App.exit().
	        	intent = new Intent(this, AdSplash.class);
	        	this.startActivity(intent);
	             finish();
	             intent = null;
	             break;
		}
		if(null != intent)
			startActivity(intent);
	}
	
	
	protected void onResume()
	{
		// Runs on every return to the menu, so values changed on the Prefs screen reach
		// SoundManager and the music here.
		super.onResume();
		boolean bSound = this.isSoundOn();
		SoundManager.setSoundEnabled(bSound);
		boolean bVibrate = this.prefs.getBoolean("isVibrate", true);
		SoundManager.setVibrateEnabled(bVibrate);	
		
		if(bVibrate)
			Log.v("MenuActivity", "SoundManager.vibrate=true");
		else
			Log.v("MenuActivity", "SoundManager.vibrate=flase");
		
		if (musicController != null)
		{ 
			this.musicController.setEnabled(bSound); 
			// With sound on the music resumes; with sound off it is released.
			if (bSound)
				MenuMusic.resume(this.musicController); 
			else
				this.musicController.release(); 
		} 
	}
	
	protected void onPause() 
	{ 
		super.onPause();
		MenuMusic.pause(this.musicController); 
	} 
	
	public void finish() { 
		// SoundManager is released only after super.finish(), then App.exit() runs last.
		super.finish();
		SoundManager.release(); 
		App.exit();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// BACK is consumed, so back never leaves the menu.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	private MenuMusic musicController;
	private SharedPreferences prefs;
}
