/*
 * Static wrappers over the shared event DAO that insert or delete single events or lists of them,
 * count them, and read either all of them or a bounded batch. The count and query methods go
 * through a QueryBuilder and so declare the checked SQLException.
 */
package com.ixdalio.rx.rongxueanalytics.db;

import android.content.Context;

import com.ixdalio.rx.rongxueanalytics.entity.RXEvent;

import java.sql.SQLException;
import java.util.List;

public class EventHelper {

    public static void addEvent(Context context,RXEvent event){

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxEventDao().create(event);
    }

    public static void deleteEvent(Context context,RXEvent event){

        DBHelper dbHelper = DBHelper.getHelper(context);
        dbHelper.getRxEventDao().delete(event);
    }

    public static void deleteEvents(Context context,List<RXEvent> event){

        DBHelper dbHelper = DBHelper.getHelper(context);
        // Removes every event in the list with one DAO call instead of deleting them one at a
        // time.
        dbHelper.getRxEventDao().delete(event);
    }

    public static long getEventsCount(Context context) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        return dbHelper.getRxEventDao().queryBuilder().countOf();
    }

    public static List<RXEvent> findEvents(Context context,long count) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        // limit caps the batch size; no ordering is set, so which rows come back is left to
        // SQLite.
        return dbHelper.getRxEventDao().queryBuilder().limit(count).query();
    }

    public static List<RXEvent> findEvents(Context context) throws SQLException {

        DBHelper dbHelper = DBHelper.getHelper(context);
        return dbHelper.getRxEventDao().queryBuilder().query();
    }

}
