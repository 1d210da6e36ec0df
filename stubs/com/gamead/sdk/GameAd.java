package com.gamead.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;

/**
 * Stand-in for the GameAd house-ad SDK (ad services are not rebuilt here). It fetches nothing: the
 * more-games address ("more_games_url") and whether an ad is due ("show_ad") are read from its
 * own settings, the SharedPreferences file "gamead", which a test or a user writes. Clicks are
 * counted there ("ad_clicks").
 */
public final class GameAd {
	private GameAd() {
	}

	private static Context context() {
		return ActivityThread.currentApplication();
	}

	private static SharedPreferences settings() {
		return context().getSharedPreferences("gamead", Context.MODE_PRIVATE);
	}

	public static String getMoreGamesUrl() {
		return settings().getString("more_games_url", "");
	}

	/** True for an absolute http or https address with a host. */
	public static boolean isValidUrl(String url) {
		if (url == null)
			return false;
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null && uri.getHost().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** The market page of the running app. */
	public static String getMarketUrl() {
		return "market://details?id=" + context().getPackageName();
	}

	public static boolean shouldShowAd() {
		return settings().getBoolean("show_ad", false);
	}

	public static void onAdClicked() {
		SharedPreferences prefs = settings();
		prefs.edit().putInt("ad_clicks", prefs.getInt("ad_clicks", 0) + 1).commit();
	}
}
