/*
 * Keeps a value that never goes above 0. onRise subtracts 4, onFall adds 4 and is capped at 0, and
 * onSettle resets it. For example, rise, rise, fall, fall, fall gives -4, -8, -4, 0, 0.
 */
package com.lorrorel.game.devil2.model;

public final class Meter {
	private int value;

	public Meter() {
		value = 0;
	}

	private void adjust(int offset) {
		value += offset;

		if (value > 0) {
			value = 0;
		}
	}

	public final void onRise() {
		adjust(-4);
	}

	public final void onFall() {
		adjust(4);
	}

	public final void onSettle() {
		value = 0;
	}

	public final int getValue() {
		return value;
	}
}
