package com.lorrorel.game.devil2.model;

/**
 * Plain public counters, all starting at zero, with no range checks.
 */
public final class GameStats {
	public int score;
	public int lives;
	public int coins;
	public int kills;
	public int level;
	public int stage;

	public GameStats() {
		score = 0;
		lives = 0;
		coins = 0;
		kills = 0;
		level = 0;
		stage = 0;
	}
}
