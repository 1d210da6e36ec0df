/*
 * Tests GameoverActivity under Robolectric. open builds the screen from the four extras that
 * MainActivity sends: gameStatus, curScore, highScore and deadfrom. backgroundOf tells which
 * drawable a view's background was made from. submit clicks the button and reads the last score in
 * a private static list of com.scoreloop.client.android.ui.n by reflection. Settings and counters
 * live in one shared preferences file, which the tests seed and read back. The first test runs a
 * real engine on real time until the distance reaches 5, then forces a fall.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Game over: the hand-over from a finished run, the screen, submit, try again, quit and the rate popup. */
@RunWith(RobolectricTestRunner.class)
public class GameoverActivityTest {
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.ningo.game.action.stick", 0);
	}

	private static void idle() {
		// Runs posted main-thread work, such as a handler's messages and dialog callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GameoverActivity open(int status, int cur, int high, int deadFrom) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameoverActivity.class)
				.putExtra("gameStatus", status).putExtra("curScore", cur)
				.putExtra("highScore", high).putExtra("deadfrom", deadFrom);
		return Robolectric.buildActivity(GameoverActivity.class, intent).setup().get();
	}

	private static int backgroundOf(GameoverActivity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** A run ended by a fall in MainActivity reaches GameoverActivity through the render thread and GameStatusHandler. */
	@Test
	public void finishedRunHandsItsResultToGameover() throws Exception {
		// Sound off, a record of 0 and 4 plays, so after this run the record becomes the distance
		// and the play count becomes 5.
		prefs().edit().putBoolean("isSound", false).putInt("highScore", 0).putInt("playCounter", 4).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView view = (GameView) main.findViewById(R.id.gameview);
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 569, 320);
		// Waits up to 500 x 20 ms = 10 s of real time for the engine to cover 5.
		for (int i = 0; i < 500 && view.gameEngine.getDistance() < 5; i++)
			Thread.sleep(20);
		// Hurt kind 3, a fall, is what comes out as the "deadfrom" extra; stage 3 makes gameStatus
		// 3.
		view.gameEngine.role.setHurtKind(3);
		view.setStage(3);
		Intent next = null;
		// Each poll drains the looper so the message from the render thread can start
		// GameoverActivity.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			idle();
			next = shadowOf(main).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(GameoverActivity.class.getName(), next.getComponent().getClassName());
		// The distance is read after the hand-over and must still equal curScore, so counting
		// stopped at stage 3.
		int distance = view.gameEngine.getDistance();
		assertTrue(distance >= 5);
		assertEquals(3, next.getIntExtra("gameStatus", 0));
		assertEquals(distance, next.getIntExtra("curScore", -1));
		assertEquals(distance, next.getIntExtra("highScore", -1));
		assertEquals(3, next.getIntExtra("deadfrom", 0));
		assertEquals(distance, prefs().getInt("highScore", 0));
		assertEquals(5, prefs().getInt("playCounter", 0));
		assertTrue(main.isFinishing());

		// A worse run keeps the stored record, and the intent carries that record.
		prefs().edit().putInt("highScore", distance + 100).commit();
		// Called directly with status 4 and deadfrom 1. The stored record, 100 more than this run,
		// is kept and sent as highScore.
		GameView.applyGameStatus(view, 4, distance, 1);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(4, next.getIntExtra("gameStatus", 0));
		assertEquals(distance + 100, next.getIntExtra("highScore", -1));
		assertEquals(distance + 100, prefs().getInt("highScore", 0));
	}

	/** Narrow screens (320 px) get gameover_320 without the metre labels; scores, death image and logo follow the extras. */
	@Test
	public void narrowScreenShowsScoresAndTheImageOfTheCause() {
		// The default test screen is narrow, so the layout without the metre label views is used.
		GameoverActivity dead = open(3, 1234, 5678, 1);
		assertNull(dead.findViewById(R.id.tv_cur_m));
		// Both scores are shown with one space on each side.
		assertEquals(" 1234 ", ((TextView) dead.findViewById(R.id.tv_cur_score)).getText().toString());
		assertEquals(" 5678 ", ((TextView) dead.findViewById(R.id.tv_high_score)).getText().toString());
		// deadfrom 1 shows the dead image, 3 the fall image and 2 the hurt image; status 3 shows
		// gameover_small and status 4 the end logo.
		assertEquals(R.drawable.gameover_role_dead, backgroundOf(dead, R.id.img_role_dead));
		assertEquals(R.drawable.gameover_small, backgroundOf(dead, R.id.img_gameover));

		assertEquals(R.drawable.gameover_role_fall, backgroundOf(open(3, 0, 0, 3), R.id.img_role_dead));
		GameoverActivity end = open(4, 0, 0, 2);
		assertEquals(R.drawable.gameover_role_hurt, backgroundOf(end, R.id.img_role_dead));
		assertEquals(R.drawable.game_end_logo, backgroundOf(end, R.id.img_gameover));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void wideScreenGetsTheLayoutWithMetreLabels() {
		GameoverActivity activity = open(3, 7, 9, 1);
		assertNotNull(activity.findViewById(R.id.tv_cur_m));
		assertNotNull(activity.findViewById(R.id.tv_high_m));
		assertEquals(" 9 ", ((TextView) activity.findViewById(R.id.tv_high_score)).getText().toString());
	}

	private static double submit(GameoverActivity activity) throws Exception {
		activity.findViewById(R.id.btn_submit).performClick();
		// Reads the private static "scores" list through reflection.
		Field field = com.scoreloop.client.android.ui.n.class.getDeclaredField("scores");
		field.setAccessible(true);
		List<?> scores = (List<?>) field.get(null);
		// The last element is the score that this click just submitted.
		return ((Score) scores.get(scores.size() - 1)).getResult();
	}

	/** Submit sends the stored high score (not this run's), under the limits, and the listener closes the spinner. */
	@Test
	public void submitSendsHighScoreUnderTheLimitsAndClosesTheSpinner() throws Exception {
		// This run scored 10, yet 57999, the highScore extra, is what gets sent.
		GameoverActivity activity = open(3, 10, 57999, 1);
		assertEquals(57999.0, submit(activity), 0);
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The spinner stays up until the looper runs the submit listener, which closes it.
		assertTrue(spinner.isShowing());
		idle();
		assertFalse(spinner.isShowing());
		assertFalse(prefs().getBoolean("cheat_high_score", false));

		// At 58000 the value sent is 3 and the cheat flag is set. 30000 is sent as 99, and 29999
		// goes through unchanged.
		assertEquals(3.0, submit(open(3, 10, 58000, 1)), 0);
		assertTrue(prefs().getBoolean("cheat_high_score", false));
		assertEquals(99.0, submit(open(3, 10, 30000, 1)), 0);
		assertEquals(29999.0, submit(open(3, 10, 29999, 1)), 0);
	}

	@Test
	public void tryAgainOpensTheTips() {
		GameoverActivity activity = open(3, 10, 10, 1);
		// Try again starts TipsActivity and finishes this screen.
		activity.findViewById(R.id.btn_tryagain).performClick();
		assertEquals(TipsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Quits with a score of 1300 or more count; the rate popup shows on the 1st, 4th and 7th, other quits finish. */
	@Test
	public void qualifyingQuitsShowTheRatePopupOnThe1st4th7th() {
		// Every quit here scores 1300 and counts; n % 3 == 1 picks quits 1, 4 and 7 for the popup.
		for (int n = 1; n <= 7; n++) {
			GameoverActivity activity = open(3, 1300, 1300, 1);
			activity.findViewById(R.id.btn_quit).performClick();
			boolean popup = n % 3 == 1;
			// ratePopup stays null on a screen where the popup was never shown.
			assertEquals(popup, activity.ratePopup != null && activity.ratePopup.isShowing());
			assertEquals(!popup, activity.isFinishing());
			if (popup) {
				// Cancel closes the popup; a second quit on the same screen then finishes.
				activity.ratePopup.getContentView().findViewById(R.id.btn_cancel).performClick();
				assertFalse(activity.ratePopup.isShowing());
				assertFalse(activity.isFinishing());
				activity.findViewById(R.id.btn_quit).performClick();
				assertTrue(activity.isFinishing());
			}
		}
		// Screens with a popup are quit twice, yet the counter ends at 7, so the second quit on
		// such a screen does not count again.
		assertEquals(7, prefs().getInt("not_rate_counter", 0));

		// A score under 1300 neither counts nor asks.
		GameoverActivity low = open(3, 1299, 1300, 1);
		low.findViewById(R.id.btn_quit).performClick();
		assertTrue(low.isFinishing());
		assertEquals(7, prefs().getInt("not_rate_counter", 0));
	}

	/** Rate opens the market page, marks the game rated and closes the popup; a rated game never asks again. */
	@Test
	public void rateOpensTheMarketAndStopsAsking() {
		// A fresh test starts the counter at 0, so this first qualifying quit shows the popup.
		GameoverActivity activity = open(3, 2000, 2000, 1);
		activity.findViewById(R.id.btn_quit).performClick();
		View rate = activity.ratePopup.getContentView().findViewById(R.id.btn_rate);
		rate.performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.lorrorel.game.devil2", market.getDataString());
		assertTrue(prefs().getBoolean("isRate", false));
		assertFalse(activity.ratePopup.isShowing());

		// A counter of 3 would make the next quit the 4th and show the popup, but isRate now stops
		// it and the counter stays at 3.
		prefs().edit().putInt("not_rate_counter", 3).commit();
		GameoverActivity again = open(3, 2000, 2000, 1);
		again.findViewById(R.id.btn_quit).performClick();
		assertTrue(again.isFinishing());
		assertNull(again.ratePopup);
		assertEquals(3, prefs().getInt("not_rate_counter", 0));
	}
}
