/*
 * The base class for game objects. It keeps position, size, state and frame number in protected
 * fields that subclasses change directly. The drawing rectangle comes from x, y, width and height.
 * A hit box shrinks that rectangle by four offsets, and collidesWith and intersects compare hit
 * boxes. getRect, getCenteredRect and getCenter each reuse one object and return it, so a result
 * changes on the next call and must be copied to keep it. draw skips state 0, which subclasses use
 * to mean finished.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class Sprite {
	private int offsetLeft;
	private int offsetRight;
	private int offsetTop;
	private int offsetBottom;
	Rect rectBuffer;
	Rect rectResult;
	Point centerPoint;
	Rect spareRect;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int state;
	protected int frame;

	public Sprite() {
		offsetLeft = 0;
		offsetRight = 0;
		offsetTop = 0;
		offsetBottom = 0;
		rectBuffer = new Rect();
		rectResult = new Rect();
		centerPoint = new Point();
		spareRect = new Rect();
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		state = 0;
		frame = 0;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFrame() {
		return frame;
	}

	/**
	 * Does nothing here, so a subclass that does not override it never animates.
	 */
	public void updateFrame() {
	}

	public final Point getCenter() {
		int midX = x + width / 2;
		int midY = y + height / 2;
		centerPoint.x = midX;
		centerPoint.y = midY;
		return centerPoint;
	}

	private int getHitLeft() {
		return x + offsetLeft;
	}

	private int getHitRight() {
		return getRight() - offsetRight;
	}

	private int getHitTop() {
		return y + offsetTop;
	}

	private int getHitBottom() {
		return getBottom() - offsetBottom;
	}

	public final Rect getRect() {
		rectBuffer.set(x, y, getRight(), getBottom());
		return rectBuffer;
	}

	/**
	 * Example: a 50x50 sprite at (100,100) with an 80x80 target gives origin 100 + (50-80)/2 = 85
	 * and the rectangle 85,85,165,165. It also overwrites the getRect buffer.
	 */
	public final Rect getCenteredRect(int targetW, int targetH) {
		Rect source = getRect();
		int originX = source.left + (source.width() - targetW) / 2;
		int originY = source.top + (source.height() - targetH) / 2;
		rectResult.set(originX, originY, originX + targetW, originY + targetH);
		return rectResult;
	}

	public final void setOffsets(int ol, int ot, int or, int ob) {
		offsetLeft = ol;
		offsetTop = ot;
		offsetRight = or;
		offsetBottom = ob;
	}

	public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
		// A null source rectangle scales the whole bitmap into the sprite's current bounds.
		if (state != 0 && canvas != null && bitmap != null) {
			canvas.drawBitmap(bitmap, null, getRect(), paint);
		}
	}

	/**
	 * Strict comparisons mean hit boxes that only touch do not collide. A right edge of 100 and a
	 * left edge of 100 fail 100 < 100.
	 */
	public final boolean collidesWith(Sprite other) {
		return other.getHitLeft() < getHitRight()
				&& other.getHitRight() > getHitLeft()
				&& other.getHitTop() < getHitBottom()
				&& other.getHitBottom() > getHitTop();
	}

	/**
	 * Sets frame 9 without changing state.
	 */
	public final void advanceFrame() {
		frame = 9;
	}

	public final void setX(int nx) {
		x = nx;
	}

	/**
	 * Places the right edge at the given value using the current width.
	 */
	public final void setRight(int right) {
		x = right - width;
	}

	public void setY(int py) {
		y = py;
	}

	/**
	 * Places the bottom edge on groundY using the current height.
	 */
	public final void setGroundY(int groundY) {
		y = groundY - height;
	}

	public final void moveX(int delta) {
		x += delta;
	}

	public final void moveY(int delta) {
		y += delta;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Keeps the horizontal centre, using integer division that truncates. Going from 35 to 50
	 * gives (35-50)/2 = -7.
	 */
	public final void setWidth(int newWidth) {
		x += (width - newWidth) / 2;
		width = newWidth;
	}

	/**
	 * Unlike setWidth, this keeps the top edge and moves only the bottom.
	 */
	public final void setHeight(int newHeight) {
		height = newHeight;
	}

	public final int getRight() {
		return x + width;
	}

	public final int getBottom() {
		return y + height;
	}

	/**
	 * Keeps the centre on both axes. Going from 35 to 80 moves x and y each by (35-80)/2 = -22.
	 */
	public final void resize(int newWidth, int newHeight) {
		setWidth(newWidth);
		y += (height - newHeight) / 2;
		height = newHeight;
	}

	/**
	 * Tests the given rectangle against this sprite's hit box only, with strict comparisons.
	 */
	public final boolean intersects(int otherLeft, int otherTop, int otherRight,
			int otherBottom) {
		return otherLeft < getHitRight() && otherRight > getHitLeft()
				&& otherTop < getHitBottom() && otherBottom > getHitTop();
	}
}
