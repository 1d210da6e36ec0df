/*
 * Runs an unblinking Tween bar that, in phase 2, pulses its size; the pulse work runs in
 * updateFrame after the base tween step.
 */
package com.lorrorel.game.devil2.model;

public final class Floater extends Tween {
	private boolean rising = true;
	private int tickCount = 0;

	public Floater(int y) {
		super(0, y, 200, 45);
		this.stopBlinking();
	}

	@Override
	public final void updateFrame() {
		if (this.isActive()) {
			super.updateFrame();
			// Pulses the size back and forth while in state 2
			if (this.phase == 2) {
				++this.tickCount;
				if (this.tickCount == 2) {
					this.tickCount = 0;
					if (this.rising) {
						// Bounds are tested before resizing, so from width 200 the box swings
						// between 176 and 224.
						if (this.width >= 220) {
							this.rising = false;
						}
						this.setWidth(this.width + 4);
						this.setHeight(this.height + 1);
					} else {
						if (this.width <= 180) {
							this.rising = true;
						}
						this.setWidth(this.width - 4);
						this.setHeight(this.height - 1);
					}
				}
			}
		}
	}
}
