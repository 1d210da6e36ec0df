package com.lorrorel.game.devil2.model;

public final class Anchor {
	private int posX;
	private int posY;
	private int hitCount;
	public int groundY;
	public int mode;

	public Anchor() {
		// Mode 0 does not add to hitCount.
		this.setAnchor(0, 0, 0);
	}

	/**
	 * Keeps position and hitCount.
	 */
	public final void clear() {
		this.mode = 0;
		this.groundY = 190;
	}

	public final void moveX(int dx) {
		this.posX += dx;
	}

	public final void setAnchor(int mode, int x, int y) {
		this.mode = mode;
		this.groundY = 190;
		this.posX = x;
		this.posY = y;
		// Every non-zero call counts, repeats included.
		if (mode != 0) {
			++this.hitCount;
		}
	}

	public final int getPosX() {
		return this.posX;
	}

	public final void moveY(int dy) {
		this.posY += dy;
	}

	public final int getPosY() {
		return this.posY;
	}

	/**
	 * The centre is a fixed +30 offset on each axis.
	 */
	public final int getCenterX() {
		return this.posX + 30;
	}

	public final int getCenterY() {
		return this.posY + 30;
	}

	public final int getSequenceStep() {
		return this.hitCount;
	}
}
