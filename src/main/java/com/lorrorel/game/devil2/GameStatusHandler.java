/*
 * Reads the int "gameStatus" from each message's bundle. When the view still has an activity, 3
 * and 4 pass distance and hurt kind to applyGameStatus and then finish, 5 shows an ad, and other
 * values do nothing.
 */
package com.lorrorel.game.devil2;

import android.os.Handler;
import android.os.Message;

final class GameStatusHandler extends Handler {
	final GameView view;
	
	GameStatusHandler(GameView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		int status = msg.getData().getInt("gameStatus");

		if (view.activity != null) {
			if (status == 3 || status == 4) {
				int distance = view.gameEngine.getDistance();
				int hurtKind = view.gameEngine.role.getHurtKind();
				GameView.applyGameStatus(view, status, distance, hurtKind);
				GameView.finishActivity(view);
			} else if (status == 5) {
				view.activity.showAdForScreen(status);
			}
		}
	}
}
