package com.lorrorel.game.devil2.model;

public final class Anchor {
	private int posX;
	private int posY;
	private int spawnCount;
	public int cooldown;
	public int type;

	public Anchor() {
		// Type 0 does not add to spawnCount.
		this.setAnchor(0, 0, 0);
	}

	/**
	 * Keeps position and spawnCount.
	 */
	public final void clear() {
		this.type = 0;
		this.cooldown = 190;
	}

	public final void moveX(int dx) {
		this.posX += dx;
	}

	public final void setAnchor(int type, int x, int y) {
		this.type = type;
		this.cooldown = 190;
		this.posX = x;
		this.posY = y;
		// Every non-zero call counts, repeats included.
		if (type != 0) {
			++this.spawnCount;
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
	 * The right and bottom edges are a fixed +30 offset on each axis.
	 */
	public final int getRight() {
		return this.posX + 30;
	}

	public final int getBottom() {
		return this.posY + 30;
	}

	public final int getSequenceStep() {
		return this.spawnCount;
	}
}
