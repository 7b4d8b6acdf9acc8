package com.renvelor.callbunny1.googlelite.Alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database, apart from the bundled passcode one: table "record" holds the saved call
 * recordings (recordFile is the bare file name in the files dir), table "alarms" the scheduled
 * calls, which AlarmProvider serves.
 */
public class RecordDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "CallBunny_Record.db";
	private static final int DATABASE_VERSION = 1;

	static final String TABLE_ALARMS = "alarms";

	public RecordDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * recordSec is the call length in whole seconds. In alarms, month is 0-based as in Calendar,
	 * enabled is 0 or 1, daysofweek 0 means a one-time alarm.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record ("
				+ "recordFile TEXT, "
				+ "recordTitle TEXT, "
				+ "recordDate TEXT, "
				+ "recordTime TEXT, "
				+ "recordChronometter TEXT, "
				+ "recordSec INTEGER);");
		db.execSQL("CREATE TABLE " + TABLE_ALARMS + " ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "enabled INTEGER NOT NULL DEFAULT 0, "
				+ "year INTEGER, "
				+ "month INTEGER, "
				+ "day INTEGER, "
				+ "hour INTEGER, "
				+ "minutes INTEGER, "
				+ "daysofweek INTEGER NOT NULL DEFAULT 0, "
				+ "message TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
