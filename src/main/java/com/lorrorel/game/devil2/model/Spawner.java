/*
 * Drives a 55 by 55 sprite that waits and then shows for nine ticks: getFrame reports phase 1, 0
 * and 2 for three ticks each, after which the spawner hides and restarts its idle count. While
 * hidden, getFrame also reports 0.
 */
package com.lorrorel.game.devil2.model;

import java.util.Random;

public final class Spawner extends Sprite {
	private int threshold = 100;
	private boolean spawning = false;
	private int idleTicks = 0;
	private int activeTicks = 0;
	private int phase;
	private Random rng = new Random();

	public Spawner() {
		this.x = 0;
		this.y = 0;
		this.width = 55;
		this.height = 55;
	}

	@Override
	public final int getFrame() {
		return this.phase;
	}

	@Override
	public final void updateFrame() {
		if (!this.spawning) {
			++this.idleTicks;
			// After the idle threshold, appears at a random spot with a 50% chance per tick
			if (this.idleTicks > this.threshold && this.rng.nextInt(2) == 0) {
				this.activeTicks = 0;
				this.spawning = true;
				this.phase = 1;
				// x falls between 100 and 399, and y between 10 and 24.
				this.x = this.rng.nextInt(300) + 100;
				this.y = this.rng.nextInt(15) + 10;
			}
		} else {
			++this.activeTicks;
			if (this.activeTicks >= 3) {
				this.activeTicks = 0;
				if (this.phase == 1) {
					this.phase = 0;
				} else if (this.phase == 0) {
					this.phase = 2;
				} else {
					this.spawning = false;
					this.phase = 0;
					this.idleTicks = 0;
				}
			}
		}
	}
}
