/*
 * Static wrappers over the shared login-info DAO. They create, update and delete single records or
 * a list of them, count the stored rows, and read all rows or at most a given number. Each call
 * looks up the singleton DBHelper again, so no state is held here.
 */
package com.ixdalio.rx.rongxueanalytics.db;

import android.content.Context;

import com.ixdalio.rx.rongxueanalytics.entity.RXLoginInfo;

import java.sql.SQLException;
import java.util.List;

public class LoginHelper {

    public static void addLogInInfo(Context context, RXLoginInfo rxLoginInfo) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxLoginInfoDao().create(rxLoginInfo);
    }

    public static void updateLogInInfo(Context context, RXLoginInfo rxLoginInfo) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxLoginInfoDao().update(rxLoginInfo);
    }

    public static void deleteLogInInfo(Context context,RXLoginInfo rxLoginInfo) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxLoginInfoDao().delete(rxLoginInfo);
    }

    public static void deleteLogInInfos(Context context,List<RXLoginInfo> rxLoginInfos) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        // Deletes the whole list in one DAO call, for example after a batch has been read with
        // findLogInInfos and is no longer needed.
        dbHelper.getRxLoginInfoDao().delete(rxLoginInfos);
    }

    public static long getCount(Context context) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        // countOf runs a SELECT COUNT over the whole table; with no rows the result is 0.
        return dbHelper.getRxLoginInfoDao().queryBuilder().countOf();
    }

    public static List<RXLoginInfo> findLogInInfos(Context context,long count) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        // With count 10 and 25 stored rows, only 10 are returned; no ORDER BY is set, so which 10
        // depends on SQLite.
        return dbHelper.getRxLoginInfoDao().queryBuilder().limit(count).query();
    }

    public static List<RXLoginInfo> findLogInInfos(Context context) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        return dbHelper.getRxLoginInfoDao().queryBuilder().query();
    }
}
