/*
 * Animates a walker that loops frames 1 to 5 every 2 ticks in state 1. setState(2) swaps to a
 * larger box, 170 by 190 for type 1 and 200 by 200 otherwise, and plays frames 1 to 3 every 3
 * ticks before state 0. onHit counts hits for getKillCount.
 */
package com.lorrorel.game.devil2.model;

public final class Walker extends Sprite {
	private int type;
	private int timer;
	private int kills;
	private boolean moving;

	public Walker(int type, int spawnX, int spawnY, int width, int height) {
		this.type = type;
		this.x = spawnX;
		this.y = spawnY;
		this.width = width;
		this.height = height;
		this.state = 1;
		this.frame = 1;
		this.timer = 0;
		this.kills = 0;
		this.moving = false;
	}

	public final void onHit() {
		++this.kills;
	}

	public final int getKillCount() {
		return this.kills;
	}

	public final int getType() {
		return this.type;
	}

	@Override
	public final void setState(int state) {
		// Repeating the current state does nothing, so setState(2) cannot reposition or resize
		// twice.
		if (state != this.state) {
			if (state == 0) {
				this.frame = 0;
				this.state = state;
			} else if (state == 1) {
				this.frame = 1;
				this.state = state;
			} else if (state == 2) {
				if (this.type == 1) {
					this.frame = 1;
					this.state = state;
					// x and y come from getRight() and getCenter() while width and height still
					// hold the old size; the offsets 85 and 95 are half of the new 170 by 190.
					this.x = this.getRight() - 85;
					this.y = this.getCenter().y - 95;
					this.width = 170;
					this.height = 190;
				} else {
					this.frame = 1;
					this.state = state;
					this.x = this.getRight() - 100;
					this.y = this.getCenter().y - 100;
					this.width = 200;
					this.height = 200;
				}
			}
		}
	}

	@Override
	public final void updateFrame() {
		if (this.state != 0) {
			++this.timer;
			if (this.state == 1) {
				if (this.timer >= 2) {
					this.timer = 0;
					if (this.frame == 1) {
						this.frame = 2;
					} else if (this.frame == 2) {
						this.frame = 3;
					} else if (this.frame == 3) {
						this.frame = 4;
					} else if (this.frame == 4) {
						this.frame = 5;
					} else if (this.frame == 5) {
						this.frame = 1;
					}
				}
			} else if (this.state == 2 && this.timer >= 3) {
				this.timer = 0;
				if (this.frame == 1) {
					this.frame = 2;
				} else if (this.frame == 2) {
					this.frame = 3;
				} else {
					this.setState(0);
				}
			}
		}
	}
}
