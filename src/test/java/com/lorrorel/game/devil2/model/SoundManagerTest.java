/*
 * Checks that playSound(1) plays the click resource and vibrates only when both settings are on.
 * The private static soundPool is reached by reflection to get Robolectric's ShadowSoundPool, so
 * init must run first to create the pool.
 */
package com.lorrorel.game.devil2.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lorrorel.game.devil2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** Sounds and vibration play only when their settings are on. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	@Test
	public void soundAndVibrationFollowTheirSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SoundManager.init(app);
		// The field name must match SoundManager's own; a rename fails here with
		// NoSuchFieldException.
		Field f = SoundManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(null));
		Vibrator vibrator = app.getSystemService(Vibrator.class);

		// Each play waits out the 80 ms repeat guard, which runs on real time.
		Thread.sleep(100);
		SoundManager.setSoundEnabled(false);
		SoundManager.setVibrateEnabled(false);
		SoundManager.playSound(1);
		// With sound off, the click resource, which the enabled call plays, must not reach the
		// pool.
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		assertFalse(shadowOf(vibrator).isVibrating());

		// Waits again, so the second play comes at least 100 ms after the first, clear of the 80
		// ms guard.
		Thread.sleep(100);
		SoundManager.setSoundEnabled(true);
		SoundManager.setVibrateEnabled(true);
		SoundManager.playSound(1);
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		assertTrue(shadowOf(vibrator).isVibrating());
	}
}
