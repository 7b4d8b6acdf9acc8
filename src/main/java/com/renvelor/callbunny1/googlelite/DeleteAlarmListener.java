/*
 * Runs when OK is pressed in the delete confirmation dialog, deleting the alarm whose id was
 * captured when the context menu item was chosen.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.DialogInterface;

class DeleteAlarmListener implements DialogInterface.OnClickListener {
	final AlarmSettingsFragment owner;
	final int alarmId;

	DeleteAlarmListener(AlarmSettingsFragment fragment, int id) {
		owner = fragment;
		alarmId = id;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils.deleteAlarm(owner.getContext(), alarmId);
	}
}
