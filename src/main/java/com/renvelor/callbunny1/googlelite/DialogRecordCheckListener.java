package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Stores the checkbox as "dontshow_status" and in ParentalControl, which ParentsFragment reads
 * before opening this popup.
 */
class DialogRecordCheckListener implements CompoundButton.OnCheckedChangeListener {

	final Dialog dialog;

	DialogRecordCheckListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		dialog.prefs = dialog.getSharedPreferences(dialog.getString(R.string.dontshow_preference), Context.MODE_PRIVATE);
		dialog.prefsEditor = dialog.prefs.edit();
		dialog.prefsEditor.putBoolean("dontshow_status", checked);
		dialog.prefsEditor.commit();
		ParentalControl.getInstance().setDontShow(checked);
	}
}
