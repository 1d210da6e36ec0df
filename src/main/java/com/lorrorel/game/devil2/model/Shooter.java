/*
 * Animates an 80 by 80 shooter. State 1 loops idle frames 1 to 5, or 10 to 14 when facing is 2;
 * state 4 is the airborne start that jumpKind controls; setState(2) holds a 75 by 75 frame 1;
 * setState(3) starts an 85 by 89 death run that ends in state 0. Each frame change waits until
 * timer equals interval.
 */
package com.lorrorel.game.devil2.model;

public final class Shooter extends Sprite {
	private int timer = 0;
	private int interval;
	private boolean fast;
	private int facing;
	private int jumpKind;
	private boolean active;

	public Shooter(int x, int y, boolean fast, boolean airborne,
			boolean jumper, int jumpKind) {
		this.x = x;
		this.y = y;
		this.width = 80;
		this.height = 80;
		this.timer = 0;
		this.interval = 3;
		this.fast = fast;
		// An airborne shooter starts in state 4 at frame 6. A jumper faces 2, whose idle loop
		// uses frames 10 to 14 instead of 1 to 5.
		if (airborne) {
			this.state = 4;
			this.frame = 6;
			if (jumper) {
				this.facing = 2;
			} else {
				this.facing = 1;
			}
			this.jumpKind = jumpKind;
		} else {
			this.state = 1;
			if (jumper) {
				this.facing = 2;
				this.frame = 10;
			} else {
				this.facing = 1;
				this.frame = 1;
			}
			this.jumpKind = jumpKind;
		}
		this.active = true;
		this.setOffsets(10, 5, 15, 0);
	}

	public final boolean isFast() {
		return this.fast;
	}

	/**
	 * A shooter counts as dead from the moment setState(3) is called, before its death frames
	 * finish.
	 */
	public final boolean isAlive() {
		return this.state != 0 && this.state != 3;
	}

	public final int getFacing() {
		return this.facing;
	}

	public final int getJumpKind() {
		return this.jumpKind;
	}

	@Override
	public final void setState(int state) {
		if (state == 2) {
			this.frame = 1;
			this.timer = 0;
			this.resize(75, 75);
		} else if (state == 3) {
			this.frame = 1;
			this.timer = 0;
			this.resize(85, 89);
		}
		this.state = state;
	}

	@Override
	public final int getState() {
		return this.state;
	}

	@Override
	public final int getFrame() {
		return this.frame;
	}

	@Override
	public final void updateFrame() {
		++this.timer;
		// The timer must reach interval exactly; interval starts at 3 and only the death run
		// raises it.
		if (this.timer == this.interval) {
			this.timer = 0;
			if (this.state == 1) {
				if (this.facing == 1) {
					if (this.frame == 1) {
						this.frame = 2;
					} else if (this.frame == 2) {
						this.frame = 3;
					} else if (this.frame == 3) {
						this.frame = 4;
					} else if (this.frame == 4) {
						this.frame = 5;
					} else if (this.frame == 5) {
						this.frame = 1;
					} else {
						this.frame = 1;
					}
				} else if (this.frame == 10) {
					this.frame = 11;
				} else if (this.frame == 11) {
					this.frame = 12;
				} else if (this.frame == 12) {
					this.frame = 13;
				} else if (this.frame == 13) {
					this.frame = 14;
				} else if (this.frame == 14) {
					this.frame = 10;
				} else {
					this.frame = 10;
				}
			} else if (this.state == 2) {
				// Nothing here leaves frame 1, so the shooter stays in state 2 until setState is
				// called again.
				if (this.frame == 1) {
					this.frame = 1;
				}
			} else if (this.state == 3) {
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
					this.frame = 9;
				} else if (this.frame == 9) {
					this.frame = 10;
					// Frames 1 to 9 each last 3 ticks and frame 10 lasts 7, so the death run takes
					// 34 ticks; interval is never restored to 3.
					this.interval = 7;
				} else if (this.frame == 10) {
					this.state = 0;
					this.frame = 0;
				}
			} else if (this.state == 4) {
				// Jump kind 1 plays frames 6 to 9, then enters state 1 at the facing's first
				// frame. Jump kinds 2 and 3 hold frame 6. Other values leave the frame unchanged.
				if (this.jumpKind == 1) {
					if (this.frame == 6) {
						this.frame = 7;
					} else if (this.frame == 7) {
						this.frame = 8;
					} else if (this.frame == 8) {
						this.frame = 9;
					} else if (this.frame == 9) {
						if (this.facing == 1) {
							this.frame = 1;
						} else {
							this.frame = 10;
						}
						this.state = 1;
					}
				} else if (this.jumpKind == 2) {
					this.frame = 6;
				} else if (this.jumpKind == 3) {
					this.frame = 6;
				}
			}
		}
	}
}
