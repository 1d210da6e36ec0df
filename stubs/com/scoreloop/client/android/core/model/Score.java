package com.scoreloop.client.android.core.model;

import java.util.Map;

/**
 * Stand-in for the score model of the Scoreloop SDK (the score service is not rebuilt here): it
 * holds the result; the context map is not kept.
 */
public class Score {
	private final Double result;

	public Score(Double result, Map context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}
}
