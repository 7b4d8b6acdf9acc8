/*
 * Every change of the checkbox writes its state into the permission_preference file and commits it
 * at once, so the last toggle is the value kept.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Stores the checkbox as "permission_dontshow_status", which MainActivity reads before starting
 * this popup.
 */
class PermissionCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogPermission dialog;

	PermissionCheckListener(DialogPermission dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// The dialog's prefs and prefsEditor fields are reassigned on each change, so afterwards
		// they point at this file.
		dialog.prefs = dialog.getSharedPreferences("permission_preference", Context.MODE_PRIVATE);
		dialog.prefsEditor = dialog.prefs.edit();
		dialog.prefsEditor.putBoolean("permission_dontshow_status", checked);
		dialog.prefsEditor.commit();
	}
}
