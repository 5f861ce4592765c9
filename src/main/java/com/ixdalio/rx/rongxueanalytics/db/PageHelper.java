/*
 * Static wrappers over the shared page DAO: store a page, delete one page or a list, count pages,
 * and read all of them or a limited batch. Unlike the other helpers, adding goes through
 * createOrUpdate instead of a plain insert.
 */
package com.ixdalio.rx.rongxueanalytics.db;

import android.content.Context;

import com.ixdalio.rx.rongxueanalytics.entity.RXPage;

import java.sql.SQLException;
import java.util.List;

public class PageHelper {

    public static void addPage(Context context, RXPage rxPage) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        // createOrUpdate inserts when no row has this page's id and updates that row otherwise, so
        // adding the same page twice leaves a single row.
        dbHelper.getRxPageDao().createOrUpdate(rxPage);
    }

    public static void deletePage(Context context, RXPage rxPage) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxPageDao().delete(rxPage);
    }

    public static void deletePages(Context context,List<RXPage> rxPages) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxPageDao().delete(rxPages);

    }

    public static long getPagesCount(Context context) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        return dbHelper.getRxPageDao().queryBuilder().countOf();
    }

    public static List<RXPage> findPages(Context context, long count) throws SQLException{

        DBHelper dbHelper = DBHelper.getHelper(context);
        // No ordering is applied, so limit picks rows in whatever order SQLite returns them.
        return dbHelper.getRxPageDao().queryBuilder().limit(count).query();
    }

    public static List<RXPage> findPages(Context context) throws SQLException{

        DBHelper dbHelper = DBHelper.getHelper(context);
        return dbHelper.getRxPageDao().queryBuilder().query();
    }
}
