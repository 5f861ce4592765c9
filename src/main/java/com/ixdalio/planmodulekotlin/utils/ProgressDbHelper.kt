/*
 * Creates the on-device SQLite table of study progress rows that ProgressUtil reads and marks once
 * the server accepts them. uploaded holds 0 or 1, and login_name keeps each user's rows apart.
 */
package com.ixdalio.planmodulekotlin.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The study progress kept on the device until the server has it (rows of [com.ixdalio.planmodulekotlin.entities.LocalProgress]). */
class ProgressDbHelper(context: Context) : SQLiteOpenHelper(context, "plan_progress.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT, location REAL, " +
                "uploaded INTEGER, plan_id TEXT, course_id TEXT, chapter_id TEXT, login_name TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val TABLE = "local_progress"
    }
}
