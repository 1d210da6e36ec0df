package com.lorrorel.game.devil2.model;

import android.graphics.Point;

/**
 * World state in a 569 by 320 logical space. update() advances shake, fade, the end curtain, the
 * pickup's flight, the touch areas and the charge by one frame.
 */
public final class GameWorld {
	public static int healthNumberOffsetX = 48;
	public static int sliderLength = 104;
	public static int tileSize = 88;
	public static int sliderHeight = 22;
	public static int stepWidth = 13;
	public static int rowHeight = 16;
	public static int sliderTop = 5;
	public static int sliderRightMargin = 5;
	public static int sliderDigitWidth = 13;
	public static int sliderDigitHeight = 12;
	public static int statusY = 0;
	public static int statusX = 0;
	public static int faceWidth = 45;
	public static int faceHeight = 40;
	public static int bossHitsOffsetX = 35;
	public static int bossHitsOffsetY = 22;
	public static int bossHitsWidth = 65;
	public static int bossHitsHeight = 7;
	public static int healthBarOffsetX = 32;
	public static int healthBarOffsetY = 31;
	public static int healthBarWidth = 72;
	public static int healthBarHeight = 7;
	public static int bounds = 96;
	public static int speedDelta = 3;
	public static int touchAreaWidth = 150;
	public static int touchAreaHeight = 150;
	
	private int grappleFrame;
	private int shakeTicks;
	private int shakePeriod;
	private int shakeCount;
	private int stepX, stepY;
	private int hopTick, hopCount;
	private int chargeFrame, chargeTick, chargeAge;
	private boolean chargeFull;
	private boolean shaking;
	private float shakeOffset;
	private int shakeKind;
	public final int lives = 4;
	private boolean dead = false;
	private int hitCount = 0;
	private final int maxFrames = 8;
	private final int maxLoops = 3;
	private boolean charging;
	private int fadeTick, fadeCount;
	private int curtainTick;
	private boolean curtainShown;
	private int curtainDelay, curtainWidth, curtainSpeed;
	private long elapsedTicks = 0;
	private int jumpButtonX, attackButtonX, attackButtonY, dartButtonX, pauseButtonX, pauseButtonY, shieldButtonX, shieldButtonY, grappleButtonX, tapButtonX, tapButtonY, dartButtonY, jumpButtonY, grappleButtonY;
	private int jumpFrame, attackFrame, dartFrame, pauseFrame, shieldFrame;
	private Floater tapHint;
	private Tween touchLeftArea;
	private Tween touchRightArea;
	private int flashTick, flashState;
	private int sliderX;
	private int sliderY;
	private int pickupType;
	private Point pickupPosition;
	private Point dartCounterPoint;
	private Point statusPoint;
	private Point powerBarPoint;
	private int effectFrame, effectPeriod, effectTick;
	private int alpha, fadeDelay;

	public GameWorld() {
		curtainSpeed = 7;
		// The offsets are read once here, so setScreenSize must run before construction for them
		// to count.
		jumpButtonX = 0 + ScreenScale.offsetX;
		jumpButtonY = 260;
		attackButtonX = 509;
		attackButtonY = 260;
		dartButtonX = 474;
		dartButtonY = 220;
		pauseButtonX = 539;
		pauseButtonY = 25 + ScreenScale.offsetY;
		shieldButtonX = 115;
		shieldButtonY = 275;
		grappleButtonX = 409;
		grappleButtonY = 275;
		tapButtonX = 194;
		tapButtonY = 110;
		jumpFrame = 1;
		attackFrame = 1;
		dartFrame = 1;
		pauseFrame = 1;
		shieldFrame = 1;
		flashTick = 0;
		flashState = 0;
		// With the default statics this is 569 - 104 - 5 = 460.
		sliderX = 569 - sliderLength - sliderRightMargin;
		// The value is copied at construction; later changes to sliderTop do not affect it.
		sliderY = sliderTop;
		pickupType = 0;
		pickupPosition = new Point();
		dartCounterPoint = new Point(210, 3);
		statusPoint = new Point(statusX, statusY);
		powerBarPoint = new Point(120, 3);
		effectFrame = 0;
		effectPeriod = 2;
		effectTick = 0;
		alpha = 255;
		fadeDelay = 2;
		
		// getButtonTop(7) is tapButtonY, so the tap hint starts at y 110.
		int hintY = getButtonTop(7);
		tapHint = new Floater(hintY);
		
		// The walls start just past each edge and slide in at 10 px per frame: left goes -150 to
		// 0, right goes 569 to 419, 15 frames each. They hold 120 frames, slide back and stop;
		// loop means return, not repeat.
		int leftStartX = -touchAreaWidth;
		touchLeftArea = new Tween(leftStartX, 320 - touchAreaHeight, touchAreaWidth, touchAreaHeight);
		touchLeftArea.setSpeed(10);
		touchLeftArea.start(leftStartX, 0, 120, true);
		
		int rightTargetX = 569 - touchAreaWidth;
		touchRightArea = new Tween(569, 320 - touchAreaHeight, touchAreaWidth, touchAreaHeight);
		touchRightArea.setSpeed(10);
		touchRightArea.start(569, rightTargetX, 120, true);
	}
	
	public static int getPowerUpLeft() {
		return 449;
	}
	
	public static int getPowerUpTop() {
		return 200;
	}

	public static int getLogicalWidth() {
		return 569;
	}

	public static int getLogicalHeight() {
		return 320;
	}

	public final int getCurtainWidth() {
		return curtainWidth;
	}

	public final boolean isCurtainShown() {
		return curtainShown;
	}
	
	public final boolean hasReachedEnd() {
		// At speed 7, reaching 719 takes 103 growing updates, since 7 * 103 = 721.
		return curtainWidth >= 719;
	}
	
	public final Tween getTapHint() {
		return tapHint;
	}
	
	public final Tween getTouchLeftArea() {
		return touchLeftArea;
	}

	public final Tween getTouchRightArea() {
		return touchRightArea;
	}
	
	/**
	 * Returns the left edge of a button's region; getButtonRight gives the right. Button 4 and
	 * unknown buttons use button 1.
	 */
	public final int getButtonLeft(int button) {
		switch (button) {
		case 1:
			return jumpButtonX;
			
		case 2:
			return attackButtonX;
			
		case 3:
			return pauseButtonX;
			
		case 4:
		default:
			break;
			
		case 5:
			return shieldButtonX;
			
		case 6:
			return grappleButtonX;
			
		case 7:
			return tapButtonX;
			
		case 8:
			return dartButtonX;
		}
		
		return jumpButtonX;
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

		if (curtainShown) {
			curtainTick++;

			if (curtainTick < curtainDelay) {
				curtainWidth = 0;
			} else {
				curtainWidth += curtainSpeed;
			}

			// The tap hint starts once at the end and heads to x 194. With duration -1 it stays
			// there, and later calls are ignored while it is active.
			if (hasReachedEnd() && !tapHint.isActive()) {
				int hintX = getButtonLeft(7);
				tapHint.start(-200, hintX, -1, false);
			}

			tapHint.updateFrame();
		}

		// Every 3 updates, pickupPosition steps back by (stepX, stepY). After 8 steps, the 9th tick
		// sets pickupType to 0, ending the move after 27 updates.
		if (isPickupFlying()) {
			if (isPickupFlying()) {
				hopTick++;
				
				if (hopTick >= 3) {
					hopTick = 0;
					
					if (hopCount++ == 8) {
						pickupType = 0;
					} else {	
						pickupPosition.y -= stepY;
						pickupPosition.x -= stepX;
					}
				}
			}
		}

		touchLeftArea.updateFrame();
		touchRightArea.updateFrame();
		
		// The phase cycles 1, 2, 3 every 3 updates. chargeFull latches after 33 updates and is
		// cleared only by startCharging or stopCharging.
		if (charging) {
			if (chargeFrame != 0) {
				chargeTick++;
				chargeAge++;
				
				if (chargeTick >= 3) {
					chargeTick = 0;
					
					if (chargeFrame == 1) {
						chargeFrame = 2;
					} else if (chargeFrame == 2) {
						chargeFrame = 3;
					} else if (chargeFrame == 3) {
						chargeFrame = 1;
					}
				}
				
				if (!chargeFull && chargeAge >= 33) {
					chargeFull = true;
				}
			}
		}
	}

	/**
	 * Each step is an eighth of the offset to the type's reference point. Example: x 100 toward
	 * bonus x 210 gives stepX -13 (truncated from -13.75), ending at 204.
	 */
	public final void showPickup(int pickupType, int x, int y) {
		this.pickupType = pickupType;
		pickupPosition.x = x;
		pickupPosition.y = y;
		int refX, refY;

		// Types 1 and 8 use statusPoint, 2 and 3 use dartCounterPoint, and 6 uses powerBarPoint.
		// Any other type uses powerBarPoint with y + 20.
		if (pickupType == 1 || pickupType == 8) {
			refX = statusPoint.x;
			refY = statusPoint.y;
		} else if (pickupType == 2 || pickupType == 3) {
			refX = dartCounterPoint.x;
			refY = dartCounterPoint.y;
		} else if (pickupType == 6) {
			refX = powerBarPoint.x;
			refY = powerBarPoint.y;
		} else {
			refX = powerBarPoint.x;
			refY = powerBarPoint.y + 20;
		}

		stepX = (x - refX) / 8;
		stepY = (y - refY) / 8;
		hopTick = 0;
		hopCount = 0;
	}

	/**
	 * Returns the top edge of a button's region, paired with getButtonBottom; for example, button 7
	 * spans 110 to 155.
	 */
	public final int getButtonTop(int button) {
		switch (button) {
		case 1:
			return jumpButtonY;
			
		case 2:
			return attackButtonY;
			
		case 3:
			return pauseButtonY;
			
		case 4:
		default:
			break;
			
		case 5:
			return shieldButtonY;
			
		case 6:
			return grappleButtonY;
			
		case 7:
			return tapButtonY;
			
		case 8:
			return dartButtonY;
		}
		
		return jumpButtonY;
	}

	public final void startFlash() {
		flashTick = 0;
		flashState = 1;
	}

	/**
	 * After startFlash this returns 1 for three calls, 2 for the next four, then 0 until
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
	 * Widths are 30 for button 3, 180 for 7, 40 for 5, 6 and 8, and 60 otherwise.
	 */
	public final int getButtonRight(int button) {
		switch (button) {
		case 1:
			return jumpButtonX + 60;
			
		case 2:
			return attackButtonX + 60;
			
		case 3:
			return pauseButtonX + 30;
			
		case 4:
		default:
			break;
			
		case 5:
			return shieldButtonX + 40;
			
		case 6:
			return grappleButtonX + 40;
			
		case 7:
			return tapButtonX + 180;
			
		case 8:
			return dartButtonX + 40;
		}
		
		return jumpButtonX + 60;
	}

	public final int getSliderX() {
		return sliderX;
	}

	/**
	 * Heights are 30 for button 3, 45 for 7, 40 for 5, 6 and 8, and 60 otherwise.
	 */
	public final int getButtonBottom(int button) {
		switch (button) {
		case 1:
			return jumpButtonY + 60;
			
		case 2:
			return attackButtonY + 60;
			
		case 3:
			return pauseButtonY + 30;
			
		case 4:
		default:
			break;
			
		case 5:
			return shieldButtonY + 40;
			
		case 6:
			return grappleButtonY + 40;
			
		case 7:
			return tapButtonY + 45;
			
		case 8:
			return dartButtonY + 40;
		}
		
		return jumpButtonY + 60;
	}

	public final int getSliderY() {
		return sliderY;
	}

	/**
	 * Values 1, 2, 8 and 5 press one frame and release the others. 3 sets pauseFrame without
	 * touching dartFrame, shieldFrame or grappleFrame. 6 sets grappleFrame to 2. Other values
	 * change nothing.
	 */
	public final void pressButton(int button) {
		if (button == 1) {
			jumpFrame = 2;
			attackFrame = 1;
			dartFrame = 1;
			shieldFrame = 1;
			grappleFrame = 1;
		} else {
			if (button == 2) {
				attackFrame = 2;
				jumpFrame = 1;
				dartFrame = 1;
				shieldFrame = 1;
				grappleFrame = 1;
			} else if (button == 8) {
				dartFrame = 2;
				jumpFrame = 1;
				attackFrame = 1;
				shieldFrame = 1;
				grappleFrame = 1;
			} else if (button == 3) {
				pauseFrame = 2;
				attackFrame = 1;
				jumpFrame = 1;
			} else if (button == 5) {
				shieldFrame = 2;
				grappleFrame = 1;
				attackFrame = 1;
				dartFrame = 1;
				jumpFrame = 1;
			} else if (button == 6) {
				grappleFrame = 2;
				shieldFrame = 1;
				attackFrame = 1;
				dartFrame = 1;
				jumpFrame = 1;
			}
		}
	}

	/**
	 * Only the frame matching the button is released; 6 resets grappleFrame to 1.
	 */
	public final void releaseButton(int button) {
		if (button == 1) {
			jumpFrame = 1;
		} else if (button == 2) {
			attackFrame = 1;
		} else if (button == 8) {
			dartFrame = 1;
		} else if (button == 3) {
			pauseFrame = 1;
		} else if (button == 5) {
			shieldFrame = 1;
		} else if (button == 6) {
			grappleFrame = 1;
		}
	}

	public final boolean isPickupFlying() {
		return pickupType != 0;
	}

	/**
	 * Buttons 1 and 8 give 2 when pressed and 1 otherwise; button 2 gives 4 or 3. Buttons 3 and 5
	 * give 1, 6 gives 2, and the rest give 0.
	 */
	public final int getButtonFrame(int button) {
		if (button == 1) {
			if (jumpFrame != 1) {
				return 2;
			} else {
				return 1;
			}
		} else {
			if (button == 2) {
				if (attackFrame != 1) {
					return 4;
				} else {
					return 3;
				}
			}

			if (button == 8) {
				if (dartFrame != 1) {
					return 2;
				} else {
					return 1;
				}
			}

			if (button == 3 || button == 5) {
				return 1;
			} else if (button == 6) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	public final Point getPickupPosition() {
		return pickupPosition;
	}

	/**
	 * hopCount 0 gives 214, 8 gives 150, and the final 9 gives 142.
	 */
	public final int getPickupAlpha() {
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
	public final void startShake(int kind) {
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

	public final int getPickupType() {
		return pickupType;
	}

	/**
	 * Distance is held at 0 until delay updates have passed, then grows by speed each update.
	 */
	public final void startCurtain(int delay) {
		curtainShown = true;
		curtainTick = 0;
		curtainDelay = delay;
	}

	/**
	 * Returns 0 while not charging. The first charging call gives 1, then the value cycles 1 to
	 * 4 every effectPeriod (2) calls.
	 */
	public final int advanceChargeEffect() {
		if (!charging) {
			effectFrame = 0;
		} else if (effectFrame == 0) {
			effectFrame = 1;
			effectTick = 0;
		} else {
			effectTick++;
			
			if (effectTick >= effectPeriod) {
				effectTick = 0;
				
				if (effectFrame == 1) {
					effectFrame = 2;
				} else if (effectFrame == 2) {
					effectFrame = 3;
				} else if (effectFrame == 3) {
					effectFrame = 4;
				} else if (effectFrame == 4) {
					effectFrame = 1;
				}
			}
		}
		
		return effectFrame;
	}

	public final void startCharging() {
		chargeFrame = 1;
		chargeTick = 0;
		charging = true;
		chargeAge = 0;
		chargeFull = false;
	}

	public final void stopCharging() {
		chargeFrame = 0;
		charging = false;
		chargeAge = 0;
		chargeFull = false;
	}

	public final int getChargeFrame() {
		return chargeFrame;
	}

	public final boolean isCharging() {
		return charging;
	}

	public final boolean isChargeFull() {
		return chargeFull;
	}

	public final Point getStatusPoint() {
		return statusPoint;
	}

	public final Point getPowerBarPoint() {
		return powerBarPoint;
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
