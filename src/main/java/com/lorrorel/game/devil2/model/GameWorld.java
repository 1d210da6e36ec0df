package com.lorrorel.game.devil2.model;

import android.graphics.Point;

/**
 * World state in a 569 by 320 logical space. update() advances shake, fade, run distance, hop,
 * walls and animation by one frame.
 */
public final class GameWorld {
	public static int frameWidth = 48;
	public static int sliderLength = 104;
	public static int tileSize = 88;
	public static int buttonHeight = 22;
	public static int stepWidth = 13;
	public static int rowHeight = 16;
	public static int wallMargin = 5;
	public static int ceilingMargin = 5;
	public static int innerStep = 13;
	public static int jumpGap = 12;
	public static int originX = 0;
	public static int originY = 0;
	public static int hitboxWidth = 45;
	public static int hitboxHeight = 40;
	public static int bodyWidth = 35;
	public static int bodyHeight = 22;
	public static int headSize = 65;
	public static int legGap = 7;
	public static int armWidth = 32;
	public static int armHeight = 31;
	public static int torsoSize = 72;
	public static int spin = 7;
	public static int bounds = 96;
	public static int speedDelta = 3;
	public static int wallWidth = 150;
	public static int wallHeight = 150;
	
	private int pendingDir;
	private int shakeTicks;
	private int shakePeriod;
	private int shakeCount;
	private int stepX, stepY;
	private int hopTick, hopCount;
	private int animPhase, animTick, animAge;
	private boolean animDone;
	private boolean shaking;
	private float shakeOffset;
	private int shakeKind;
	public final int lives = 4;
	private boolean dead = false;
	private int hitCount = 0;
	private final int maxFrames = 8;
	private final int maxLoops = 3;
	private boolean animating;
	private int fadeTick, fadeCount;
	private int runTick;
	private boolean running;
	private int runDelay, distance, speed;
	private long elapsedTicks = 0;
	private int standX, standY, duckY, kickY, jumpY, slideX, slideY, hurtY, climbY, fallY, fallX, kickX, duckX, hurtX;
	private int frameA, frameB, frameC, frameD, frameE;
	private Floater effect;
	private Tween leftWall;
	private Tween rightWall;
	private int flashTick, flashState;
	private int runwayLength;
	private int speedLevel;
	private int mode;
	private Point position;
	private Point bonusPoint;
	private Point homePoint;
	private Point altPoint;
	private int anim, animPeriod, animTick2;
	private int alpha, fadeDelay;

	public GameWorld() {
		speed = 7;
		// The offsets are read once here, so setScreenSize must run before construction for them
		// to count.
		standX = 0 + ScreenScale.offsetX;
		duckX = 260;
		standY = 509;
		duckY = 260;
		kickY = 474;
		kickX = 220;
		jumpY = 539;
		slideX = 25 + ScreenScale.offsetY;
		slideY = 115;
		hurtY = 275;
		climbY = 409;
		hurtX = 275;
		fallY = 194;
		fallX = 110;
		frameA = 1;
		frameB = 1;
		frameC = 1;
		frameD = 1;
		frameE = 1;
		flashTick = 0;
		flashState = 0;
		// With the default statics this is 569 - 104 - 5 = 460.
		runwayLength = 569 - sliderLength - ceilingMargin;
		// The value is copied at construction; later changes to wallMargin do not affect it.
		speedLevel = wallMargin;
		mode = 0;
		position = new Point();
		bonusPoint = new Point(210, 3);
		homePoint = new Point(originY, originX);
		altPoint = new Point(120, 3);
		anim = 0;
		animPeriod = 2;
		animTick2 = 0;
		alpha = 255;
		fadeDelay = 2;
		
		// getStateX(7) is fallX, so the effect starts at 110.
		int startX = getStateX(7);
		effect = new Floater(startX);
		
		// The walls start just past each edge and slide in at 10 px per frame: left goes -150 to
		// 0, right goes 569 to 419, 15 frames each. They hold 120 frames, slide back and stop;
		// loop means return, not repeat.
		int leftStartX = -wallWidth;
		leftWall = new Tween(leftStartX, 320 - wallHeight, wallWidth, wallHeight);
		leftWall.setSpeed(10);
		leftWall.start(leftStartX, 0, 120, true);
		
		int rightTargetX = 569 - wallWidth;
		rightWall = new Tween(569, 320 - wallHeight, wallWidth, wallHeight);
		rightWall.setSpeed(10);
		rightWall.start(569, rightTargetX, 120, true);
	}
	
	public static int getGroundY() {
		return 449;
	}
	
	public static int getCeilingY() {
		return 200;
	}

	public static int getLogicalWidth() {
		return 569;
	}

	public static int getLogicalHeight() {
		return 320;
	}

	public final int getDistance() {
		return distance;
	}

	public final boolean isRunning() {
		return running;
	}
	
	public final boolean hasReachedEnd() {
		// At speed 7, reaching 719 takes 103 distance-adding updates, since 7 * 103 = 721.
		return distance >= 719;
	}
	
	public final Tween getEffect() {
		return effect;
	}
	
	public final Tween getLeftWall() {
		return leftWall;
	}

	public final Tween getRightWall() {
		return rightWall;
	}
	
	/**
	 * Returns the left edge of a button's region; getStateYEnd gives the right. State 4 and unknown
	 * states use state 1.
	 */
	public final int getStateY(int state) {
		switch (state) {
		case 1:
			return standX;
			
		case 2:
			return standY;
			
		case 3:
			return jumpY;
			
		case 4:
		default:
			break;
			
		case 5:
			return slideY;
			
		case 6:
			return climbY;
			
		case 7:
			return fallY;
			
		case 8:
			return kickY;
		}
		
		return standX;
	}

	public final void update() {
		elapsedTicks++;

		if (shaking) {
			shakeTicks++;

			if (shakeTicks >= shakePeriod) {
				// kind 1: decaying shake; otherwise alternate +/-0.8 for shakeCount steps
				if (shakeKind == 1) {
					// Float equality works because shakeOffset is only ever set from these exact
					// literals. Eleven steps from 2.5 reach 0 and end the shake.
					if (shakeOffset == 2.5F) {
						shakeOffset = -2.4F;
					} else if (shakeOffset == -2.4F) {
						shakeOffset = 2.3F;
					} else if (shakeOffset == 2.3F) {
						shakeOffset = -2.2F;
					} else if (shakeOffset == -2.2F) {
						shakeOffset = 2.0F;
					} else if (shakeOffset == 2.0F) {
						shakeOffset = -1.8F;
					} else if (shakeOffset == -1.8F) {
						shakeOffset = 1.5F;
					} else if (shakeOffset == 1.5F) {
						shakeOffset = -1.2F;
					} else if (shakeOffset == -1.2F) {
						shakeOffset = 1.0F;
					} else if (shakeOffset == 1.0F) {
						shakeOffset = -0.5F;
					} else if (shakeOffset == -0.5F) {
						shakeOffset = 0.0F;
						shaking = false;
					} else if (shakeOffset == 0.0F) {
						shaking = false;
					}
				} else {
					// Kind 2 starts at 90, so the offset flips 89 times before settling at 0.
					shakeCount--;
					
					if (shakeCount > 0) {
						if (shakeOffset == 0.8F) {
							shakeOffset = -0.8F;
						} else if (shakeOffset == -0.8F) {
							shakeOffset = 0.8F;
						}
					} else {
						shakeOffset = 0.0F;
						shaking = false;
					}
				}
			}
		} else {
			shakeOffset = 0.0F;
		}
		
		// Every fadeDelay (2) updates, alpha toggles between 255 and 170. Each dip uses one
		// fadeCount, so onRoleHit's 8 gives 8 dips over about 30 updates.
		if (fadeCount > 0) {
			fadeTick++;
			
			if (fadeTick >= fadeDelay) {
				fadeTick = 0;
				
				if (alpha == 255) {
					alpha = 170;
					fadeCount--;
				} else {
					alpha = 255;
				}
			}
		} else {
			alpha = 255;
		}

		if (running) {
			runTick++;

			if (runTick < runDelay) {
				distance = 0;
			} else {
				distance += speed;
			}

			// The effect starts once at the end and heads to x 194. With duration -1 it stays
			// there, and later calls are ignored while it is active.
			if (hasReachedEnd() && !effect.isActive()) {
				int startY = getStateY(7);
				effect.start(-200, startY, -1, false);
			}

			effect.getHitBottom();
		}

		// Every 3 updates, position steps back by (stepX, stepY). After 8 steps, the 9th tick sets
		// mode to 0, ending the move after 27 updates.
		if (isMoving()) {
			if (isMoving()) {
				hopTick++;
				
				if (hopTick >= 3) {
					hopTick = 0;
					
					if (hopCount++ == 8) {
						mode = 0;
					} else {	
						position.y -= stepY;
						position.x -= stepX;
					}
				}
			}
		}

		leftWall.getHitBottom();
		rightWall.getHitBottom();
		
		// The phase cycles 1, 2, 3 every 3 updates. animDone latches after 33 updates and is
		// cleared only by startCharging or stopCharging.
		if (animating) {
			if (animPhase != 0) {
				animTick++;
				animAge++;
				
				if (animTick >= 3) {
					animTick = 0;
					
					if (animPhase == 1) {
						animPhase = 2;
					} else if (animPhase == 2) {
						animPhase = 3;
					} else if (animPhase == 3) {
						animPhase = 1;
					}
				}
				
				if (!animDone && animAge >= 33) {
					animDone = true;
				}
			}
		}
	}

	/**
	 * Each step is an eighth of the offset to the mode's reference point. Example: x 100 toward
	 * bonus x 210 gives stepX -13 (truncated from -13.75), ending at 204.
	 */
	public final void showPickup(int mode, int x, int y) {
		this.mode = mode;
		position.x = x;
		position.y = y;
		int refX, refY;

		// Modes 1 and 8 use homePoint, 2 and 3 use bonusPoint, and 6 uses altPoint. Any other mode
		// uses altPoint with y + 20.
		if (mode == 1 || mode == 8) {
			refX = homePoint.x;
			refY = homePoint.y;
		} else if (mode == 2 || mode == 3) {
			refX = bonusPoint.x;
			refY = bonusPoint.y;
		} else if (mode == 6) {
			refX = altPoint.x;
			refY = altPoint.y;
		} else {
			refX = altPoint.x;
			refY = altPoint.y + 20;
		}

		stepX = (x - refX) / 8;
		stepY = (y - refY) / 8;
		hopTick = 0;
		hopCount = 0;
	}

	/**
	 * Returns the top edge of a button's region, paired with getStateXEnd; for example, state 7
	 * spans 110 to 155.
	 */
	public final int getStateX(int state) {
		switch (state) {
		case 1:
			return duckX;
			
		case 2:
			return duckY;
			
		case 3:
			return slideX;
			
		case 4:
		default:
			break;
			
		case 5:
			return hurtY;
			
		case 6:
			return hurtX;
			
		case 7:
			return fallX;
			
		case 8:
			return kickX;
		}
		
		return duckX;
	}

	public final void shake() {
		flashTick = 0;
		flashState = 1;
	}

	/**
	 * After shake this returns 1 for three calls, 2 for the next four, then 0 until
	 * restarted.
	 */
	public final int advanceFlash() {
		if (flashState != 0) {
			flashTick++;
			
			if (flashTick == 4) {
				flashTick = 0;
				switch (flashState) {
				case 1:
					flashState = 2;
					break;
					
				case 2:
					flashState = 0;
					break;
					
				default:
					flashState = 0;
				}
			}
			
			return flashState;
		}
	
		return 0;
	}

	/**
	 * Widths are 30 for state 3, 180 for 7, 40 for 5, 6 and 8, and 60 otherwise.
	 */
	public final int getStateYEnd(int state) {
		switch (state) {
		case 1:
			return standX + 60;
			
		case 2:
			return standY + 60;
			
		case 3:
			return jumpY + 30;
			
		case 4:
		default:
			break;
			
		case 5:
			return slideY + 40;
			
		case 6:
			return climbY + 40;
			
		case 7:
			return fallY + 180;
			
		case 8:
			return kickY + 40;
		}
		
		return standX + 60;
	}

	public final int getWidth() {
		return runwayLength;
	}

	/**
	 * Heights are 30 for state 3, 45 for 7, 40 for 5, 6 and 8, and 60 otherwise.
	 */
	public final int getStateXEnd(int state) {
		switch (state) {
		case 1:
			return duckX + 60;
			
		case 2:
			return duckY + 60;
			
		case 3:
			return slideX + 30;
			
		case 4:
		default:
			break;
			
		case 5:
			return hurtY + 40;
			
		case 6:
			return hurtX + 40;
			
		case 7:
			return fallX + 45;
			
		case 8:
			return kickX + 40;
		}
		
		return duckX + 60;
	}

	public final int getHeight() {
		return speedLevel;
	}

	/**
	 * Values 1, 2, 8 and 5 press one frame and release the others. 3 sets frameD without touching
	 * frameC, frameE or pendingDir. 6 sets pendingDir to 2. Other values change nothing.
	 */
	public final void pressButton(int flags) {
		if (flags == 1) {
			frameA = 2;
			frameB = 1;
			frameC = 1;
			frameE = 1;
			pendingDir = 1;
		} else {
			if (flags == 2) {
				frameB = 2;
				frameA = 1;
				frameC = 1;
				frameE = 1;
				pendingDir = 1;
			} else if (flags == 8) {
				frameC = 2;
				frameA = 1;
				frameB = 1;
				frameE = 1;
				pendingDir = 1;
			} else if (flags == 3) {
				frameD = 2;
				frameB = 1;
				frameA = 1;
			} else if (flags == 5) {
				frameE = 2;
				pendingDir = 1;
				frameB = 1;
				frameC = 1;
				frameA = 1;
			} else if (flags == 6) {
				pendingDir = 2;
				frameE = 1;
				frameB = 1;
				frameC = 1;
				frameA = 1;
			}
		}
	}

	/**
	 * Only the frame matching flags is released; 6 resets pendingDir to 1.
	 */
	public final void releaseButton(int flags) {
		if (flags == 1) {
			frameA = 1;
		} else if (flags == 2) {
			frameB = 1;
		} else if (flags == 8) {
			frameC = 1;
		} else if (flags == 3) {
			frameD = 1;
		} else if (flags == 5) {
			frameE = 1;
		} else if (flags == 6) {
			pendingDir = 1;
		}
	}

	public final boolean isMoving() {
		return mode != 0;
	}

	/**
	 * States 1 and 8 give 2 when pressed and 1 otherwise; state 2 gives 4 or 3. States 3 and 5
	 * give 1, 6 gives 2, and the rest give 0.
	 */
	public final int getGroundY2(int state) {
		if (state == 1) {
			if (frameA != 1) {
				return 2;
			} else {
				return 1;
			}
		} else {
			if (state == 2) {
				if (frameB != 1) {
					return 4;
				} else {
					return 3;
				}
			}

			if (state == 8) {
				if (frameC != 1) {
					return 2;
				} else {
					return 1;
				}
			}

			if (state == 3 || state == 5) {
				return 1;
			} else if (state == 6) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	public final Point getPosition() {
		return position;
	}

	/**
	 * hopCount 0 gives 214, 8 gives 150, and the final 9 gives 142.
	 */
	public final int getFadeAlpha() {
		int val = 150 + (maxFrames - hopCount) * 8;

		if (val <= 255) {
			return val;
		} else {
			return 255;
		}
	}

	/**
	 * Kind 2 gives a small ±0.8 shake that first steps after 3 updates. Any other kind decays from
	 * 2.5 and first steps after 2.
	 */
	public final void showNotice(int kind) {
		shaking = true;
		shakeTicks = 0;
		shakeKind = kind;
		
		if (kind == 2) {
			shakeOffset = 0.8F;
			shakePeriod = 3;
			shakeCount = 90;
		} else {
			shakeOffset = 2.5F;
			shakePeriod = 2;
			shakeCount = 0;
		}
	}

	public final int getFadeCount() {
		return mode;
	}

	/**
	 * Distance is held at 0 until delay updates have passed, then grows by speed each update.
	 */
	public final void startFade(int delay) {
		running = true;
		runTick = 0;
		runDelay = delay;
	}

	/**
	 * Returns 0 while not animating. The first animating call gives 1, then the value cycles 1 to
	 * 4 every animPeriod (2) calls.
	 */
	public final int advanceAnimPhase() {
		if (!animating) {
			anim = 0;
		} else if (anim == 0) {
			anim = 1;
			animTick2 = 0;
		} else {
			animTick2++;
			
			if (animTick2 >= animPeriod) {
				animTick2 = 0;
				
				if (anim == 1) {
					anim = 2;
				} else if (anim == 2) {
					anim = 3;
				} else if (anim == 3) {
					anim = 4;
				} else if (anim == 4) {
					anim = 1;
				}
			}
		}
		
		return anim;
	}

	public final void startCharging() {
		animPhase = 1;
		animTick = 0;
		animating = true;
		animAge = 0;
		animDone = false;
	}

	public final void stopCharging() {
		animPhase = 0;
		animating = false;
		animAge = 0;
		animDone = false;
	}

	public final int getAnimState() {
		return animPhase;
	}

	public final boolean isCharging() {
		return animating;
	}

	public final boolean isAnimDone() {
		return animDone;
	}

	public final Point getHomePoint() {
		return homePoint;
	}

	public final Point getAltPoint() {
		return altPoint;
	}

	public final float getShakeOffset() {
		return shakeOffset;
	}

	public final boolean isShaking() {
		return shaking;
	}

	public final void onRoleHit() {
		fadeCount = 8;
		fadeTick = 0;
	}

	/**
	 * Outside a fade this reports 255 even before update() resets alpha.
	 */
	public final int getAlpha() {
		if (fadeCount <= 0) {
			return 255;
		} else {
			return alpha;
		}
	}

	public final boolean isFullyOpaque() {
		return alpha == 255;
	}
}
