/*
 * Opens the ORMLite database that holds the download list and gives out one DAO for DownloadItem
 * rows. The table is created from the class's annotations the first time the database is made.
 */
package com.ixdalio.qx.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixdalio.qx.download.entity.DownloadItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** The database of the download list: one table of {@link DownloadItem}. */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "download.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * One helper per process, built on the application context so that it does not hold an
     * Activity.
     */
    private static DBHelper instance;
    private RuntimeExceptionDao<DownloadItem, Integer> downloadItemDao;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The checked SQLException is wrapped, so a failed table creation fails the open
            // instead of passing silently.
            TableUtils.createTable(connectionSource, DownloadItem.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public RuntimeExceptionDao<DownloadItem, Integer> getDownloadItemDao() {
        if (downloadItemDao == null) {
            // Made on first use and then reused; RuntimeExceptionDao wraps each call's
            // SQLException in a RuntimeException.
            downloadItemDao = getRuntimeExceptionDao(DownloadItem.class);
        }
        return downloadItemDao;
    }
}
