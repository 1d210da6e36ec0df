/*
 * Holds six public counters of kills and boss damage, grouped by weapon, all starting at zero.
 * Callers change the fields directly.
 */
package com.lorrorel.game.devil2.model;

public final class GameStats {
	public int dragonKills;
	public int swipeKills;
	public int shieldKills;
	public int shieldBossDamage;
	public int grappleKills;
	public int grappleBossDamage;

	public GameStats() {
		dragonKills = 0;
		swipeKills = 0;
		shieldKills = 0;
		shieldBossDamage = 0;
		grappleKills = 0;
		grappleBossDamage = 0;
	}
}
