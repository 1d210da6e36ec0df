/*
 * Checks the options screen against the menu that opened it. The vibrate setting is stored as
 * false and the sound setting is left unset, and the two check boxes must show those values.
 * Clicks then write the flipped values to the same preferences file, and the back button finishes
 * the screen. SoundManager keeps its earlier flags until the paused menu is resumed, so vibration
 * and the sound flag are checked both before and after menu.resume().
 */
package com.lorrorel.game.devil2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.CheckBox;

import com.lorrorel.game.devil2.model.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Options: the boxes show and store the settings, the menu applies them on its return, back closes. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	@Test
	public void boxesStoreSettingsThatTheMenuAppliesOnReturn() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.ningo.game.action.stick", 0);
		// commit writes synchronously, so the value is in place before the menu is built and reads
		// it.
		prefs.edit().putBoolean("isVibrate", false).commit();
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		// The menu is paused here so that the resume below plays the part of its return from the
		// options screen.
		menu.pause();

		Prefs options = Robolectric.buildActivity(Prefs.class).setup().get();
		CheckBox vibrate = options.findViewById(R.id.options_vibrate_checkbox);
		CheckBox sound = options.findViewById(R.id.options_sounds_checkbox);
		assertFalse(vibrate.isChecked());
		assertTrue(sound.isChecked());
		vibrate.performClick();
		sound.performClick();
		assertTrue(prefs.getBoolean("isVibrate", false));
		assertFalse(prefs.getBoolean("isSound", true));
		options.findViewById(R.id.btn_back).performClick();
		assertTrue(options.isFinishing());

		Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
		SoundManager.vibrate();
		// Still off, although the box now stores true: only the menu's return hands the new
		// setting to SoundManager.
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(SoundManager.isSoundEnabled());
		menu.resume();
		SoundManager.vibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
		assertFalse(SoundManager.isSoundEnabled());
	}
}
