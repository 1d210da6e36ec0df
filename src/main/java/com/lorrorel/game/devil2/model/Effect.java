/*
 * Plays a 58x70 three-frame animation once, advancing every third updateFrame call, then sets
 * frame and state to 0 so Sprite.draw skips it.
 */
package com.lorrorel.game.devil2.model;

public final class Effect extends Sprite {
	private int frameDelay;
	private int frameCounter;

	public Effect(int ex, int ey) {
		x = ex;
		y = ey;
		width = 58;
		height = 70;
		frame = 1;
		state = 1;
		frameDelay = 3;
		frameCounter = 0;
	}

	@Override
	public final void updateFrame() {
		if (state == 0)
			return;
		frameCounter++;
		if (frameCounter >= frameDelay) {
			frameCounter = 0;
			if (frame == 1)
				frame = 2;
			else if (frame == 2)
				frame = 3;
			else if (frame == 3) {
				frame = 0;
				state = 0;
			}
		}
	}
}
