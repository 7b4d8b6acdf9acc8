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
		switch (uriMatcher.match(uri)) {
		case ALARMS:
			break;
		case ALARMS_ID:
			selection = whereWithId(selection);
			selectionArgs = argsWithId(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(RecordDatabaseHelper.TABLE_ALARMS, projection,
				selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ALARMS:
			return "vnd.android.cursor.dir/alarms";
		case ALARMS_ID:
			return "vnd.android.cursor.item/alarms";
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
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
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case ALARMS:
			break;
		case ALARMS_ID:
			selection = whereWithId(selection);
			selectionArgs = argsWithId(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot update URL " + uri);
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.update(RecordDatabaseHelper.TABLE_ALARMS, values,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case ALARMS:
			break;
		case ALARMS_ID:
			selection = whereWithId(selection);
			selectionArgs = argsWithId(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL " + uri);
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.delete(RecordDatabaseHelper.TABLE_ALARMS, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * "_id=?" first, then the caller's own selection, if any.
	 */
	private static String whereWithId(String selection) {
		if (selection == null || selection.length() == 0) {
			return "_id=?";
		}
		return "_id=? AND (" + selection + ")";
	}

	/**
	 * The row id from the URI goes first, matching whereWithId.
	 */
	private static String[] argsWithId(Uri uri, String[] selectionArgs) {
		String id = uri.getPathSegments().get(1);
		if (selectionArgs == null) {
			return new String[] { id };
		}
		String[] args = new String[selectionArgs.length + 1];
		args[0] = id;
		for (int i = 0; i < selectionArgs.length; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}
}
