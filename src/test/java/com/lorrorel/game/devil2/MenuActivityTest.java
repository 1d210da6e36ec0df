/*
 * Tests MenuActivity under Robolectric by clicking each button and reading back the next started
 * intent. field reads private or static fields by reflection, with null as the owner for static
 * ones such as SoundManager.soundPool and App.difficulty. The tests cover where the buttons lead,
 * a back key that leaves the menu open, and the choice between the more-games page and the market.
 * They also cover exit clearing the sound pool and difficulty, and menu music following the
 * isSound setting across pause and resume.
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lorrorel.game.devil2.model.SoundManager;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** The menu's buttons, its back key, its exit and its music. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private static Object field(Class<?> c, Object owner, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static Intent click(MenuActivity menu, int id) {
		// getNextStartedActivity takes the intent off the queue, so each click's intent is read
		// once.
		menu.findViewById(id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreensAndBackStays() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals(TipsActivity.class.getName(), click(menu, R.id.btn_play).getComponent().getClassName());
		assertEquals(Prefs.class.getName(), click(menu, R.id.btn_options).getComponent().getClassName());

		Intent board = click(menu, R.id.btn_highsocre);
		assertEquals(LeaderboardsScreenActivity.class.getName(), board.getComponent().getClassName());
		// The leaderboard opens with mode 0 and leaderboard 0.
		assertEquals(0, board.getIntExtra("mode", -1));
		assertEquals(0, board.getIntExtra("leaderboard", -1));
		// Nothing else was started, so one click starts exactly one activity.
		assertNull(shadowOf(menu).getNextStartedActivity());

		Intent chooser = click(menu, R.id.btn_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, and the shared text contains the
		// package id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lorrorel.game.devil2"));

		// Both down and up of back are dispatched, and the menu must still not finish.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void moreOpensTaggedAddressOrTheMarket() {
		Context app = RuntimeEnvironment.getApplication();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// A valid stored address gets "?p=" and the package name appended and opens in
		// AdWebMoreGame; an unparsable one falls back to the market page.
		app.getSharedPreferences("gamead", 0).edit().putString("more_games_url", "http://example.com/more").commit();
		Intent web = click(menu, R.id.btn_more);
		assertEquals(AdWebMoreGame.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.com/more?p=com.lorrorel.game.devil2", web.getStringExtra("gamead.webview.url"));

		app.getSharedPreferences("gamead", 0).edit().putString("more_games_url", "not an address").commit();
		Intent market = click(menu, R.id.btn_more);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.lorrorel.game.devil2", market.getDataString());
	}

	@Test
	public void exitOpensAdSplashAndEndsTheMenu() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The sound pool exists after setup and is null after exit.
		assertNotNull(field(SoundManager.class, null, "soundPool"));
		// NORMAL is set first so that the reset to NONE on exit is visible.
		App.setDifficulty(Difficulty.NORMAL);
		Intent next = click(menu, R.id.btn_exit);
		assertEquals(AdSplash.class.getName(), next.getComponent().getClassName());
		assertTrue(menu.isFinishing());
		assertNull(field(SoundManager.class, null, "soundPool"));
		assertEquals(Difficulty.NONE, field(App.class, null, "difficulty"));
	}

	@Test
	public void musicFollowsTheSoundSetting() throws Exception {
		// Every data source reports a 60000 ms length and no preparation delay, so the shadow
		// player can prepare and play at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuMusic music = (MenuMusic) field(MenuActivity.class, controller.get(), "musicController");
		assertTrue(music.player.isPlaying());
		// Pausing the menu pauses its player.
		controller.pause();
		assertFalse(music.player.isPlaying());

		RuntimeEnvironment.getApplication().getSharedPreferences("com.ningo.game.action.stick", 0)
				.edit().putBoolean("isSound", false).commit();
		// Resuming with isSound false drops the player to null and turns SoundManager off.
		controller.resume();
		assertNull(music.player);
		assertFalse(SoundManager.isSoundEnabled());

		// A menu created while isSound is false never makes a player.
		MenuActivity silent = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertNull(((MenuMusic) field(MenuActivity.class, silent, "musicController")).player);
	}
}
