/*
 * Holds global audio state in static fields: a SoundPool, a map from the game's sound numbers to
 * pool ids, a vibrator, on/off flags and the last sound played. init must run first. Before it, or
 * after release, soundPool is null and playSound returns at once. playSound swaps some numbers for
 * alternates at random, drops a repeat of the same number within 80 ms, plays the sound if
 * enabled, then vibrates for a fixed set of numbers.
 */
package com.lorrorel.game.devil2.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.lorrorel.game.devil2.R;

import java.util.HashMap;
import java.util.Random;

public abstract class SoundManager {
	private static SoundPool soundPool;
	private static HashMap soundIds;
	private static Vibrator vibrator;
	private static boolean soundOn, vibrateOn;
	private static Random random;
	/**
	 * Shared by every playSound call to throttle repeats.
	 */
	private static int lastSound = 0;
	private static long lastPlayTime = 0L;

	/**
	 * Vibrates for 25 ms, and only when a vibrator was obtained and vibration is enabled.
	 */
	public static void vibrate() {
		if (vibrator != null && vibrateOn)
			vibrator.vibrate(25L);
	}

	public static void playSound(int iSound) {
		if (iSound == 0 || soundPool == null)
			return;
		float volume = 1.0f;

		// 随机播放声音
		if (iSound == 21) {
			// Sound 21 becomes 22 with chance 1 in 3, and 25 becomes 26 with chance 1 in 2. The
			// swap runs before the throttle, so 25 then 26 within 80 ms both play.
			if (random.nextInt(3) == 0)
				iSound = 22;
		} else if (iSound == 25) {
			if (random.nextInt(2) == 0)
				iSound = 26;
		}

		// the same sound is not replayed within 80 ms
		if (lastSound == iSound && ((System.currentTimeMillis() - lastPlayTime) < 80)) {
			return;
		}
		// Updated even when sound is off, so the throttle also suppresses the vibration of a
		// repeat.
		lastPlayTime = System.currentTimeMillis();
		lastSound = iSound;
		if (soundOn) {
			// Sound 14 passes 2.0 as both channel volumes, and all others pass 1.0.
			if (iSound == 14)
				volume = 2.0f;
			try {
				// A number with no map entry makes get return null, and unboxing it throws an
				// exception that is caught and logged. The call uses priority 1, no loop and
				// normal rate.
				soundPool.play(((Integer) soundIds.get(iSound)).intValue(),
						volume, volume, 1, 0, 1.0f);
			} catch (Exception e) {
				Log.d("PlaySounds", e.toString());
			}
		}
		// These seven numbers vibrate whether or not sound is on. vibrate still checks vibrateOn.
		if (iSound == 7 || iSound == 1
				|| iSound == 2 || iSound == 12
				|| iSound == 9 || iSound == 23
				|| iSound == 11)
			vibrate();
	}

	public static void init(Context context) {
		// The pool plays at most 12 streams at once on the music stream.
		soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		// The keys are the numbers playSound receives. Map order does not matter, and 20 and 27
		// load the same clip.
		soundIds.put(2, Integer.valueOf(soundPool.load(context,
				R.raw.ro_dead, 1)));
		soundIds.put(1, Integer.valueOf(soundPool.load(context,
				R.raw.click, 1)));
		soundIds.put(4, Integer.valueOf(soundPool.load(context,
				R.raw.scene_change, 1)));
		soundIds.put(3, Integer.valueOf(soundPool.load(context,
				R.raw.pause, 1)));
		soundIds.put(5, Integer.valueOf(soundPool.load(context,
				R.raw.fire_dao, 1)));
		soundIds.put(6, Integer.valueOf(soundPool.load(
				context, R.raw.fire_feibiao, 1)));
		soundIds.put(7, Integer.valueOf(soundPool.load(context,
				R.raw.fire_power, 1)));
		soundIds.put(8, Integer.valueOf(soundPool.load(context,
				R.raw.enemy_dead, 1)));
		soundIds.put(9, Integer.valueOf(soundPool.load(context,
				R.raw.food, 1)));
		soundIds.put(10, Integer.valueOf(soundPool.load(context,
				R.raw.power, 1)));
		soundIds.put(11, Integer.valueOf(soundPool.load(context,
				R.raw.power_line, 1)));
		soundIds.put(12, Integer.valueOf(soundPool.load(context,
				R.raw.ro_hurt, 1)));
		soundIds.put(13, Integer.valueOf(soundPool.load(context,
				R.raw.meterwarn, 1)));
		soundIds.put(14, Integer.valueOf(soundPool.load(context,
				R.raw.jump, 1)));
		soundIds.put(15, Integer.valueOf(soundPool.load(context,
				R.raw.landon, 1)));
		soundIds.put(16, Integer.valueOf(soundPool.load(
				context, R.raw.speed, 1)));
		soundIds.put(17, Integer.valueOf(soundPool.load(
				context, R.raw.dragon_create, 1)));
		soundIds.put(18, Integer.valueOf(soundPool.load(context,
				R.raw.boss_escape, 1)));
		soundIds.put(19, Integer.valueOf(soundPool.load(context,
				R.raw.boss_dead, 1)));
		soundIds.put(20, Integer.valueOf(soundPool.load(
				context, R.raw.click2, 1)));
		soundIds.put(21, Integer.valueOf(soundPool.load(context,
				R.raw.bat, 1)));
		soundIds.put(22, Integer.valueOf(soundPool.load(context,
				R.raw.bat2, 1)));
		soundIds.put(23, Integer.valueOf(soundPool.load(context,
				R.raw.fire_wave, 1)));
		soundIds.put(24, Integer.valueOf(soundPool.load(context,
				R.raw.boss_woo, 1)));
		soundIds.put(25, Integer.valueOf(soundPool.load(context,
				R.raw.coin_1, 1)));
		soundIds.put(26, Integer.valueOf(soundPool.load(context,
				R.raw.coin_2, 1)));
		soundIds.put(27, Integer.valueOf(soundPool.load(context,
				R.raw.click2, 1)));
		soundIds.put(28, Integer.valueOf(soundPool.load(context,
				R.raw.reward, 1)));
		soundIds.put(29, Integer.valueOf(soundPool.load(context,
				R.raw.sharp, 1)));
		soundIds.put(30, Integer.valueOf(soundPool.load(context,
				R.raw.b_fireball_run, 1)));
		soundIds.put(32, Integer.valueOf(soundPool.load(context,
				R.raw.b_magicball_run, 1)));
		soundIds.put(31, Integer.valueOf(soundPool.load(context,
				R.raw.b_blueball_run, 1)));
		soundIds.put(33, Integer.valueOf(soundPool.load(context,
				R.raw.boss_escape2, 1)));
		soundIds.put(34, Integer.valueOf(soundPool.load(context,
				R.raw.boss_call, 1)));
		// The vibrator is kept across init calls, and vibrate checks it for null.
		if (vibrator == null)
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Turns both sound and vibration on, overriding any earlier setSoundEnabled or
		// setVibrateEnabled call.
		soundOn = true;
		vibrateOn = true;
		random = new Random();
	}

	public static void setSoundEnabled(boolean isEnabled) {
		soundOn = isEnabled;
	}

	public static void setVibrateEnabled(boolean isEnabled) {
		vibrateOn = isEnabled;
	}

	public static boolean isSoundEnabled() {
		return soundOn;
	}

	/**
	 * Nulling the pool makes later playSound calls return early. The id map and flags remain, and
	 * a new init rebuilds everything.
	 */
	public static void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
