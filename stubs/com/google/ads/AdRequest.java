package com.google.ads;

/**
 * Stand-in for the ad request of the Google AdMob SDK (not rebuilt here). It carries nothing.
 */
public final class AdRequest {
	public AdRequest() {
	}
}
