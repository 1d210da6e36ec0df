package com.google.ads;

/**
 * Stand-in for the banner size of the Google AdMob SDK (not rebuilt here). Only the standard
 * banner size the app uses, in dp.
 */
public final class AdSize {
	public static final AdSize a = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
