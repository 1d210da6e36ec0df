/*
 * Tiles one bitmap horizontally across a 569 px wide view. scroll adds speed to scrollX, the
 * offset into the tile, and recalcTiles then splits the screen into a first partial copy starting
 * at scrollX, tileCount minus one full copies and a tail of tailX pixels. draw follows that split,
 * drawing into the band set by setDrawArea, which defaults to y 0 and height 320.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class ScrollingBackground {
	float startX;
	float tailX;
	float rightEdge;
	private float totalScrolled;
	private int drawHeight;
	private int drawY;
	private int tileHeight;
	private int viewHeight;
	private int screenWidth;
	private int tileWidth;
	private int tileCount;
	float scrollX;
	private float speed;

	public ScrollingBackground(int width, int height) {
		this.speed = 0.0f;
		// A non-positive size skips all setup, leaving the tile and screen sizes at 0.
		if (width > 0 && height > 0) {
			this.tileWidth = width;
			this.tileHeight = height;
			this.screenWidth = 569;
			this.viewHeight = 320;
			this.startX = 0.0f;
			this.rightEdge = this.startX + this.viewHeight;
			this.totalScrolled = 0.0f;
			this.scrollX = 0.0f;
			this.setDrawArea(0, this.viewHeight);
			this.recalcTiles();
		}
	}

	private static void drawRegion(Canvas canvas, Bitmap src, Rect from,
			Rect to) {
		if (canvas != null && src != null && to != null) {
			canvas.drawBitmap(src, from, to, null);
		}
	}

	// Works out how many tile copies are needed to cover the screen width
	private void recalcTiles() {
		// Wraps scrollX back by one tile width so the offset stays within the tile as scrolling
		// continues.
		if (this.scrollX >= this.tileWidth) {
			this.scrollX -= this.tileWidth;
		}
		if (this.tileWidth - (int) this.scrollX >= this.screenWidth) {
			this.tailX = this.scrollX + this.screenWidth;
			this.tileCount = 0;
		} else {
			// Worked case: tile 400, scrollX 100 leaves 300 of the first copy, rem 269, no full
			// copies, tailX 269 and tileCount 1; draw then maps source 100 to 400 onto 0 to 300
			// and source 0 to 269 onto 300 to 569.
			int rem = this.screenWidth
					- (this.tileWidth - (int) this.scrollX);
			int fullCount = rem / this.tileWidth;
			this.tailX = rem - this.tileWidth * fullCount;
			if ((int) this.tailX > 0) {
				this.tileCount = fullCount + 1;
			} else if ((int) this.tailX == 0) {
				// A tail of exactly 0 means the full copies end at the edge with no partial copy.
				this.tileCount = fullCount + 1;
			}
		}
	}

	public final void scroll() {
		this.scrollX += this.speed;
		this.totalScrolled += this.speed;
		this.recalcTiles();
	}

	public final void setSpeed(float s) {
		this.speed = s;
	}

	public final void setDrawArea(int y, int height) {
		this.drawY = y;
		this.drawHeight = height;
	}

	public final void draw(Canvas canvas, Bitmap bmp) {
		Rect src = new Rect();
		Rect dst = new Rect();
		if (this.tileCount != 0) {
			src.set((int) this.scrollX, 0, this.tileWidth, this.tileHeight);
			int destX = this.tileWidth - (int) this.scrollX;
			dst.set(0, this.drawY, destX, this.drawY + this.drawHeight);
			drawRegion(canvas, bmp, src, dst);
			for (int c = 0; c < this.tileCount - 1; ++c) {
				src.set(0, 0, this.tileWidth, this.tileHeight);
				dst.set(destX, this.drawY, this.tileWidth + destX, this.drawY
						+ this.drawHeight);
				drawRegion(canvas, bmp, src, dst);
				destX += this.tileWidth;
			}
			if ((int) this.tailX > 0) {
				src.set(0, 0, (int) this.tailX, this.tileHeight);
				dst.set(destX, this.drawY, this.screenWidth, this.drawY
						+ this.drawHeight);
				drawRegion(canvas, bmp, src, dst);
			}
		} else if (this.tailX > this.scrollX) {
			src.set((int) this.scrollX, 0, (int) this.tailX, this.tileHeight);
			dst.set(0, this.drawY, this.screenWidth, this.drawY + this.drawHeight);
			drawRegion(canvas, bmp, src, dst);
		}
	}
}
