package com.lorrorel.game.devil2.model;

public final class Player {
	private int slot;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private int group;
	private int ticks;
	private int groundOffset;
	private int standHeight;
	private int speed;
	private int jumpVelocity;
	private int type;
	private int state;
	private int frameCounter;
	private int hitboxWidth;
	private int hitboxHeight;
	private int originX;
	private int bottomOffset;
	private int stepCount;
	private int phase;
	private int floorLevel;
	private boolean queued;
	private boolean defeated;

	public Player(int slot, int x, int y, int w, int h, int group,
			int footOffset, int type, int state, int originX) {
		this.slot = slot;
		this.posX = x;
		this.posY = y;
		this.width = w;
		this.height = h;
		this.group = group;
		this.ticks = 0;
		this.groundOffset = 57;
		this.standHeight = 140;
		this.speed = footOffset;
		// Jump velocity is derived from standHeight: -(140 - 4) = -136.
		this.jumpVelocity = -(this.standHeight - 4);
		this.type = type;
		this.state = state;

		// Hitbox size depends on the player type
		if (type == 1) {
			this.hitboxWidth = 50;
			this.hitboxHeight = 65;
			this.originX = originX;
			// Hit box top sits 63 px above the waist line (posY + 30), so getBarrierBottom() lands at
			// posY + 32.
			this.bottomOffset = -(this.hitboxHeight - 2);
		} else if (type == 2) {
			this.hitboxWidth = 50;
			this.hitboxHeight = 95;
			this.originX = originX;
			// Type 2 uses -(95 - 2) = -93, giving top posY - 63 and the same floor, posY + 32.
			this.bottomOffset = -(this.hitboxHeight - 2);
		} else {
			// Any other type keeps a 0x0 hit box at posX.
			this.originX = 0;
			this.bottomOffset = 0;
		}

		this.stepCount = 1;
		this.phase = 2;
		this.floorLevel = 135;
		this.queued = false;
		this.defeated = false;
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

	public final void setMoveKind(int phase) {
		this.phase = phase;
	}

	public final int getBottom() {
		return this.posY + this.height;
	}

	public final int getSurfaceTop() {
		return this.posY + 25;
	}

	public final void setTargetY(int floor) {
		this.floorLevel = floor;
	}

	public final void setSkin(int n) {
		this.stepCount = n;
	}

	public final int getSurfaceBottom() {
		return this.posY + 55;
	}

	public final int getSurfaceY() {
		return this.posY + 30;
	}

	public final int getType() {
		return this.group;
	}

	public final int getBarrierType() {
		return this.type;
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * Steps the state every third call. Type 1 goes 4 to 5 to 0, and type 2 goes 2 to 3 to 0.
	 * Other non-zero states stay put while the counter keeps cycling.
	 */
	public final void update() {
		if (this.state != 0) {
			this.frameCounter++;
			if (this.frameCounter >= 3) {
				this.frameCounter = 0;
				if (this.type == 1) {
					if (this.state == 4) {
						this.state = 5;
					} else if (this.state == 5) {
						this.state = 0;
					}
				} else if (this.type == 2) {
					if (this.state == 2) {
						this.state = 3;
					} else if (this.state == 3) {
						this.state = 0;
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
			if (this.type == 1) {
				this.state = 4;
			} else {
				this.state = 2;
			}
		}
	}

	public final void clearBarrier() {
		if (this.hasBarrier()) {
			this.state = 0;
		}
	}

	public final int getMoveKind() {
		return this.phase;
	}

	public final int getTargetY() {
		return this.floorLevel;
	}

	public final int getStepCount() {
		return this.stepCount;
	}

	public final void startMoving() {
		this.queued = true;
	}

	public final boolean isMoving() {
		return this.queued;
	}

	/**
	 * Runs once. Later calls keep phase 3 and do not clear a new queued flag.
	 */
	public final void release() {
		if (!this.defeated) {
			this.defeated = true;
			this.queued = false;
			this.phase = 3;
		}
	}

	public final boolean isReleased() {
		return this.defeated;
	}

	/**
	 * Only states 1 to 3 count, so type 1's states 4 and 5 report false.
	 */
	public final boolean hasBarrier() {
		return this.state > 0 && this.state <= 3;
	}

	public final int getBarrierLeft() {
		return this.posX + this.originX;
	}

	public final int getBarrierRight() {
		return this.getBarrierLeft() + this.hitboxWidth;
	}

	/**
	 * Worked case: type 1 at posY 100 gives 100 + 30 - 63 = 67.
	 */
	public final int getBarrierTop() {
		return this.posY + 30 + this.bottomOffset;
	}

	public final int getBarrierBottom() {
		return this.getBarrierTop() + this.hitboxHeight;
	}

	public final int getId() {
		return this.slot;
	}
}
