/*
 * Pre-game screen with three pages of tips, moved with next and prev buttons and slide animations,
 * plus two mode buttons. A mode button stores playMode (0 classic, 1 advanced), starts
 * MainActivity and finishes. onCreate also keeps a visit counter in the shared preferences and,
 * every third visit when GameAd allows, schedules TipsTimerTask to bring up an ad splash.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrorel.game.devil2.model.SoundManager;
import com.gamead.sdk.GameAd;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class TipsActivity extends Activity implements View.OnClickListener {
	private Animation nextAnimation;
	private Animation prevAnimation;
	private Button nextButton;
	private Button prevButton;
	private ImageView tipsImage;
	private int pageIndex;
	private SharedPreferences prefs;

	/** Opens the ad splash screen. */
	static void showAdSplash(TipsActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AdSplash.class);
		// Marks the splash as not opened from an exit dialog.
		intent.putExtra("Dialog_is_exit", false);
		activity.startActivity(intent);
	}

	public void onClick(View view) {
		int resId = view.getId();
		if(resId == R.id.btn_classic || resId == R.id.btn_advanced ) {
			SoundManager.playSound(1);
			Intent intent = new Intent(this, MainActivity.class );
			int playMode = (resId==R.id.btn_classic)?0:1;
			// commit() writes before MainActivity starts, and its onCreate reads playMode.
			prefs.edit().putInt("playMode", playMode).commit();
			startActivity(intent);
			finish();
		}else if(resId == R.id.btn_next || resId == R.id.btn_prev) {
			
			SoundManager.playSound(27);
			
			Animation tmpAnim;
			if(resId == R.id.btn_next) {
				pageIndex++;
				tmpAnim = nextAnimation;
			}else{
				pageIndex--;
				tmpAnim = prevAnimation;
			}
			// tips_desc_2 is the default for page 1; pages 0 and 2 hide their outer button, which
			// keeps pageIndex within 0 to 2. Trace: from 0, next gives 1 with both buttons and
			// image 2; next again gives 2, hides next and shows image 3.
			int idx = R.drawable.tips_desc_2;
			if( pageIndex == 0 ){
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
				idx = R.drawable.tips_desc_1;
			}else if( pageIndex == 2 ){
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
				idx = R.drawable.tips_desc_3;
			}else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}				
			
			tipsImage.setBackgroundResource( idx );
			// Next slides in from the right, prev from the left.
			tipsImage.startAnimation(tmpAnim);

		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		 Display display = windowManager.getDefaultDisplay();
        int phoneWidth = display.getWidth();
		// Wider than 480 gets tips, exactly 480 gets tips_480, and narrower gets tips_320.
		if(phoneWidth > 480)
			setContentView(R.layout.tips);
		else if( phoneWidth == 480 ) {
			setContentView(R.layout.tips_480);
		} else if( phoneWidth < 480 ) {
			setContentView(R.layout.tips_320);
		}
	
		prefs = this.getBaseContext().getSharedPreferences("com.ningo.game.action.stick",0);
		
		pageIndex = 0;
		// The same two animations are reused for the mode buttons below and for page changes.
		nextAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		nextAnimation.setDuration(800);
		prevAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		prevAnimation.setDuration(800);
		
		tipsImage = (ImageView)findViewById(R.id.image_tips);
		
	    AdView adView = new AdView(this, AdSize.a, App.getAdUnitId());
        LinearLayout layout = (LinearLayout)findViewById(R.id.ad_layout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        Button button = (Button)findViewById(R.id.btn_classic);
        button.setOnClickListener(this);
        button.startAnimation(prevAnimation);
        button = (Button)findViewById(R.id.btn_advanced);
        button.setOnClickListener(this);
        button.startAnimation(nextAnimation);
               
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        
        prevButton = ((Button)findViewById(R.id.btn_prev));
        // Page 0 has nothing before it, so prev starts hidden.
        prevButton.setVisibility(View.GONE);
        prevButton.setOnClickListener(this);
        
        int adNotShowTime = this.prefs.getInt("gamead_notshow_counter", -1);
        int gamePlayed = this.prefs.getInt("playCounter", 0);
        // On the first visit (-1), players with two or more games start at 3 so the ad is due now;
        // others start at 0.
        if(adNotShowTime  == -1){
        	if(gamePlayed>=2)
        		adNotShowTime = 3;
        	else 
        		adNotShowTime = 0;
        }
       
        adNotShowTime++;
        boolean isShowMoreGame = false;
        // Trace: a new player goes from -1 to 0 and then to 1, with no ad; the counter reaches 3
        // on the third visit. If shouldShowAd() then returns false, the counter keeps rising and
        // each later visit tries again.
        if(adNotShowTime>=3){
        	if(GameAd.shouldShowAd()){
    			// The first run comes after 500 ms, then every 300 ms.
    			timer.schedule(timerTask, 500, 300);
    			isShowMoreGame = true;
    		}
    		if(isShowMoreGame){
    			adNotShowTime  = 0;
    		}
        }
        // With no splash scheduled, the timer's thread is ended at once.
        if(!isShowMoreGame)
        	timer.cancel();
        // The counter is saved on every visit, reset to 0 only when the splash was scheduled.
        prefs.edit().putInt("gamead_notshow_counter", adNotShowTime).commit();     
	}
	
	Timer timer = new Timer();
   
    TimerTask timerTask = new TipsTimerTask(this);

	
}
