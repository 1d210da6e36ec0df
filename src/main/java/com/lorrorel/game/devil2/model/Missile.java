/*
 * Moves a 25 by 50 coin sprite toward a target and animates it. Outside mode 1, advance re-aims on
 * each call by recomputing stepY from the gap to the target, then subtracts stepX and stepY from x
 * and y. startAttract switches to mode 1, which freezes the last steps; a missile built in mode 1
 * keeps both steps at 0. setState(2) turns it into a 75 by 75 burst that updateFrame runs out to
 * state 0.
 */
package com.lorrorel.game.devil2.model;

public final class Missile extends Sprite {
	private int stepY;
	private int coinType;
	private int stepX;
	private int mode;
	private boolean floating;
	private boolean high;
	private int frameTimer;
	private int frameLimit;

	public Missile(int coinType, int x, int y, int mode, boolean high,
			int targetX, int targetY, int stepPx) {
		this.x = x;
		this.y = y;
		this.coinType = coinType;
		this.width = 25;
		this.height = 50;
		this.mode = mode;
		this.floating = true;
		this.high = high;

		if (this.mode != 1) {
			// A stepPx of 0 falls back to 12 px per call.
			this.stepX = (stepPx == 0) ? 12 : stepPx;
			this.computeStep(targetX, targetY);
		}

		this.frameTimer = 0;
		this.frameLimit = 5;
		this.setState(1);
	}

	// Vertical step per tick so that the missile heads towards the target
	private void computeStep(int targetX, int targetY) {
		if (this.mode != 1 && this.stepX != 0) {
			// Worked case: x 400, target x 100, stepX 12 gives 25 steps; y 200, target y 100 then
			// gives stepY 100 / 25 = 4. Once within one step horizontally, dx is 0 and stepY keeps
			// its last value.
			int dx = (int) (1.0f * (this.x - targetX) / this.stepX);
			if (dx != 0) {
				this.stepY = (this.y - targetY) / dx;
			}
		}
	}

	public final int getCoinType() {
		return this.coinType;
	}

	public final void hover() {
		this.floating = false;
	}

	public final boolean isFloating() {
		return this.floating;
	}

	public final boolean isHigh() {
		return this.high;
	}

	/**
	 * Re-aiming before each move keeps the remaining vertical gap spread over the remaining
	 * horizontal steps.
	 */
	public final void advance(int targetX, int targetY) {
		this.computeStep(targetX, targetY);
		this.x -= this.stepX;
		this.y -= this.stepY;
	}

	@Override
	public final void setState(int state) {
		// State 2 switches to a 75x75 box with a two-tick animation. State 0 also clears floating.
		if (state == 1) {
			this.frame = 1;
		} else if (state == 2) {
			this.frame = 1;
			this.frameLimit = 2;
			this.resize(75, 75);
		} else if (state == 0) {
			this.frame = 0;
			this.floating = false;
		}
		this.state = state;
	}

	@Override
	public final void updateFrame() {
		// State 1 cycles frames 1 to 3 every 5 ticks; state 2 runs frames 1 to 8 every 2 ticks,
		// then stops at state 0.
		if (this.state != 0) {
			this.frameTimer++;
			if (this.frameTimer >= this.frameLimit) {
				this.frameTimer = 0;
				if (this.state == 1) {
					if (this.frame == 1) {
						this.frame = 2;
					} else if (this.frame == 2) {
						this.frame = 3;
					} else if (this.frame == 3) {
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
						// The state field is set directly here, so floating is not cleared as
						// setState(0) would do.
						this.state = 0;
						this.frame = 0;
					}
				}
			}
		}
	}

	public final int getMode() {
		return this.mode;
	}

	public final void startAttract() {
		this.mode = 1;
	}
}
