/*
 * Creates the filedownlog table. Each row holds a download's path, a thread's index and the length
 * that thread has written.
 */
package com.ixdalio.qx.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The table of each download thread's progress, kept by {@link FileService}. */
public class DownDBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "downlog.db";
    private static final int VERSION = 1;

    public DownDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every saved progress row, so all partial downloads start again
        // from zero.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }
}
