/*
 * Opens the app's analytics SQLite database through ORMLite and hands out one lazily built DAO for
 * each of four record types. The first time the database is created, one table is made for each
 * type. Callers reach it through the static getHelper, which keeps one instance for the whole
 * process. The helper classes in this package therefore share one connection and one set of cached
 * DAOs. The DAOs are RuntimeExceptionDao, so SQL failures reach callers as unchecked exceptions
 * instead of a checked SQLException.
 */
package com.ixdalio.rx.rongxueanalytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixdalio.rx.rongxueanalytics.entity.RXDeviceInfo;
import com.ixdalio.rx.rongxueanalytics.entity.RXEvent;
import com.ixdalio.rx.rongxueanalytics.entity.RXLoginInfo;
import com.ixdalio.rx.rongxueanalytics.entity.RXPage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Built on the first getHelper call; every later call returns it, whatever Context is passed.
     */
    private static DBHelper instance;
    private static final String DATABASE_NAME = "rxanalytics.db";
    /**
     * Each DAO field stays null until its getter first runs, and is then reused for the life of
     * the helper.
     */
    private RuntimeExceptionDao<RXDeviceInfo, Integer> rxDeviceInfoDao = null;
    private RuntimeExceptionDao<RXPage, Integer> rxPageDao = null;
    private RuntimeExceptionDao<RXLoginInfo, Integer> rxLoginInfoDao = null;
    private RuntimeExceptionDao<RXEvent, Integer> rxEventDao = null;
    /**
     * Passed to the superclass; onUpgrade is called only when the version stored in the database
     * file is lower than this.
     */
    private static final int DATABASE_VERSION = 1;
    private static String tag = DBHelper.class.getName();
    public DBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        // Tables are created one after another; any failure is logged and rethrown as a
        // RuntimeException, so opening the database fails instead of returning a helper whose
        // tables may be missing.
        try {
            TableUtils.createTable(connectionSource, RXDeviceInfo.class);
            TableUtils.createTable(connectionSource, RXPage.class);
            TableUtils.createTable(connectionSource, RXLoginInfo.class);
            TableUtils.createTable(connectionSource, RXEvent.class);
            Log.i(tag,"create database");
        } catch (SQLException e) {
            Log.e(tag, "Can't create database",e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {

        for (int version = oldVer; version <= newVer; version ++) {
        }
    }

    /**
     * Builds the DAO on the first call and returns the cached one afterwards; the other three
     * getters follow the same pattern.
     */
    public RuntimeExceptionDao<RXDeviceInfo, Integer> getRxDeviceInfoDao() {

        if (rxDeviceInfoDao == null) {

            rxDeviceInfoDao = getRuntimeExceptionDao(RXDeviceInfo.class);
        }
        return rxDeviceInfoDao;
    }

    public RuntimeExceptionDao<RXPage, Integer> getRxPageDao() {

        if (rxPageDao == null) {

            rxPageDao = getRuntimeExceptionDao(RXPage.class);
        }
        return rxPageDao;
    }

    public RuntimeExceptionDao<RXLoginInfo, Integer> getRxLoginInfoDao() {

        if (rxLoginInfoDao == null) {

            rxLoginInfoDao = getRuntimeExceptionDao(RXLoginInfo.class);
        }
        return rxLoginInfoDao;
    }

    public RuntimeExceptionDao<RXEvent, Integer> getRxEventDao() {

        if (rxEventDao == null) {

            rxEventDao = getRuntimeExceptionDao(RXEvent.class);
        }
        return rxEventDao;
    }

    /**
     * The class lock is held for the whole check and create, so only one instance is constructed,
     * and the Context from that first call is the one it keeps.
     */
    public  static DBHelper getHelper(Context context){

        synchronized (DBHelper.class) {
            if (instance == null) {
                synchronized (DBHelper.class) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }
}
