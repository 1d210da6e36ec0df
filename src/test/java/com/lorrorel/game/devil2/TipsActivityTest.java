/*
 * Drives TipsActivity through its three tip pages, its two mode buttons and the scheduling of the
 * ad splash. All state goes through the preferences file "com.ningo.game.action.stick", which
 * holds the play mode, the play count and the visit counter, and through the "gamead" file that
 * GameAd reads. The ad test builds four activities one after another and relies on preferences
 * lasting across them within one test. Its timers run on real time, so it sleeps instead of idling
 * the looper.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tip pages, the two mode buttons and the ad splash that the visit counter schedules. */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {
	/**
	 * Each call fetches the file afresh from the application; 0 is private mode.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.ningo.game.action.stick", 0);
	}

	/**
	 * Clicks one arrow and checks the page that results. The tip image is identified by the
	 * drawable resource its background was created from, and each arrow by View.VISIBLE or
	 * View.GONE. For example, next from page 1 must give tips_desc_2 with both arrows shown.
	 */
	private static void turn(TipsActivity tips, int button, int image, int prev, int next) {
		tips.findViewById(button).performClick();
		assertEquals(image, shadowOf(tips.findViewById(R.id.image_tips).getBackground()).getCreatedFromResId());
		assertEquals(prev, tips.findViewById(R.id.btn_prev).getVisibility());
		assertEquals(next, tips.findViewById(R.id.btn_next).getVisibility());
	}

	@Test
	public void nextAndPreviousTurnTheThreePages() {
		TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
		// The first page hides the previous arrow; the calls below walk to page 3, where next
		// hides, and back to page 1.
		assertEquals(View.GONE, tips.findViewById(R.id.btn_prev).getVisibility());
		turn(tips, R.id.btn_next, R.drawable.tips_desc_2, View.VISIBLE, View.VISIBLE);
		turn(tips, R.id.btn_next, R.drawable.tips_desc_3, View.VISIBLE, View.GONE);
		turn(tips, R.id.btn_prev, R.drawable.tips_desc_2, View.VISIBLE, View.VISIBLE);
		turn(tips, R.id.btn_prev, R.drawable.tips_desc_1, View.GONE, View.VISIBLE);
	}

	@Test
	public void modeButtonsStorePlayModeAndOpenTheGame() {
		// Each pair is a button id and the playMode it must store: classic 0, advanced 1. A fresh
		// activity is built per case because the click finishes it.
		int[][] cases = { { R.id.btn_classic, 0 }, { R.id.btn_advanced, 1 } };
		for (int[] c : cases) {
			TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
			tips.findViewById(c[0]).performClick();
			// The default of -1 makes a missing key fail instead of passing as 0.
			assertEquals(c[1], prefs().getInt("playMode", -1));
			assertEquals(MainActivity.class.getName(),
					shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
			assertTrue(tips.isFinishing());
		}
	}

	@Test
	public void adSplashFollowsTheVisitCounterAndTheAdSetting() throws Exception {
		SharedPreferences ad = RuntimeEnvironment.getApplication().getSharedPreferences("gamead", 0);
		// commit, so the setting is on disk before the first visit reads it.
		ad.edit().putBoolean("show_ad", true).commit();
		// A new player: the third visit schedules the splash and resets the counter.
		TipsActivity first = Robolectric.buildActivity(TipsActivity.class).setup().get();
		TipsActivity second = Robolectric.buildActivity(TipsActivity.class).setup().get();
		// Starting with no key, each visit adds one: after two visits the counter reads 2.
		assertEquals(2, prefs().getInt("gamead_notshow_counter", -1));
		TipsActivity third = Robolectric.buildActivity(TipsActivity.class).setup().get();
		assertEquals(0, prefs().getInt("gamead_notshow_counter", -1));

		// A player with 2 games starts at 3, but with ads off the counter keeps growing.
		ad.edit().putBoolean("show_ad", false).commit();
		// With the counter removed, the next visit seeds it from playCounter. With 2 games it
		// starts at 3, and the visit adds one, giving the 4 checked below.
		prefs().edit().remove("gamead_notshow_counter").putInt("playCounter", 2).commit();
		TipsActivity noAd = Robolectric.buildActivity(TipsActivity.class).setup().get();
		assertEquals(4, prefs().getInt("gamead_notshow_counter", -1));

		// The timers run on real time: the first run is due 500 ms after each visit.
		for (int i = 0; i < 200 && shadowOf(third).peekNextStartedActivity() == null; i++)
			Thread.sleep(50);
		// The extra 300 ms lets any timer scheduled by the other visits fire as well, so the null
		// checks below would catch a splash started by the wrong activity.
		Thread.sleep(300);
		Intent splash = shadowOf(third).getNextStartedActivity();
		assertEquals(AdSplash.class.getName(), splash.getComponent().getClassName());
		// A default of true makes a missing extra fail; the splash must be opened with the extra
		// set to false.
		assertFalse(splash.getBooleanExtra("Dialog_is_exit", true));
		// Only one splash comes from the third visit, and none from the first two or from the
		// visit with ads off.
		assertNull(shadowOf(third).getNextStartedActivity());
		assertNull(shadowOf(first).getNextStartedActivity());
		assertNull(shadowOf(second).getNextStartedActivity());
		assertNull(shadowOf(noAd).getNextStartedActivity());
	}
}
