/*
 * Handles a tap on a row's on/off switch: the Switch has already changed its checked state, so
 * that state is written through enableAlarm for the alarm captured at bind time. When the switch
 * ends up on, notifyAlarmSet is called with the alarm's stored date, time and days of week.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;
import android.widget.Switch;

class AlarmSwitchListener implements View.OnClickListener {
	final com.renvelor.callbunny1.googlelite.Alarm.AlarmData alarm;

	AlarmSwitchListener(AlarmSettingsFragment.AlarmAdapter adapter,
			com.renvelor.callbunny1.googlelite.Alarm.AlarmData alarm) {
		this.adapter = adapter;
		this.alarm = alarm;
	}

	final AlarmSettingsFragment.AlarmAdapter adapter;

	public void onClick(View view) {
		boolean checked = ((Switch) view).isChecked();
		com.renvelor.callbunny1.googlelite.Alarm.AlarmUtils.enableAlarm(
				adapter.fragment.getContext(), alarm.id, checked);
		if (checked) {
			com.renvelor.callbunny1.googlelite.Alarm.AlarmEditActivity
					.notifyAlarmSet(adapter.fragment.getContext(), alarm.year, alarm.month, alarm.day, alarm.hour,
							alarm.minutes, alarm.daysOfWeek);
		}
	}
}
