/*
 * Options screen showing a banner ad plus vibrate and sound checkboxes, each loaded from its
 * stored value with true as the default. Each toggle listener and the back-button listener
 * receives this activity, and prefs is package-visible. The same preferences file is read by
 * MenuActivity in onResume, so changes apply on return to the menu.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Prefs extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.options);
		
        AdView adView = new AdView(this, AdSize.a, App.getAdUnitId());
        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

		// Same file name as the other screens, so the isVibrate and isSound keys are shared with
		// MenuActivity and MainActivity.
		prefs = this.getBaseContext().getSharedPreferences(
				"com.ningo.game.action.stick", 0);

		CheckBox chkVibrate = (CheckBox) findViewById(R.id.options_vibrate_checkbox);
		chkVibrate.setChecked(prefs.getBoolean("isVibrate", true));
		chkVibrate
				.setOnCheckedChangeListener(new VibrateToggleListener(this));
		

		// Setup Sound button
		CheckBox chkSound = (CheckBox) findViewById(R.id.options_sounds_checkbox);
		chkSound.setChecked(prefs.getBoolean("isSound", true));
		chkSound
				.setOnCheckedChangeListener(new SoundToggleListener(this));

		
		((Button)findViewById(R.id.btn_back)).setOnClickListener(new PrefsCloseListener(this));
	}

	/**
	 * Set in onCreate before any listener is attached, so the listeners can reach it through this
	 * activity.
	 */
	SharedPreferences prefs;
}
