package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the banner view of the Google AdMob SDK (ad services are not rebuilt here). A plain
 * banner-sized box that shows where the banner goes; it loads nothing from the network.
 */
public class AdView extends TextView {
	private final String adUnitId;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFF404040);
		setTextColor(0xFFFFFFFF);
	}

	/** Marks the banner place as loaded; no ad is fetched. */
	public void loadAd(AdRequest request) {
		// The request argument is ignored here, while the real AdView uses its settings when it
		// asks for an ad.
		setText("Ad " + adUnitId);
	}
}
