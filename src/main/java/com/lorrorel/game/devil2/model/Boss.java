/*
 * Places a 180 by 85 boss box at x 569, y 100; setMilestone stores a target and restarts the tween
 * with 569 and 569 minus the width.
 */
package com.lorrorel.game.devil2.model;

public final class Boss extends Tween {
	private int milestone;

	public Boss() {
		this.x = 569;
		this.y = 100;
		this.width = 180;
		this.height = 85;
		this.speed = 10;
	}

	public final void setMilestone(int target) {
		this.milestone = target;
		super.start(569, 569 - this.width, 22, true);
	}

	public final int getMilestone() {
		return this.milestone;
	}
}
