/*
 * Slides a sprite along x in three phases: toward the target at 10 units per update, a hold that
 * can blink, then an optional slide back. start() arms a run only while none is active. The run's
 * direction comes from comparing target with the start value, but movement begins from the current
 * x, which start() leaves unchanged.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Tween extends Sprite {
	protected int speed;
	protected int value;
	protected int target;
	protected int phase;
	protected boolean loop;
	protected int duration;
	protected int elapsedFrames;
	protected int delayCounter;
	protected boolean visible;
	protected boolean bouncing;
	protected int bounceCounter;

	public Tween() {
		reset();
	}

	public Tween(int x, int y, int width, int height) {
		reset();
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	private void reset() {
		value = 0;
		target = 0;
		state = 0;
		loop = true; 
		phase = 1; 
		speed = 8;
		delayCounter = 0;
		bouncing = true;
		visible = true;
	}
	
	/**
	 * Restores x to the start value. A non-looping run that reaches its duration therefore jumps
	 * from the target back to its start x.
	 */
	private void completeTween() {
		x = value;
		state = 0;
	}

	public final void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public final void start(int value, int target, int duration, boolean loop) {		
		if (!isActive()) {
			this.phase = 1;
			this.elapsedFrames = 0; 
			this.value = value; 
			this.target = target;
			this.elapsedFrames = 0;
			this.duration = duration; 
			this.loop = loop;
			this.visible = true;
			
			state = 1;
		}
	}
	
	@Override
	public final void draw(Canvas canvas, Bitmap spriteSheet, Paint paint) {
		if ((!isActive()) || (phase == 2 && (!isVisible()))) return;
		super.draw(canvas, spriteSheet, paint);
	}
	
	public final boolean isActive() {
		return 1 == state;
	}
	
	public final void stopBlinking() {
		bouncing = false;
	}
	
	public final boolean isVisible() {
		if (phase == 2)
			return visible;
		else 
			return true;
	}

	// phase: 1 = moving towards target, 2 = holding (blinking), 3 = moving back to start
	@Override
	public void updateFrame() {
		if (!isActive()) return;

		if (phase == 1) {
			// delayCounter rests at 0, so this decrement gives -1 and movement happens on every
			// update, not after a wait.
			--delayCounter;

			if (delayCounter > 0) return;

			delayCounter = 0;

			if (target > value) {	
				moveX(10);

				if (x >= target) {
					x = target;
					phase = 2;
				}
			} else {
				moveX(-10);

				if (x <= target) {
					x = target;
					phase = 2;
				}
			}
		} else if (phase == 2) {
			if (phase == 2) {
				if (bouncing) {
					// The counter cycles 0 to 15 and is never reset by start(). Values 14 and 15
					// hide the sprite, so 2 of every 16 hold updates are invisible.
					if (bounceCounter >= 15) {
						bounceCounter = 0;
					} else {
						++this.bounceCounter;
					}

					if (bounceCounter > 13) {
						visible = false;
					} else {
						visible = true;
					}
				}
			} else {
				visible = true;
			}

			elapsedFrames++;

			// With duration -1 the run stays in phase 2 at the target and never ends here.
			if (duration != -1) {
				if (elapsedFrames >= duration) {
					if (loop) {
						phase = 3;
					} else {
						completeTween();
					}
				}
			}
		} else if (target > value) {
			moveX(-10);

			if (x <= value) {
				completeTween();
			}
		} else {
			moveX(10);

			if (x >= value) {
				completeTween();
			}
		}
	}
}
