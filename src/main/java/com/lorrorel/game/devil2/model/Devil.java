/*
 * Models the boss sprite. appear places and activates it and scales its health and level with how
 * many times it has appeared. changeHealth lowers health and requests the hurt or out-of-health
 * state. updateFrame steps frames every frameDelay ticks. The hurt sequence and the short 5/6 and
 * 7/8 sequences call setState(1) at their end, which restores the 150 px active loop. The rocket
 * and mine getters give launch points as fixed offsets from the top-left corner.
 */
package com.lorrorel.game.devil2.model;

/**
 * States: 0 inactive, 1 active, 2 hurt, 3 out of health, 4 a 200x200 sequence, and 5/6 and 7/8
 * short sequences that return to 1.
 */
public final class Devil extends Sprite {
	/**
	 * Counts calls since the last frame change. The frame advances when it reaches frameDelay.
	 */
	private int frameTimer;
	private int frameDelay;
	private int maxHealth;
	private int health;
	private int appearCount;
	private int level;
	private int entry;
	private int side;

	public Devil() {
		x = 0;
		y = 0;
		width = 150;
		height = 150;
		frameTimer = 0;
		frameDelay = 3;
		maxHealth = 0;
		health = 0;
		appearCount = 0;
		level = 2;
		entry = 1;
		side = 1;

		// Shrinks the hit box by 3 left, 26 top, 3 right and 5 bottom. At (0,0) and 150x150, hits
		// span x 3..147 and y 26..145.
		setOffsets(3, 26, 3, 5);
	}

	public final int getHealth() {
		return health;
	}

	public final int getMaxHealth() {
		return maxHealth;
	}

	public final int getRocketY() {
		return y + 40;
	}

	public final int getRocketX() {
		return x + 5;
	}

	/**
	 * Only fires while inactive. Each successful call raises appearCount, and health and level
	 * follow it: 1-2 give 70/2, 3-4 give 90/3, 5-8 give 140/4, and 9 or more give 180/5.
	 */
	public final boolean appear(int spawnX, int spawnY, int entry, int side) {
		if (getState() != 0) {
			return false;
		}
		
		setX(spawnX);
		setY(spawnY);
		// setState(1) resizes to 150 px around the centre. After a 200 px state 4, the spawn point
		// shifts by (200-150)/2 = 25 on both axes.
		setState(1);
		appearCount++;

		// each new appearance has more health and ranks higher
		int hp;
		switch (appearCount) {
			case 1:
			case 2:
				hp = 70;
				level = 2;
				break;
			case 3:
			case 4:
				hp = 90;
				level = 3;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				hp = 140;
				level = 4;
				break;
			default:
				hp = 180;
				level = 5;
				break;
		}
		
		maxHealth = hp;
		health = hp;
		this.entry = entry;
		this.side = side;
		
		return true;
	}

	/**
	 * Ignored while inactive or in state 3. Gains have no upper cap, and any loss switches to
	 * state 3 at zero health or to state 2 otherwise.
	 */
	public final void changeHealth(int delta) {
		if (state == 0 || state == 3)
			return;
		
		health += delta;
		if (health < 0)
			health = 0;
		
		if (delta < 0) {
			if (health == 0 && state != 3) {
				setState(3);
			} else {
				// setState(2) returns without any change unless the current state is 1, so a hit
				// during another sequence only lowers health.
				setState(2);
			}
		}
	}

	@Override
	public final void setState(int newState) {
		if (newState == 1) {
			frame = 1;
			resize(150, 150);
			frameDelay = 3;
		} else if (newState == 2) {
			if (state != 1)
				return;
			frame = 9;
			resize(150, 150);
			frameDelay = 3;
		} else if (newState == 0) {
			frame = 0;
		} else if (newState == 3) {
			if (getState() != 1)
				frame = 1;
			resize(150, 150);
			frameDelay = 3;
		} else if (newState == 5 || newState == 6) {
			frame = 12;
			resize(150, 150);
			frameDelay = 3;
		} else if (newState == 4) {
			frame = 1;
			resize(200, 200);
			frameDelay = 4;
		} else if (newState == 7 || newState == 8) {
			frame = 6;
			resize(150, 150);
			frameDelay = 5;
		}
		
		super.setState(newState);
	}

	@Override
	public final void updateFrame() {
		frameTimer++;
		if (frameTimer < frameDelay)
			return;
		
		frameTimer = 0;
		
		if (state == 1 || state == 3) {
			if (frame == 1) {
				frame = 2;
			} else if (frame == 2) {
				frame = 3;
			} else if (frame == 3) {
				frame = 4;
			} else if (frame == 4) {
				frame = 5;
			} else if (frame == 5) {
				frame = 1;
			}
		} else if (state == 5 || state == 6) {
			if (frame == 12) {
				frame = 13;
			} else if (frame == 13) {
				frame = 14;
			} else if (frame == 14) {
				frame = 15;
			} else if (frame == 15) {
				setState(1);
			}
		} else if (state == 2) {
			if (frame == 9) {
				frame = 10;
			} else if (frame == 10) {
				frame = 11;
			} else if (frame == 11) {
				setState(1);
			}
		} else if (state == 7 || state == 8) {
			if (frame == 6) {
				frame = 7;
			} else if (frame == 7) {
				frame = 8;
			} else if (frame == 8) {
				setState(1);
			}
		} else if (state == 4) {
			if (frame == 1) {
				frame = 2;
			} else if (frame == 2) {
				frame = 3;
			} else if (frame == 3) {
				frame = 4;
			} else if (frame == 4) {
				frame = 5;
			} else if (frame == 5) {
				// Frame 0 ends the sequence but the state stays 4, so appear keeps refusing until
				// setState(0) is called.
				frame = 0;
			}
		}
	}

	public final int getMineX() {
		return x + 5;
	}

	public final int getMineY() {
		return y + 80;
	}

	public final int getAppearCount() {
		return appearCount;
	}

	public final int getLevel() {
		return level;
	}

	public final int getSide() {
		return side;
	}
}
