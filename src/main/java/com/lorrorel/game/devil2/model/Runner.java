/*
 * Animates a 110 by 90 bird sprite. State 1 loops frames 1 to 4 every 3 ticks, state 3 plays the
 * backward intro, and state 2 is a 130 by 95 dying run of frames 1 to 8 every 4 ticks that ends in
 * state 0. dive shifts y by the given force.
 */
package com.lorrorel.game.devil2.model;

public final class Runner extends Sprite {
	private boolean diving;
	public int frameCounter;
	public int frameLimit;

	public Runner(int x, int y, boolean diving, boolean backward) {
		if (this.state == 0) {
			this.x = x;
			this.y = y;
			this.width = 110;
			this.height = 90;
			// A backward bird starts in state 3 at frame 5. Frames 5 to 8 play once, then
			// setState(1) resets size and timing.
			if (backward) {
				this.state = 3;
				this.frame = 5;
			} else {
				this.state = 1;
				this.frame = 1;
			}
			this.frameCounter = 0;
			this.frameLimit = 3;
			this.setOffsets(15, 0, 15, 5);
			this.diving = diving;
		}
	}

	public final void dive(int force) {
		this.moveY(force);
	}

	public final boolean isDiving() {
		return this.diving;
	}

	/**
	 * A runner already reports not alive while its state 2 frames are still playing.
	 */
	public final boolean isAlive() {
		return this.state != 0 && this.state != 2;
	}

	@Override
	public final void setState(int state) {
		if (state == 1) {
			this.frame = 1;
			this.frameCounter = 0;
			this.frameLimit = 3;
			this.resize(110, 90);
		} else if (state == 2) {
			this.frame = 1;
			this.frameCounter = 0;
			this.frameLimit = 4;
			// Only state 2 shifts x, so calling setState(2) twice moves the runner 20 right.
			this.x += 10;
			this.resize(130, 95);
		}
		this.state = state;
	}

	@Override
	public final void updateFrame() {
		// The counter advances in every state, including 0; only the frame changes depend on
		// state.
		++this.frameCounter;
		if (this.frameCounter >= this.frameLimit) {
			this.frameCounter = 0;
			if (this.state == 1) {
				if (this.frame == 1) {
					this.frame = 2;
				} else if (this.frame == 2) {
					this.frame = 3;
				} else if (this.frame == 3) {
					this.frame = 4;
				} else if (this.frame == 4) {
					this.frame = 1;
				}
			} else if (this.state == 2) {
				if (this.frame == 1) {
					this.frame = 2;
				} else if (this.frame == 2) {
					this.frame = 3;
				} else if (this.frame == 3) {
					this.frame = 4;
				} else if (this.frame == 4) {
					this.frame = 5;
				} else if (this.frame == 5) {
					this.frame = 6;
				} else if (this.frame == 6) {
					this.frame = 7;
				} else if (this.frame == 7) {
					this.frame = 8;
				} else if (this.frame == 8) {
					this.state = 0;
					this.frame = 0;
				}
			} else if (this.state == 3) {
				if (this.frame == 5) {
					this.frame = 6;
				} else if (this.frame == 6) {
					this.frame = 7;
				} else if (this.frame == 7) {
					this.frame = 8;
				} else if (this.frame == 8) {
					this.setState(1);
				}
			}
		}
	}
}
