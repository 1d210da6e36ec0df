/*
 * Hero sprite whose state, sheet cell (frame) and size change together. setState resizes the role
 * to the new state's cell and picks that state's first cell. updateFrame, called once per tick,
 * walks the cells and ends the rise, the dying animation and the power form on its own. The attack
 * and life reward animations run over any state and step every third tick of a shared counter.
 * Health is clamped to 0..10, and the spare life is a single flag that useLife spends.
 */
package com.lorrorel.game.devil2.model;

/**
 * The hero. States: 0 inactive, 1 running, 2 jumping up, 3 in the air, 4 falling into a gap,
 * 5 the power form, 6 victory, 7 dying. GameModel moves it; only updateFrame ends a jump's rise,
 * the dying animation and the power form. Poses (the HUD face): 1 normal, 2 hurt, 3 powered,
 * 4 happy; 2 and 4 go back to 1 after 20 ticks. Hurt kinds: 1 killed by a 2-damage hit, 2 by a
 * 1-damage hit, 3 fell into a gap.
 */
public class Role extends Sprite {
	private static final int MAX_HEALTH = 10;
	/**
	 * Kept within 0..MAX_HEALTH by changeHealth and reset.
	 */
	private int health;
	private int pose;
	/**
	 * Ticks since the last setPose; only poses 2 and 4 use it to time out.
	 */
	private int poseTicks;
	private int hurtKind;
	private int jumpCount;
	/**
	 * Total ticks since construction, never reset. The attack, the life reward and the power form
	 * loop step when it is a multiple of 3, so their first step can come sooner than three ticks
	 * after they start.
	 */
	private int ticks;
	/**
	 * Reset by every setState, so each state's animation counts from its own start.
	 */
	private int frameTicks;
	private boolean special;
	private int specialFrame;
	/**
	 * Last cell of the current attack; the attack ends when specialFrame passes it.
	 */
	private int specialEnd;
	private int levelFrame;
	private boolean boosted;
	private boolean lifeReward;
	private int lifeRewardFrame;

	public Role() {
		setOffsets(15, 10, 15, 0);
	}

	/**
	 * Starts a life: in the air above the road at home x (184 while running), so it lands on the
	 * first cell below it, with full health.
	 */
	public final void reset() {
		width = 80;
		height = 80;
		// 179 + 80/2 and 184 + 70/2 both give 219, so the home x in the air and while running
		// share the same centre.
		x = 179;
		y = 40;
		// State 3 starts at cell 4, the slow start of the fall, at 80x80.
		setState(3);
		health = MAX_HEALTH;
		pose = 1;
		jumpCount = 0;
		special = false;
		lifeReward = false;
		lifeRewardFrame = 0;
	}

	/**
	 * Sizes the role to its sheet cell: 70x70 running, falling into a gap and dying, 80x80 in the
	 * air, 180x100 in the power form and 90x90 in victory. A jump restarts the rise and counts;
	 * landing clears the count.
	 */
	@Override
	public void setState(int state) {
		// Every state change restarts the cell timer and begins at cell 1 unless a branch below
		// picks another cell.
		frameTicks = 0;
		frame = 1;
		if (state == 1 || state == 4) {
			resize(70, 70);
		} else if (state == 7) {
			resize(70, 70);
			frame = 5;
		} else if (state == 2) {
			resize(80, 80);
			// Each call adds one, including a second jump from the air. Only entering state 1, or
			// reset, clears the count.
			jumpCount++;
		} else if (state == 3) {
			resize(80, 80);
			frame = 4;
		} else if (state == 5) {
			resize(180, 100);
		} else if (state == 6) {
			resize(90, 90);
		}
		if (state == 1) {
			jumpCount = 0;
		}
		// States 0 and 4 to 7 cancel an attack in progress; running and the jump states keep it.
		if (state == 0 || state >= 4) {
			special = false;
		}
		this.state = state;
	}

	@Override
	public void updateFrame() {
		ticks++;
		// Poses 2 and 4 time out; pose 3 stays until setPose is called again.
		if ((pose == 2 || pose == 4) && ++poseTicks >= 20) {
			pose = 1;
		}
		// The attack uses run sheet cells 9-11 (swing) or 12-13 (throw), the life reward cells 1-6.
		if (special && ticks % 3 == 0 && ++specialFrame > specialEnd) {
			special = false;
		}
		// Steps through cells 1 to 6 and clears after the sixth.
		if (lifeReward && ticks % 3 == 0 && ++lifeRewardFrame > 6) {
			lifeReward = false;
			lifeRewardFrame = 0;
		}
		frameTicks++;
		if (state == 1) {
			// Run loop, cells 1-4.
			if (frameTicks % 3 == 0) {
				// Four cells, each held 3 ticks: the whole loop takes 12 ticks.
				frame = frame >= 4 ? 1 : frame + 1;
			}
		} else if (state == 2) {
			// Rise through cells 1-3, 5 ticks each; cell 3 is the slow top of the jump.
			if (frameTicks % 5 == 0) {
				if (frame < 3) {
					frame++;
				} else {
					// Cell 1 shows at tick 0, cell 2 at tick 5 and cell 3 at tick 10. At tick 15
					// the role turns to state 3, so a rise lasts 15 ticks.
					setState(3);
				}
			}
		} else if (state == 3) {
			// Cell 4 is the slow start of the fall, then 5 and 6, held until landing.
			if (frameTicks % 5 == 0 && frame < 6) {
				// Cell 4 at tick 0, cell 5 at tick 5 and cell 6 at tick 10, then cell 6 is held
				// until a setState from outside.
				frame++;
			}
		} else if (state == 4) {
			// Cells 1 to 3, 3 ticks apart, then cell 3 is held.
			if (frameTicks % 3 == 0 && frame < 3) {
				frame++;
			}
		} else if (state == 5) {
			// GameModel ends the form by advanceFrame (frame 9); the form's own cells are levelFrame.
			if (frame >= 9) {
				// setState(3) also shrinks the role from 180x100 back to 80x80.
				setState(3);
			} else if (ticks % 3 == 0) {
				// Loops cells 1 to 4 on the shared tick counter, not frameTicks.
				levelFrame = levelFrame >= 4 ? 1 : levelFrame + 1;
			}
		} else if (state == 6) {
			if (frameTicks % 4 == 0) {
				// Victory loops cells 1 to 4, each held 4 ticks.
				frame = frame >= 4 ? 1 : frame + 1;
			}
		} else if (state == 7) {
			// Dying, cells 5-8 of the run sheet, then inactive.
			if (frameTicks % 6 == 0) {
				if (frame < 8) {
					frame++;
				} else {
					// Cells 5 to 8 each show for 6 ticks, so the role becomes inactive 24 ticks
					// after setState(7); setState(0) also clears an attack.
					setState(0);
				}
			}
		}
	}

	/**
	 * Starts the power form's own animation; setState(5) has already sized the role.
	 */
	public final void transform() {
		levelFrame = 1;
		// frame must be below 9 here, or the next updateFrame would end the form at once.
		frame = 1;
	}

	public final int getLevelFrame() {
		return levelFrame;
	}

	/**
	 * The swing (false) or the throw (true) animation, drawn over the state's sheet.
	 */
	public final void startAttack(boolean hold) {
		special = true;
		// A throw shows cells 12 to 13 and a swing shows cells 9 to 11.
		specialFrame = hold ? 12 : 9;
		specialEnd = hold ? 13 : 11;
	}

	public final boolean isSpecial() {
		return special;
	}

	public final int getSpecialFrame() {
		return specialFrame;
	}

	public final int getFootY() {
		return getBottom();
	}

	public final int getHandY() {
		// A fixed 30 px below the top of the box, whatever the current size.
		return y + 30;
	}

	public final int getJumpCount() {
		return jumpCount;
	}

	public final int getPose() {
		return pose;
	}

	public final void setPose(int pose) {
		this.pose = pose;
		poseTicks = 0;
	}

	public final void setHurtKind(int kind) {
		hurtKind = kind;
	}

	public final int getHurtKind() {
		return hurtKind;
	}

	/**
	 * Adds delta to health, kept within 0 and the maximum. Returns whether the role survives.
	 */
	public final boolean changeHealth(int delta) {
		// Health 3 with delta -5 gives max(0, -2) = 0 and returns false; health 9 with delta +3
		// stops at 10.
		health = Math.max(0, Math.min(MAX_HEALTH, health + delta));
		return health > 0;
	}

	public final boolean isHealthFull() {
		return health == MAX_HEALTH;
	}

	public final float getHpRatio() {
		// For example, health 7 gives 0.7.
		return (float) health / MAX_HEALTH;
	}

	public final int getHpValue() {
		return health;
	}

	/**
	 * True stores a spare life, which the hint above the role shows.
	 */
	public final void setBoosted(boolean boosted) {
		this.boosted = boosted;
	}

	public final boolean hasLives() {
		// One flag, so at most one spare life is held.
		return boosted;
	}

	/**
	 * Spends the spare life. Returns false when there is none.
	 */
	public final boolean useLife() {
		// Returns the old flag and clears it, so a second call in a row returns false.
		boolean had = boosted;
		boosted = false;
		return had;
	}

	/**
	 * Starts the life reward animation around the role.
	 */
	public final void startBoost() {
		lifeReward = true;
		lifeRewardFrame = 1;
	}

	public final boolean hasLifeReward() {
		return lifeReward;
	}

	public final int getLifeRewardFrame() {
		return lifeRewardFrame;
	}

	public final int getHintX() {
		// About 20 px in from the right edge of the box; getHintY is 20 px above its top.
		return x + width - 20;
	}

	public final int getHintY() {
		return y - 20;
	}
}
