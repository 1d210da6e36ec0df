package com.scoreloop.client.android.ui;

/**
 * Stand-in for the Scoreloop SDK's submit listener (the score service is not rebuilt here).
 */
public interface b {
	/** Called when submit score finished. */
	void a();
}
