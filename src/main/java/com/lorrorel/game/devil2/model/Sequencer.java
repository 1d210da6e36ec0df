/*
 * Plays a one-shot 460 by 180 sequence: after activate, getFrame reports steps 1 to 6, lasting 4,
 * 10, 10, 9, 7 and 4 ticks, for 44 in all, and then the sequencer stops at step 0.
 */
package com.lorrorel.game.devil2.model;

public final class Sequencer extends Sprite {
	private int tickCount = 0;
	private boolean running = false;
	private int frameLength = 4;
	private int step = 1;

	public Sequencer() {
		this.x = 0;
		this.y = 0;
		this.width = 460;
		this.height = 180;
	}

	/**
	 * tickCount is not reset here, so reactivating mid-run lets leftover ticks cut step 1 short.
	 */
	public final void activate() {
		this.running = true;
		this.frameLength = 4;
		this.step = 1;
	}

	public final boolean isActive() {
		return this.running;
	}

	@Override
	public final int getFrame() {
		return this.step;
	}

	@Override
	public final void updateFrame() {
		if (this.running) {
			++this.tickCount;
			if (this.tickCount >= this.frameLength) {
				this.tickCount = 0;
				if (this.step == 1) {
					this.step = 2;
					this.frameLength = 10;
				} else if (this.step == 2) {
					this.step = 3;
					this.frameLength = 10;
				} else if (this.step == 3) {
					this.step = 4;
					this.frameLength = 9;
				} else if (this.step == 4) {
					this.frameLength = 7;
					this.step = 5;
				} else if (this.step == 5) {
					this.frameLength = 4;
					this.step = 6;
				} else if (this.step == 6) {
					this.step = 0;
					this.running = false;
				}
			}
		}
	}
}
