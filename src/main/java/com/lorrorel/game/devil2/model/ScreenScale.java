/*
 * Maps screen pixels to the 569 by 320 logical space. setScreenSize stores the pixel size and
 * zeroes the offsets, and toLogicalX and toLogicalY divide by each axis's scale. For example, a
 * screen 1138 pixels wide gives scale 2.0, so x 300 becomes 150.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Point;
import android.graphics.Rect;

public abstract class ScreenScale {
	private static Point scratchPointA = new Point();
	private static Rect scratchRect = new Rect();
	private static Point scratchPointB = new Point();
	
	public static int screenWidth;
	public static int screenHeight;
	public static int offsetX;
	public static int offsetY;

	public static float getScaleX() {
		return 1.0F * screenWidth / GameWorld.getLogicalWidth();
	}

	public static int toLogicalX(int x) {
		float scale = getScaleX();
		// The int cast truncates, so x 301 at scale 2.0 also gives 150.
		return (int) (1.0F * x / scale);
	}

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		offsetX = 0;
		offsetY = 0;
	}

	public static float getScaleY() {
		return 1.0F * screenHeight / GameWorld.getLogicalHeight();
	}
	
	public static int toLogicalY(int y) {
		float scale = getScaleY();
		return (int) (1.0F * y / scale);
	}
}
