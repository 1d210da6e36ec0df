/*
 * Dialog dismiss listener whose callback is empty, so dismissing the dialog runs no extra code in
 * the main activity.
 */
package com.lorrorel.game.devil2;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;

	MainDismissListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}
}
