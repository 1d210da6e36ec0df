/*
 * Moves a projectile leftward from its origin at a fixed horizontal speed, with a vertical step
 * fixed in the constructor, and cycles its animation frames once every frameDelay ticks. States 1
 * and 2 fly at 35 and 50 px and at speeds 10 and 9. State 3 drifts right and down at 80 px, plays
 * three slower frames, then sets state and frame to 0.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Point;

public final class Bullet extends Sprite {
	private int frameDelay;
	private int frameCounter;
	private Point target;
	private int speed;
	private int stepY;

	public Bullet(int originX, int originY, int destX, int destY) {
		x = originX;
		y = originY;
		width = 35;
		height = 35;
		frameDelay = 3;
		frameCounter = 0;
		setState(1);
		target = new Point(destX, destY);
		speed = 10;
		// vertical step per move so the bullet heads toward the target; a target less than one
		// move away is reached in one move
		int deltaX = originX - destX;
		// Example: origin (300,200) and destination (100,100) give deltaX 200, ySteps 20 and stepY
		// 100/20 = 5. Integer division drops any remainder.
		int ySteps = (int) ((1.0F * deltaX) / speed);
		stepY = (originY - destY) / (ySteps == 0 ? 1 : ySteps);
	}

	/**
	 * Called once per tick. State 3 ignores the target and moves 4 right and 2 down, and state 0
	 * does not move.
	 */
	public final void advance() {
		if (state == 1) {
			x -= speed;
			y -= stepY;
		} else if (state == 2) {
			x -= (speed - 1);
			y -= stepY;
		} else if (state == 3) {
			x += 4;
			y += 2;
		}
	}

	@Override
	public final void setState(int i) {
		if (i == 1) {
			frame = 1;
			resize(35, 35);
		} else if (i == 2) {
			frame = 1;
			resize(50, 50);
		} else if (i == 3) {
			frame = 1;
			frameDelay = 6;
			frameCounter = 0;
			resize(80, 80);
		}
		state = i;
	}

	@Override
	public final void updateFrame() {
		if (state == 0)
			return;
		frameCounter++;
		if (frameCounter >= frameDelay) {
			frameCounter = 0;
			if (state == 1 || state == 2) {
				if (frame == 1)
					frame = 2;
				else if (frame == 2)
					frame = 3;
				else if (frame == 3)
					frame = 1;
			} else if (state == 3) {
				if (frame == 1)
					frame = 2;
				else if (frame == 2)
					frame = 3;
				else if (frame == 3) {
					state = 0;
					frame = 0;
				}
			}
		}
	}
}
