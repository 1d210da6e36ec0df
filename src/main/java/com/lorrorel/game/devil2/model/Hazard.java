/*
 * A 50x50 sprite that absorbs five hits through takeHit and then switches to state 4, an 80x80
 * three-frame sequence at half speed that ends with state and frame 0. State 1 holds frame 1, and
 * state 2 loops frames 2 to 4.
 */
package com.lorrorel.game.devil2.model;

public final class Hazard extends Sprite {
	private int frameDelay;
	private int frameCounter;
	private int lifeLeft;

	public Hazard(int x, int y) {
		this.x = x;
		this.y = y;
		width = 50;
		height = 50;
		frameDelay = 3;
		frameCounter = 0;
		lifeLeft = 5;
		setState(1);
	}

	/**
	 * The fifth counted hit starts state 4, and any hit in states 0 or 4 is ignored.
	 */
	public final void takeHit() {
		if (state == 0 || state == 4)
			return;
		lifeLeft--;
		if (lifeLeft <= 0)
			setState(4);
	}

	@Override
	public final void setState(int i) {
		if (i == 1) {
			frame = 1;
			resize(50, 50);
		} else if (i == 2) {
			frame = 2;
		} else if (i == 4) {
			frame = 1;
			lifeLeft = 0;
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
			if (state == 1)
				frame = 1;
			else if (state == 2) {
				if (frame == 2)
					frame = 3;
				else if (frame == 3)
					frame = 4;
				else if (frame == 4)
					frame = 2;
			} else if (state == 4)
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
