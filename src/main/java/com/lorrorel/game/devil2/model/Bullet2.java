/*
 * Carries one combo's hit count, coin bonus and medal; BulletManager.showCombo creates it at x
 * -140, y 45 with its tween already started, and BulletManager.update steps it until it goes
 * inactive.
 */
package com.lorrorel.game.devil2.model;

public final class Bullet2 extends Tween {
	private int hits;
	private int coinBonus;
	private int medal;
	final BulletManager owner;

	public Bullet2(BulletManager owner, int hits, int coinBonus, int medal) {
		this.owner = owner;
		this.x = -140;
		this.y = 45;
		this.hits = hits;
		this.coinBonus = coinBonus;
		this.medal = medal;
		this.setSpeed(8);
		this.start(-140, 0, 22, true);
	}

	public final int getHits() {
		return this.hits;
	}

	public final int getMedal() {
		return this.medal;
	}

	public final int getCoinBonus() {
		return this.coinBonus;
	}
}
