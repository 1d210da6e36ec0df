package com.lorrorel.game.devil2.model;

public final class ScoreTable {
	private int[] widths = new int[10];
	private int glyphHeight;

	/**
	 * Default table: every digit is 11 wide and the glyphs are 14 high.
	 */
	public ScoreTable() {
		this.glyphHeight = 14;
		for (int i = 0; i < 10; ++i) {
			this.widths[i] = 11;
		}
	}

	public ScoreTable(int glyphHeight, int v0, int v1, int v2, int v3, int v4,
			int v5, int v6, int v7, int v8, int v9) {
		this.glyphHeight = glyphHeight;
		this.widths[0] = v0;
		this.widths[1] = v1;
		this.widths[2] = v2;
		this.widths[3] = v3;
		this.widths[4] = v4;
		this.widths[5] = v5;
		this.widths[6] = v6;
		this.widths[7] = v7;
		this.widths[8] = v8;
		this.widths[9] = v9;
	}

	public final int getGlyphHeight() {
		return this.glyphHeight;
	}

	/**
	 * Sums widths[0..limit-1]. A limit of 0 or below gives 0, and 10 or more sums all.
	 */
	public final int sumBelow(int limit) {
		int sum = 0;
		for (int i = 0; i < 10; ++i) {
			if (limit > i) {
				sum += this.widths[i];
			}
		}
		return sum;
	}

	/**
	 * Includes widths[limit]. For example, limit 2 sums indexes 0 to 2.
	 */
	public final int sumUpTo(int limit) {
		int sum = 0;
		for (int i = 0; i < 10; ++i) {
			if (limit >= i) {
				sum += this.widths[i];
			}
		}
		return sum;
	}

	/**
	 * Digits outside 0 to 9 are 0 wide.
	 */
	public final int widthOf(int digit) {
		int val = 0;
		for (int i = 0; i < 10; ++i) {
			if (digit == i) {
				val = this.widths[i];
				break;
			}
		}
		return val;
	}

	// Sums the table widths of the number's digits, skipping leading zeros
	public final int widthOfNumber(int number) {
		boolean lead = true;
		// Only the lowest eight digits count. Example: 305 is widths[3] + widths[0] +
		// widths[5] wide, and 0 is still widths[0] wide.
		int[] d = new int[] { number % 10, (number / 10) % 10,
				(number / 100) % 10, (number / 1000) % 10, (number / 10000) % 10,
				(number / 100000) % 10, (number / 1000000) % 10,
				(number / 10000000) % 10 };
		int total = 0;
		for (int i = d.length - 1; i >= 0; --i) {
			if (d[i] != 0 || !lead || i == 0) {
				total += this.widthOf(d[i]);
				lead = false;
			}
		}
		return total;
	}
}
