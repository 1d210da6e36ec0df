/*
 * Dialog button listener that only dismisses the dialog it belongs to, whatever button index is
 * passed.
 */
package com.lorrorel.game.devil2;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainCancelListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
