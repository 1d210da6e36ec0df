package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Scoreloop SDK's UI controller (the score service is not rebuilt here). Submitted
 * scores are kept in the running app, not sent anywhere; LeaderboardsScreenActivity lists them.
 */
public final class n {
	private static n instance;

	static final List<Score> scores = new ArrayList<Score>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private b listener;

	private n() {
	}

	/** The one instance. */
	public static synchronized n a() {
		if (instance == null)
			instance = new n();
		return instance;
	}

	/** Keeps the score, then tells the listener on the main thread that the submit finished. */
	public void a(Score score, Boolean flag) {
		synchronized (scores) {
			scores.add(score);
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.a();
			}
		});
	}

	/** Sets the submit listener, or clears it with null. */
	public void a(b listener) {
		this.listener = listener;
	}

	/** Drops the listener and any pending report. */
	public void b() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
