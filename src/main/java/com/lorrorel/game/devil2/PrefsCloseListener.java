/*
 * Close button listener that plays sound 1 through SoundManager and then finishes the preferences
 * activity.
 */
package com.lorrorel.game.devil2;

import android.view.View;

import com.lorrorel.game.devil2.model.SoundManager;

final class PrefsCloseListener implements View.OnClickListener {
	final Prefs prefs;
	
	PrefsCloseListener(Prefs prefs) {
		super();
		this.prefs = prefs;
	}

	@Override
	public final void onClick(View v) {
		SoundManager.playSound(1);
		prefs.finish();
	}
}
