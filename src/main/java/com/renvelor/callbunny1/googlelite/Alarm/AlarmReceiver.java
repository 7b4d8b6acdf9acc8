package com.renvelor.callbunny1.googlelite.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvelor.callbunny1.googlelite.MainReceiverActivity;

/**
 * Receives the AlarmManager alarm that AlarmUtils schedules: the bunny's call comes through
 * MainReceiverActivity, which wakes the screen and opens F4_CallActivity. Alarms are one-time, so
 * this one is then turned off, which schedules the next.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int alarmId = intent.getIntExtra(AlarmUtils.EXTRA_ALARM_ID, -1);

		Intent callIntent = new Intent(context, MainReceiverActivity.class);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);

		if (alarmId != -1) {
			AlarmUtils.enableAlarm(context, alarmId, false);
		}
	}
}
