package com.lorrorel.game.devil2.model;

public final class Player {
	private int id;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int type;
	private int ticks;
	private int groundOffset;
	private int standHeight;
	private int speed;
	private int jumpVelocity;
	private int barrierType;
	private int barrierState;
	private int frameCounter;
	private int barrierWidth;
	private int barrierHeight;
	private int barrierOffsetX;
	private int barrierTopOffset;
	private int skin;
	private int moveKind;
	private int targetY;
	private boolean moving;
	private boolean released;

	public Player(int id, int x, int y, int w, int h, int type,
			int footOffset, int barrierType, int barrierState, int barrierOffsetX) {
		this.id = id;
		this.posX = x;
		this.posY = y;
		this.width = w;
		this.height = h;
		this.type = type;
		this.ticks = 0;
		this.groundOffset = 57;
		this.standHeight = 140;
		this.speed = footOffset;
		// Jump velocity is derived from standHeight: -(140 - 4) = -136.
		this.jumpVelocity = -(this.standHeight - 4);
		this.barrierType = barrierType;
		this.barrierState = barrierState;

		// The barrier's size depends on its type
		if (barrierType == 1) {
			this.barrierWidth = 50;
			this.barrierHeight = 65;
			this.barrierOffsetX = barrierOffsetX;
			// Hit box top sits 63 px above the waist line (posY + 30), so getBarrierBottom() lands at
			// posY + 32.
			this.barrierTopOffset = -(this.barrierHeight - 2);
		} else if (barrierType == 2) {
			this.barrierWidth = 50;
			this.barrierHeight = 95;
			this.barrierOffsetX = barrierOffsetX;
			// Type 2 uses -(95 - 2) = -93, giving top posY - 63 and the same floor, posY + 32.
			this.barrierTopOffset = -(this.barrierHeight - 2);
		} else {
			// Any other barrier type keeps a 0x0 box at posX.
			this.barrierOffsetX = 0;
			this.barrierTopOffset = 0;
		}

		this.skin = 1;
		this.moveKind = 2;
		this.targetY = 135;
		this.moving = false;
		this.released = false;
	}

	public final int getLeft() {
		return this.posX;
	}

	public final void moveX(int dx) {
		this.posX += dx;
	}

	public final int getRight() {
		return this.posX + this.width;
	}

	public final void moveY(int dy) {
		this.posY += dy;
	}

	public final int getTop() {
		return this.posY;
	}

	public final void setMoveKind(int moveKind) {
		this.moveKind = moveKind;
	}

	public final int getBottom() {
		return this.posY + this.height;
	}

	public final int getSurfaceTop() {
		return this.posY + 25;
	}

	public final void setTargetY(int targetY) {
		this.targetY = targetY;
	}

	public final void setSkin(int skin) {
		this.skin = skin;
	}

	public final int getSurfaceBottom() {
		return this.posY + 55;
	}

	public final int getSurfaceY() {
		return this.posY + 30;
	}

	public final int getType() {
		return this.type;
	}

	public final int getBarrierType() {
		return this.barrierType;
	}

	public final int getBarrierState() {
		return this.barrierState;
	}

	/**
	 * Steps the barrier state every third call. Barrier type 1 goes 4 to 5 to 0, and type 2 goes 2
	 * to 3 to 0. Other non-zero states stay put while the counter keeps cycling.
	 */
	public final void update() {
		if (this.barrierState != 0) {
			this.frameCounter++;
			if (this.frameCounter >= 3) {
				this.frameCounter = 0;
				if (this.barrierType == 1) {
					if (this.barrierState == 4) {
						this.barrierState = 5;
					} else if (this.barrierState == 5) {
						this.barrierState = 0;
					}
				} else if (this.barrierType == 2) {
					if (this.barrierState == 2) {
						this.barrierState = 3;
					} else if (this.barrierState == 3) {
						this.barrierState = 0;
					}
				}
			}
		}
	}

	/**
	 * Acts only while hasBarrier() holds. It restarts the frame counter, so the next change comes
	 * three calls later.
	 */
	public final void breakBarrier() {
		if (this.hasBarrier()) {
			this.frameCounter = 0;
			if (this.barrierType == 1) {
				this.barrierState = 4;
			} else {
				this.barrierState = 2;
			}
		}
	}

	public final void clearBarrier() {
		if (this.hasBarrier()) {
			this.barrierState = 0;
		}
	}

	public final int getMoveKind() {
		return this.moveKind;
	}

	public final int getTargetY() {
		return this.targetY;
	}

	public final int getSkin() {
		return this.skin;
	}

	public final void startMoving() {
		this.moving = true;
	}

	public final boolean isMoving() {
		return this.moving;
	}

	/**
	 * Runs once. Later calls keep move kind 3 and do not clear a new moving flag.
	 */
	public final void release() {
		if (!this.released) {
			this.released = true;
			this.moving = false;
			this.moveKind = 3;
		}
	}

	public final boolean isReleased() {
		return this.released;
	}

	/**
	 * Only states 1 to 3 count, so barrier type 1's states 4 and 5 report false.
	 */
	public final boolean hasBarrier() {
		return this.barrierState > 0 && this.barrierState <= 3;
	}

	public final int getBarrierLeft() {
		return this.posX + this.barrierOffsetX;
	}

	public final int getBarrierRight() {
		return this.getBarrierLeft() + this.barrierWidth;
	}

	/**
	 * Worked case: barrier type 1 at posY 100 gives 100 + 30 - 63 = 67.
	 */
	public final int getBarrierTop() {
		return this.posY + 30 + this.barrierTopOffset;
	}

	public final int getBarrierBottom() {
		return this.getBarrierTop() + this.barrierHeight;
	}

	public final int getId() {
		return this.id;
	}
}
