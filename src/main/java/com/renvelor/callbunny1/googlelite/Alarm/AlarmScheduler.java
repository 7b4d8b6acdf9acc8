package com.renvelor.callbunny1.googlelite.Alarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Despite its name, schedules nothing: it keeps the recording that was picked in the recordings
 * list (ParentsFragment) for the player page (RecordPlayerFragment), in the "picked_record"
 * preferences.
 */
public class AlarmScheduler {
	private static final String PREFERENCES = "picked_record";

	private AlarmScheduler() {
	}

	/**
	 * filePath is the full path of the recording; duration is its chronometer text and seconds
	 * its length in whole seconds. The player shows no date or time, so those are not kept.
	 */
	public static void setAlarm(Context ctx, String title, String filePath,
			String date, String time, String duration, String seconds) {
		SharedPreferences.Editor editor = preferences(ctx).edit();
		editor.putString("recordTitle", title);
		editor.putString("recordFile", filePath);
		editor.putString("recordChronometter", duration);
		editor.putString("recordSec", seconds);
		editor.commit();
	}

	/**
	 * Keeps the bare file name of the picked recording, the name it is shared and deleted by.
	 */
	public static void cancelAlarm(Context ctx, String fileName) {
		SharedPreferences.Editor editor = preferences(ctx).edit();
		editor.putString("shareFileName", fileName);
		editor.commit();
	}

	public static String getRecordTitle(Context ctx) {
		return preferences(ctx).getString("recordTitle", "");
	}

	/**
	 * The full path of the recording.
	 */
	public static String getRecordFile(Context ctx) {
		return preferences(ctx).getString("recordFile", "");
	}

	public static String getRecordChronometer(Context ctx) {
		return preferences(ctx).getString("recordChronometter", "");
	}

	/**
	 * Length in whole seconds, "0" until a recording is picked.
	 */
	public static String getRecordSec(Context ctx) {
		return preferences(ctx).getString("recordSec", "0");
	}

	/**
	 * The bare file name of the recording.
	 */
	public static String getShareFileName(Context ctx) {
		return preferences(ctx).getString("shareFileName", "");
	}

	private static SharedPreferences preferences(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
