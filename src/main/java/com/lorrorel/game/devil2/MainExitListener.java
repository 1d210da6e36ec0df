/*
 * Dialog button listener that closes the dialog, stops the main activity's music, and then sets
 * the game view's stage to 3.
 */
package com.lorrorel.game.devil2;

import android.content.DialogInterface;

final class MainExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainExitListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		activity.stopMusic();
		activity.gameView.setStage(3);
	}
}
