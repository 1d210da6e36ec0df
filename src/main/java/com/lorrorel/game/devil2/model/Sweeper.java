/*
 * Sweeps a 480 by 180 sprite across the screen: activate places it at x -480, follow moves it with
 * moveX(8) until x reaches 569, and updateFrame cycles frames 1 to 4 every 4 ticks while sweeping.
 */
package com.lorrorel.game.devil2.model;

public final class Sweeper extends Sprite {
	private int tick = 0;
	private boolean sweeping = false;
	private int frameLength = 4;
	private int sweepFrame = 1;
	private int limitX;

	public Sweeper() {
		this.x = -480;
		this.y = 30;
		this.width = 480;
		this.height = 180;
		this.limitX = 569;
	}

	/**
	 * Position and frame are reset but tick is not, so the first frame after a restart may be
	 * shorter.
	 */
	public final void activate() {
		this.sweeping = true;
		this.x = -480;
		this.sweepFrame = 1;
	}

	public final boolean isActive() {
		return this.sweeping;
	}

	public final void follow() {
		if (this.sweeping) {
			this.moveX(8);
			if (this.x >= this.limitX) {
				this.sweeping = false;
			}
		}
	}

	@Override
	public final int getFrame() {
		return this.sweepFrame;
	}

	@Override
	public final void updateFrame() {
		if (this.sweeping) {
			++this.tick;
			if (this.tick >= this.frameLength) {
				this.tick = 0;
				switch (this.sweepFrame) {
				case 1:
					this.sweepFrame = 2;
					break;
				case 2:
					this.sweepFrame = 3;
					break;
				case 3:
					this.sweepFrame = 4;
					break;
				case 4:
					this.sweepFrame = 1;
				}
			}
		}
	}
}
