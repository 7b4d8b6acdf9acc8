package com.renvelor.callbunny1.googlelite.Alarm;

import android.database.Cursor;

/**
 * One row of the alarms table, read from the cursor's current position; the cursor must hold
 * the columns of AlarmUtils.getAlarmsCursor.
 */
public class AlarmData {
	public int id;
	public boolean enabled;
	public int year;
	// 0-based, as in Calendar
	public int month;
	public int day;
	public int hour;
	public int minutes;
	// 0 for a one-time alarm, the only kind the app sets
	public int daysOfWeek;
	public String label;

	public AlarmData(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) == 1;
		year = cursor.getInt(cursor.getColumnIndexOrThrow("year"));
		month = cursor.getInt(cursor.getColumnIndexOrThrow("month"));
		day = cursor.getInt(cursor.getColumnIndexOrThrow("day"));
		hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
		minutes = cursor.getInt(cursor.getColumnIndexOrThrow("minutes"));
		daysOfWeek = cursor.getInt(cursor.getColumnIndexOrThrow("daysofweek"));
		label = cursor.getString(cursor.getColumnIndexOrThrow("message"));
	}
}
