package com.renvelor.callbunny1.googlelite.Alarm;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Declared for the alarm list's options menu, which the app never shows; alarms are edited on
 * the reserve page (ReserveFragment). What the app uses is notifyAlarmSet.
 */
public class AlarmEditActivity extends Activity {

	/**
	 * Toast with the date and time of the call, "Call set for 2026 - 12 - 24 7:30 AM"; month is
	 * 0-based. daysOfWeek is taken along but alarms here are one-time, so it is not shown.
	 */
	public static void notifyAlarmSet(Context context, int year, int month,
			int day, int hour, int minutes, int daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minutes, 0);
		String text = "Call set for " + year + " - " + (month + 1) + " - " + day
				+ " " + AlarmUtils.formatTime(context, c);
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
