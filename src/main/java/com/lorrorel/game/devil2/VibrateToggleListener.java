/*
 * Checkbox listener that plays sound 1 on every toggle. It then writes the new checked state to
 * the "isVibrate" key of the preferences Prefs holds, and commit stores it synchronously.
 */
package com.lorrorel.game.devil2;

import android.widget.CompoundButton;

import com.lorrorel.game.devil2.model.SoundManager;

final class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {
	final Prefs prefs;
	
	VibrateToggleListener(Prefs prefs) {
		super();
		this.prefs = prefs;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SoundManager.playSound(1);

		if (isChecked) {
			prefs.prefs.edit().putBoolean("isVibrate", true).commit();
		} else {
			prefs.prefs.edit().putBoolean("isVibrate", false).commit();
		}
	}
}
