package com.lorrorel.game.devil2.model;

public final class Bullet2 extends Tween {
	private int lane;
	private int speed2;
	private int damage;
	final BulletManager owner;

	public Bullet2(BulletManager owner, int spawnX, int speed, int damage) {
		this.owner = owner;
		this.x = -140;
		this.y = 45;
		// spawnX comes back from reset(), and the group passed by showCombo() comes back from
		// completeTween().
		this.lane = spawnX;
		this.speed2 = speed;
		this.damage = damage;
		this.setSpeed(8);
		// Starts off screen at x -140.
		this.start(-140, 0, 22, true);
	}

	public final int reset() {
		return this.lane;
	}

	public final int completeTween() {
		return this.damage;
	}

	public final int getSpeed() {
		return this.speed2;
	}
}
