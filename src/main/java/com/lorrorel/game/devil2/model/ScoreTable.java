package com.lorrorel.game.devil2.model;

public final class ScoreTable {
	private int[] values = new int[10];
	private int bonus;

	/**
	 * Default table: every digit is worth 11 and the bonus is 14.
	 */
	public ScoreTable() {
		this.bonus = 14;
		for (int i = 0; i < 10; ++i) {
			this.values[i] = 11;
		}
	}

	public ScoreTable(int bonus, int v0, int v1, int v2, int v3, int v4,
			int v5, int v6, int v7, int v8, int v9) {
		this.bonus = bonus;
		this.values[0] = v0;
		this.values[1] = v1;
		this.values[2] = v2;
		this.values[3] = v3;
		this.values[4] = v4;
		this.values[5] = v5;
		this.values[6] = v6;
		this.values[7] = v7;
		this.values[8] = v8;
		this.values[9] = v9;
	}

	public final int getBonus() {
		return this.bonus;
	}

	/**
	 * Sums values[0..limit-1]. A limit of 0 or below gives 0, and 10 or more sums all.
	 */
	public final int sumBelow(int limit) {
		int sum = 0;
		for (int i = 0; i < 10; ++i) {
			if (limit > i) {
				sum += this.values[i];
			}
		}
		return sum;
	}

	/**
	 * Includes values[limit]. For example, limit 2 sums indexes 0 to 2.
	 */
	public final int sumUpTo(int limit) {
		int sum = 0;
		for (int i = 0; i < 10; ++i) {
			if (limit >= i) {
				sum += this.values[i];
			}
		}
		return sum;
	}

	/**
	 * Digits outside 0 to 9 score 0.
	 */
	public final int valueAt(int digit) {
		int val = 0;
		for (int i = 0; i < 10; ++i) {
			if (digit == i) {
				val = this.values[i];
				break;
			}
		}
		return val;
	}

	// Sums the table values of the number's digits, skipping leading zeros
	public final int scoreOf(int number) {
		boolean lead = true;
		// Only the lowest eight digits count. Example: 305 scores values[3] + values[0] +
		// values[5], and 0 still scores values[0].
		int[] d = new int[] { number % 10, (number / 10) % 10,
				(number / 100) % 10, (number / 1000) % 10, (number / 10000) % 10,
				(number / 100000) % 10, (number / 1000000) % 10,
				(number / 10000000) % 10 };
		int total = 0;
		for (int i = d.length - 1; i >= 0; --i) {
			if (d[i] != 0 || !lead || i == 0) {
				total += this.valueAt(d[i]);
				lead = false;
			}
		}
		return total;
	}
}
