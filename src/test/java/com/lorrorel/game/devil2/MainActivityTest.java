/*
 * Drives one whole run through the screen on real time. waitFor polls while draining the main
 * looper. tap sends a press, runs checks while the finger is held, then sends the release. midX
 * and midY give the centre of a HUD button region from GameWorld. music reads MainActivity's
 * private soundPlayer, which is null while music is stopped. The run lands, jumps, swings, pauses
 * and resumes, and quits through the back dialog to the game-over screen.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.lorrorel.game.devil2.model.GameModel;
import com.lorrorel.game.devil2.model.GameWorld;
import com.lorrorel.game.devil2.model.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The game as the screen sees it: MainActivity with its GameView, the RenderThread that
 * surfaceChanged starts (on real time), and touches and keys through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Polls every 10 ms for at most 5 s of real time, running the main looper's work. */
	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 500 polls of 10 ms give the 5 s limit.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out waiting for " + what, i < 500);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Sends a one-pointer press and release to MainActivity at the middle of a HUD region. */
	private static void tap(MainActivity activity, int x, int y, Runnable whilePressed) {
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same times and coordinates, with meta state 0.
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		whilePressed.run();
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static int midX(GameWorld world, int button) {
		return (world.getButtonLeft(button) + world.getButtonRight(button)) / 2;
	}

	private static int midY(GameWorld world, int button) {
		return (world.getButtonTop(button) + world.getButtonBottom(button)) / 2;
	}

	private static Object music(MainActivity activity) throws Exception {
		Field player = MainActivity.class.getDeclaredField("soundPlayer");
		player.setAccessible(true);
		return player.get(activity);
	}

	@Test
	public void gameRunsJumpsAttacksPausesAndEndsThroughTheScreen() throws Exception {
		// Advanced mode, stored as TipsActivity stores it; music is on, and the 1 s music timer
		// (real time, own thread) is kept out by the isSound setting so that it cannot race.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.ningo.game.action.stick", 0)
				.edit().putInt("playMode", 1).putBoolean("isSound", false).commit();
		// Sound is turned on in SoundManager itself while the stored isSound stays false; the next
		// assertions show a music player is still created.
		SoundManager.setSoundEnabled(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = activity.gameView;
		// No engine exists until a surface is reported.
		assertNull(view.gameEngine);
		assertNotNull(music(activity));

		SurfaceHolder holder = view.getHolder();
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 569, 320);
		try {
			GameModel engine = view.gameEngine;
			GameWorld world = engine.getWorld();
			// Mode 1 comes from the stored playMode 1.
			assertEquals(1, engine.getMode());
			assertEquals(1, view.getStage());

			// The engine runs on its own: distance grows and the role lands on the first road.
			waitFor("the run", () -> engine.getDistance() >= 10 && engine.role.getState() == 1);

			// Jump button (bottom left): a jump starts; its drawn frame shows pressed until release.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			tap(activity, midX(world, 1), midY(world, 1), () -> {
				// The role has landed, so the count went from 0 to 1 with this press; the button
				// shows cell 2 while held and cell 1 after release.
				assertEquals(1, engine.role.getJumpCount());
				assertEquals(2, world.getButtonFrame(1));
			});
			assertEquals(1, world.getButtonFrame(1));

			// Attack button (bottom right): advanced mode always swings the sword (cells 9-11).
			tap(activity, midX(world, 2), midY(world, 2), () -> {
				assertTrue(engine.role.isSpecial());
				// Below 12 means the swing, cells 9 to 11, not the throw, cells 12 to 13.
				assertTrue(engine.role.getSpecialFrame() < 12);
			});

			// Pause region (top right): the engine stops, the pause banner shows, music stops.
			tap(activity, midX(world, 3), midY(world, 3), () -> { });
			// State 2 is paused: over 200 ms of real time the distance does not change.
			assertEquals(2, engine.state);
			assertEquals(View.VISIBLE, activity.pauseAd.getVisibility());
			assertNull(music(activity));
			int pausedAt = engine.getDistance();
			Thread.sleep(200);
			assertEquals(pausedAt, engine.getDistance());

			// Any touch while paused resumes: banner hidden, music back, distance grows again.
			tap(activity, 284, 160, () -> { });
			assertEquals(View.GONE, activity.pauseAd.getVisibility());
			assertNotNull(music(activity));
			waitFor("the run to go on", () -> engine.getDistance() > pausedAt);

			// Back pauses and asks to exit; Yes ends the run and the game-over screen follows.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(2, engine.state);
			assertEquals(View.VISIBLE, activity.pauseAd.getVisibility());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the positive button's work posted to the main thread before checking the dialog
			// and music.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertNull(music(activity));
			Intent[] next = new Intent[1];
			waitFor("the game-over screen",
					() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
			assertEquals(GameoverActivity.class.getName(), next[0].getComponent().getClassName());
			// Quitting through the dialog gives gameStatus 3 with curScore equal to the distance
			// covered.
			assertEquals(3, next[0].getIntExtra("gameStatus", 0));
			assertEquals(engine.getDistance(), next[0].getIntExtra("curScore", -1));
			assertTrue(engine.getDistance() > 10);
			assertTrue(activity.isFinishing());
		} finally {
			view.surfaceDestroyed(holder);
		}
	}
}
