/*
 * A 50x50 sprite whose frame changes every third updateFrame call. States 1 and 2 loop three
 * frames at 50 and 35 px. State 3 grows to 120 px and plays six frames once, then sets state and
 * frame to 0.
 */
package com.lorrorel.game.devil2.model;

public final class Minion extends Sprite {
	private int frameDelay;
	private int frameCounter;

	public Minion(int x, int y) {
		this.x = x;
		this.y = y;
		width = 50;
		height = 50;
		frameDelay = 3;
		frameCounter = 0;
		setState(1);
	}

	@Override
	public final void setState(int i) {
		if (i == 1) {
			frame = 1;
			resize(50, 50);
		} else if (i == 2) {
			frame = 1;
			resize(35, 35);
		} else if (i == 3) {
			frame = 1;
			resize(120, 120);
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
				else if (frame == 3)
					frame = 4;
				else if (frame == 4)
					frame = 5;
				else if (frame == 5)
					frame = 6;
				else if (frame == 6) {
					state = 0;
					frame = 0;
				}
			}
		}
	}
}
