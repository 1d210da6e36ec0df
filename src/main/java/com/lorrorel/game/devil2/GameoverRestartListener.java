package com.lorrorel.game.devil2;

import android.view.View;

final class GameoverRestartListener implements View.OnClickListener {
	final GameoverActivity activity;
	
	GameoverRestartListener(GameoverActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The market page opens before the game is marked rated, and the popup closes last.
		GameoverActivity.openMarketPage(activity);
		GameoverActivity.markRated(activity);
		activity.ratePopup.dismiss();
	}
}
