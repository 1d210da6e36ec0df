/*
 * Process-wide static values: the banner's ad unit id and the difficulty that scores go under.
 * exit puts the difficulty back to NONE, and MenuActivityTest checks this after the menu's exit
 * button.
 */
package com.lorrorel.game.devil2;

/**
 * App-wide values: the banner's ad unit id and the difficulty that scores are submitted under.
 */
final class App {
	private static final String AD_UNIT_ID = "devil2-banner";

	private static Difficulty difficulty = Difficulty.NONE;

	static String getAdUnitId() {
		return AD_UNIT_ID;
	}

	static void setDifficulty(Difficulty d) {
		difficulty = d;
	}

	/**
	 * Called when the menu finishes, after it has started the exit AdSplash. It resets the app's
	 * state and leaves the process to the system, since ending it here would also end that splash.
	 */
	static void exit() {
		difficulty = Difficulty.NONE;
	}
}
