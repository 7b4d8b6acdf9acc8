/*
 * Process-wide SQLite helper whose database ships as an asset. The constructor opens the database
 * once. That open makes onCreate or onUpgrade raise flags, and the constructor then closes the
 * database and copies the bundled file over the one on disk, stamping user_version so later opens
 * see version 1. getInstance lazily builds the single instance from the application context.
 * onOpen counts opens and close counts down, shutting the helper only when the count returns to
 * zero; writable opens also turn on foreign keys.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GoogleLiteDatabaseHelper extends SQLiteOpenHelper {
    private static GoogleLiteDatabaseHelper instance;
    private Context context;
    private static File databaseFile;
    private boolean needsCopy = false;
    private boolean needsUpgrade = false;
    private int openCount = 0;

    private GoogleLiteDatabaseHelper(Context context) {
        // Version 1 must match the user_version written by markUserVersion, or the next open would
        // treat the copied file as a different version.
        super(context, "CallBunny_GoogleLite.db", null, 1);
        this.context = context;
        SQLiteDatabase db = null;
        try {
            // This open is what triggers onCreate or onUpgrade and so sets the flags read below;
            // it is closed before the copy replaces the file underneath it.
            db = this.getReadableDatabase();
            if (db != null) db.close();
            databaseFile = this.context.getDatabasePath("CallBunny_GoogleLite.db");
            if (this.needsCopy) {
                this.copyDatabaseFromAssets();
            }
            if (this.needsUpgrade) {
                this.afterUpgrade();
            }
        } catch (SQLiteException ex) {
            if (db != null && db.isOpen()) db.close();
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the application context is
     * kept, so the singleton holds no Activity.
     */
    public static synchronized GoogleLiteDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            Log.i("Repository_data", "null");
            instance = new GoogleLiteDatabaseHelper(context.getApplicationContext());
        }
        Log.i("Repository_data", "not_null");
        return instance;
    }

    private void copyDatabaseFromAssets() {
        Resources resources = this.context.getResources();
        AssetManager assets = resources.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assets.open("CallBunny_GoogleLite.db");
            fos = new FileOutputStream(databaseFile);
            // The file is copied in 1 KB chunks until read returns -1 at end of stream.
            byte buf[] = new byte[1024];
            int len;
            while((len = is.read(buf)) != -1){
                fos.write(buf, 0, len);
            }
        } catch (IOException ex) {
            // A failed copy leaves no file, so the next start creates and copies it again.
            databaseFile.delete();
            return;
        } finally {
            if (is != null) {
                try { is.close();
                } catch (IOException e1) { }
            }
            if (fos != null) {
                try { fos.close();
                } catch (IOException e) { }
            }
        }
        // Runs only when the copy succeeded.
        this.markUserVersion();
        this.needsCopy = false;
    }

    /**
     * Writing user_version 1 straight into the copied file makes the next open find the expected
     * version, so neither onCreate nor onUpgrade runs again.
     */
    private void markUserVersion() {
        SQLiteDatabase newDatabase = null;
        try {
            newDatabase = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            String pragmaSCVersion = "PRAGMA user_version = " + String.valueOf(1) + "";
            newDatabase.execSQL(pragmaSCVersion);
        } catch (SQLiteException ex) {
            // ignored, the database is closed below
        } finally {
            if (newDatabase != null && newDatabase.isOpen()) newDatabase.close();
        }
    }

    private void afterUpgrade() {
    }

    @Override
    public synchronized void close () {
        // Each close balances one onOpen, so callers sharing the singleton do not close the
        // connection out from under each other.
        this.openCount--;
        if (this.openCount == 0) {
            super.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only sets a flag; the copy runs in the constructor after this open has been closed,
        // replacing the freshly created empty file.
        needsCopy = true;
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        ++this.openCount;
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any older version leads to the whole file being overwritten by the asset copy.
        needsCopy = true;
        needsUpgrade = true;
    }

}
