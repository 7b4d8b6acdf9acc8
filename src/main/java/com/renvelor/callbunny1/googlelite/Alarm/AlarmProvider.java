/*
 * Every incoming URI goes through one static matcher, and the matching SQLite call then runs on
 * the alarms table through the helper that onCreate opens. For a single-alarm URI, query, update
 * and delete throw away any selection the caller passed and select by the id in the last path
 * segment instead. A URI the matcher does not know raises IllegalArgumentException, and insert
 * accepts only the table URI.
 */
package com.renvelor.callbunny1.googlelite.Alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the alarms table of RecordDatabaseHelper at content://AUTHORITY/alarm (all alarms) and
 * content://AUTHORITY/alarm/# (one alarm). Cursors watch the URI they were queried with, and every
 * change is notified on the URI it touched, so the alarm list's cursor requeries by itself.
 */
public class AlarmProvider extends ContentProvider {
	static final String AUTHORITY = "com.renvelor.callbunny1.googlelite.Alarm";
	static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

	private static final int ALARMS = 1;
	private static final int ALARMS_ID = 2;
	/**
	 * NO_MATCH is what match returns for a URI outside the two patterns added below, which sends
	 * it to the default branch of isOneAlarm.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, "alarm", ALARMS);
		uriMatcher.addURI(AUTHORITY, "alarm/#", ALARMS_ID);
	}

	private RecordDatabaseHelper databaseHelper;

	@Override
	public boolean onCreate() {
		databaseHelper = new RecordDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// This replaces the caller's selection rather than adding to it: a query on /alarm/7 with
		// selection "enabled=1" still returns row 7, whatever its enabled value.
		if (isOneAlarm(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(RecordDatabaseHelper.TABLE_ALARMS, projection,
				selection, selectionArgs, null, null, sortOrder);
		// The observer is registered with descendants included, so a cursor queried on /alarm also
		// requeries when a change is notified on /alarm/7.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return isOneAlarm(uri) ? "vnd.android.cursor.item/alarms"
				: "vnd.android.cursor.dir/alarms";
	}

	/**
	 * Only the table URI takes inserts; the answer is content://AUTHORITY/alarm/ID.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != ALARMS) {
			throw new IllegalArgumentException("Cannot insert into URL " + uri);
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long rowId = db.insert(RecordDatabaseHelper.TABLE_ALARMS, null, values);
		// SQLiteDatabase.insert returns -1 when the row cannot be written, so a negative id
		// becomes an exception instead of a URI.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		// Built from CONTENT_URI, which equals the passed uri here, since only ALARMS gets past
		// the check above.
		Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (isOneAlarm(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.update(RecordDatabaseHelper.TABLE_ALARMS, values,
				selection, selectionArgs);
		// The change is notified even when count is 0, and on the URI as given, not on the ids of
		// the rows touched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With /alarm and a null selection, SQLiteDatabase.delete removes every row in the table.
		if (isOneAlarm(uri)) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.delete(RecordDatabaseHelper.TABLE_ALARMS, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * True for /alarm/# (that one row, by its id), false for /alarm (the caller's selection).
	 */
	private static boolean isOneAlarm(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ALARMS:
			return false;
		case ALARMS_ID:
			return true;
		default:
			// Every public entry point except onCreate and insert reaches this branch for an
			// unknown URI, so those calls fail before the database is opened.
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}
}
