/*
 * Click listener that only dismisses the game-over activity's rate popup and does nothing else on
 * click.
 */
package com.lorrorel.game.devil2;

import android.view.View;

final class GameoverDismissListener implements View.OnClickListener {
	final GameoverActivity activity;
	
	GameoverDismissListener(GameoverActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.ratePopup.dismiss();
	}
}
