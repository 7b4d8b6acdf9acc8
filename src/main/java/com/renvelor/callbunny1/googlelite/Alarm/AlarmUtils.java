package com.renvelor.callbunny1.googlelite.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Reads and changes the alarms through AlarmProvider. Every change that can move the next call
 * (a new time, on/off, delete) reschedules it: one AlarmManager alarm at a time, for the earliest
 * enabled alarm still in the future, which AlarmReceiver receives with the alarm id.
 */
public class AlarmUtils {
	// Extra of the AlarmReceiver intent: the id of the alarm that goes off
	static final String EXTRA_ALARM_ID = "alarm_id";

	private static final String[] ALARM_COLUMNS = { "_id", "enabled", "year",
			"month", "day", "hour", "minutes", "daysofweek", "message" };
	// Date and time order; month is 0-based, which sorts the same
	private static final String SORT_ORDER = "year, month, day, hour, minutes, _id";

	private static final String FORMAT_12 = "h:mm a";
	private static final String FORMAT_24 = "HH:mm";

	private AlarmUtils() {
	}

	/**
	 * All alarms, soonest date first, with the _id column that CursorAdapter needs. The cursor
	 * follows later changes of the alarms.
	 */
	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(AlarmProvider.CONTENT_URI, ALARM_COLUMNS,
				null, null, SORT_ORDER);
	}

	/**
	 * Adds a disabled alarm at the current minute, with no label, and returns its URI,
	 * content://AUTHORITY/alarm/ID. Being off, it changes no schedule.
	 */
	public static Uri addAlarm(ContentResolver contentResolver) {
		Calendar now = Calendar.getInstance();
		ContentValues values = new ContentValues();
		values.put("enabled", 0);
		values.put("year", now.get(Calendar.YEAR));
		values.put("month", now.get(Calendar.MONTH));
		values.put("day", now.get(Calendar.DAY_OF_MONTH));
		values.put("hour", now.get(Calendar.HOUR_OF_DAY));
		values.put("minutes", now.get(Calendar.MINUTE));
		values.put("daysofweek", 0);
		values.put("message", "");
		return contentResolver.insert(AlarmProvider.CONTENT_URI, values);
	}

	/**
	 * The alarm with this id, or null when there is none.
	 */
	public static AlarmData getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(
				ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarmId),
				ALARM_COLUMNS, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return new AlarmData(cursor);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Sets the alarm's date (month 0-based) and time, turns it on and reschedules.
	 */
	public static void setAlarmTime(Context context, int alarmId, int year,
			int month, int day, int hour, int minutes) {
		ContentValues values = new ContentValues();
		values.put("enabled", 1);
		values.put("year", year);
		values.put("month", month);
		values.put("day", day);
		values.put("hour", hour);
		values.put("minutes", minutes);
		context.getContentResolver().update(
				ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarmId),
				values, null, null);
		scheduleNextAlarm(context);
	}

	public static void enableAlarm(Context context, int alarmId, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		context.getContentResolver().update(
				ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarmId),
				values, null, null);
		scheduleNextAlarm(context);
	}

	public static void deleteAlarm(Context context, int alarmId) {
		context.getContentResolver().delete(
				ContentUris.withAppendedId(AlarmProvider.CONTENT_URI, alarmId),
				null, null);
		scheduleNextAlarm(context);
	}

	/**
	 * The time of day only, "7:30 AM" or "07:30" after the device's 12/24-hour setting.
	 */
	public static String formatTime(Context context, Calendar c) {
		String format = DateFormat.is24HourFormat(context) ? FORMAT_24 : FORMAT_12;
		return DateFormat.format(format, c).toString();
	}

	/**
	 * Points the one AlarmManager alarm at the earliest enabled alarm whose time is still to come;
	 * enabled alarms already past are skipped. With none left, the pending alarm is cancelled.
	 */
	static void scheduleNextAlarm(Context context) {
		Cursor cursor = context.getContentResolver().query(
				AlarmProvider.CONTENT_URI, ALARM_COLUMNS, "enabled=?",
				new String[] { "1" }, SORT_ORDER);
		long now = System.currentTimeMillis();
		int nextId = -1;
		long nextTime = 0;
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					AlarmData alarm = new AlarmData(cursor);
					long time = timeInMillis(alarm);
					if (time > now && (nextId == -1 || time < nextTime)) {
						nextId = alarm.id;
						nextTime = time;
					}
				}
			} finally {
				cursor.close();
			}
		}

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		if (nextId == -1) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_IMMUTABLE
							| PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
			return;
		}

		intent.putExtra(EXTRA_ALARM_ID, nextId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE
						| PendingIntent.FLAG_UPDATE_CURRENT);
		// Doze would hold back a plain exact alarm until its next maintenance window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					nextTime, pendingIntent);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
		}
	}

	/**
	 * The alarm's moment in the default time zone, at second 0.
	 */
	private static long timeInMillis(AlarmData alarm) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minutes, 0);
		return c.getTimeInMillis();
	}
}
