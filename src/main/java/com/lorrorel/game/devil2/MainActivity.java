/*
 * Hosts the GameView and ties it to the activity lifecycle, music, ads and touch input. onCreate
 * passes the stored playMode to the view and, when sound is on, schedules MainTimerTask. The back
 * key and onPause both set the view to stage 2 and show the pause banner. Touches go to
 * GameView.queryAction, and its result 3 or 4 toggles banners and music. Music loops on an
 * AsyncPlayer that stopMusic drops and playMusic recreates.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorrorel.game.devil2.model.SoundManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		prefs = this.getBaseContext().getSharedPreferences(
				"com.ningo.game.action.stick", 0);

		
		// playMode is written by TipsActivity just before it starts this screen: 0 for classic, 1
		// for advanced.
		int playMode = this.prefs.getInt("playMode", 0);
		gameView = (GameView) this.findViewById(R.id.gameview);
		gameView.setActivity(this);
		gameView.setLevel(playMode);
		
		if (this.prefs.getBoolean("isSound", true)) {
			// The task first runs after 1000 ms, then every 500 ms, and only if sound was on at
			// creation.
			timer.schedule(timerTask, 1000, 500);
		}
		
		this.active = true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The exit dialog only appears in stage 1; pauseGame switches to stage 2 before it is
			// built.
			if (gameView != null && gameView.getStage() == 1) {

				pauseGame();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to exit?").setTitle("Exit")
						.setIcon(R.drawable.icon);
				builder.setPositiveButton("Yes", new MainExitListener(this));
				builder.setNeutralButton("Cancel", new MainCancelListener(this));

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new MainDismissListener(this));
				dialog.show();
			}

			ret = false;

			break;

		default:

			ret = super.onKeyDown(keyCode, event);

		}

		return ret;
	}

	public void finish() {

		// active is cleared and the music stopped before the activity finishes, so isActive()
		// reports false from then on.
		this.active = false;

		this.stopMusic();

		super.finish();
	}

	final void stopMusic() {
		// Stop errors are ignored, and the player is dropped so the next playMusic builds a new
		// one.
		if (soundPlayer != null) {
			try {
				soundPlayer.stop();
			} catch (Exception e) {
			}

			soundPlayer = null;
		}
	}

	public final void showAdForScreen(int stat) {

		if (stat == 5) {

			if (gameOverAd == null) {
				gameOverAd = new AdView(this, AdSize.a,
						App.getAdUnitId());
				LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout_gameover);
				layout.addView(gameOverAd);
				AdRequest adRequest = new AdRequest();
				gameOverAd.loadAd(adRequest);
			}
			gameOverAd.setVisibility(View.VISIBLE);
			if (pauseAd != null)
				pauseAd.setVisibility(View.GONE);

		} else if (stat == 2) {
			if (pauseAd == null) {
				pauseAd = new AdView(this, AdSize.a,
						App.getAdUnitId());
				LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout_pause);
				layout.addView(pauseAd);
				AdRequest adRequest = new AdRequest();
				pauseAd.loadAd(adRequest);
			}
			pauseAd.setVisibility(View.VISIBLE);
			if (gameOverAd != null)
				gameOverAd.setVisibility(View.GONE);
		}

	}

	public final boolean isActive() {
		return this.active;
	}

	public final void playMusic() {

		// Plays only when SoundManager reports sound enabled; the raw resource is addressed by
		// package name and id and loops on the music stream.
		if (SoundManager.isSoundEnabled()) {

			if (soundPlayer == null) {
				soundPlayer = new AsyncPlayer("aPlayer");
				if (soundPlayer == null)
					return;
			}

			try {
				soundPlayer.play(this.getBaseContext(), Uri
						.parse("android.resource://" + getPackageName() + "/" + R.raw.m_game),
						true, AudioManager.STREAM_MUSIC);
			} catch (Exception e) {

			}
		}
	}

	protected void onResume() {

		super.onResume();

		playMusic();
	}

	protected void onPause() {
		super.onPause();

		// Any failure while stopping or pausing is swallowed so onPause still returns normally.
		try {
			
			stopMusic();
			
			pauseGame();
			
		} catch (Exception e) {

		}

	}

	private void pauseGame() {

		if (gameView != null) {
			gameView.setStage(2);
			showAdForScreen(2);
		}
	}

	private int getTouchRegion(float x, float y) {
		// Returns 0 before gameView is set; otherwise the view maps the point to an action code.
		return gameView == null ? 0 : gameView.queryAction((int) x, (int) y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// getPointerCount and getX(i) need API level 5; older devices and one-finger events take
		// the single-touch path.
		boolean isMuliTouch = Integer.parseInt(Build.VERSION.SDK) >= 5 ? true
				: false;
		if (isMuliTouch && event.getPointerCount() < 2) {
			isMuliTouch = false;
		}

		// Single touch clears pointerBusy; a release calls releaseEngine, and a press runs
		// queryAction: 3 shows the pause banner and stops the music, 4 hides both banners and
		// restarts it.
		if (!isMuliTouch) {
			pointerBusy = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (gameView != null) {
					gameView.releaseEngine();
				}

			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				int x = (int) event.getX();
				int y = (int) event.getY();

				int ret = getTouchRegion(x, y);

				if (ret == 3) {
					showAdForScreen(2);
					this.stopMusic();
				} else if (ret == 4) {
					
					if (pauseAd != null)
						pauseAd.setVisibility(View.GONE);

					if (gameOverAd != null)
						gameOverAd.setVisibility(View.GONE);

					playMusic();
				}

			}
		} else {

			// The first multi-pointer event queries both finger positions; later ones only query
			// the fixed point (10, 310) until a single-pointer event clears the flag.
			if (pointerBusy) {

				getTouchRegion(10.0F, 310.0F);

			} else {
				pointerBusy = true;

				for (int i = 0; i < 2; i++) {
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					int ret = getTouchRegion(x, y);

				}

			}
		}
		// Every touch event is reported as handled.
		return true;
	}

	private boolean active;

	GameView gameView;

	AdView gameOverAd;
	AdView pauseAd;

	private AsyncPlayer soundPlayer = null;

	private SharedPreferences prefs;

	private boolean pointerBusy = false;

	Timer timer = new Timer();

	TimerTask timerTask = new MainTimerTask(this);

}
