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
		// The score is submitted before resetGameState runs, and the popup closes last.
		GameoverActivity.submitScore(activity);
		GameoverActivity.resetGameState(activity);
		activity.ratePopup.dismiss();
	}
}
