/*
 * Uploads the progress rows a user saved on the device while the server could not be reached.
 * checkProgress first reads that user's rows still marked 0 into memory and closes the database.
 * It then sends each row through ApiPlan.saveProgress. Only a successful answer flips that row's
 * uploaded flag, so rows that fail stay at 0 and are sent again by the next call.
 */
package com.ixdalio.planmodulekotlin.utils

import android.content.ContentValues
import android.content.Context
import com.ixdalio.planmodulekotlin.entities.LocalProgress
import com.ixdalio.planmodulekotlin.network.ApiPlan
import com.ixdalio.rx.network.Network

object ProgressUtil {

    /**
     * Sends the user's progress that was kept on the device while offline; each one the server
     * takes is marked uploaded, the rest wait for the next check.
     */
    @JvmStatic
    fun checkProgress(context: Context, loginName: String) {
        val helper = ProgressDbHelper(context.applicationContext)
        val pending = ArrayList<LocalProgress>()
        // Ordered by _id, so the oldest saved positions are sent first.
        helper.readableDatabase.query(ProgressDbHelper.TABLE, null, "uploaded = 0 AND login_name = ?",
                arrayOf(loginName), null, null, "_id").use { c ->
            while (c.moveToNext()) {
                // A null status becomes an empty string; the other text columns are taken as
                // stored.
                pending.add(LocalProgress(
                        c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("status")) ?: "",
                        c.getFloat(c.getColumnIndexOrThrow("location")),
                        false,
                        c.getString(c.getColumnIndexOrThrow("course_id")),
                        c.getString(c.getColumnIndexOrThrow("chapter_id")),
                        c.getString(c.getColumnIndexOrThrow("plan_id")),
                        loginName))
            }
        }
        helper.close()
        for (progress in pending) {
            // location is sent as the text of its float; for example, 12.5f goes as "12.5".
            ApiPlan().saveProgress(loginName, progress.plan_id, progress.course_id, progress.chapter_id,
                    progress.location.toString(), object : Network.OnResponseBaseListener {
                override fun onSuccess() {
                    // Reopens the database through the same helper and marks only this row,
                    // matched by _id, so other rows keep their state.
                    helper.writableDatabase.update(ProgressDbHelper.TABLE, ContentValues().apply { put("uploaded", 1) },
                            "_id = ?", arrayOf(progress._id.toString()))
                    helper.close()
                }

                // Failures leave uploaded at 0, so the row is sent again on the next check.
                override fun onFailure(status: Int, message: String) {
                }

                override fun onError(message: String) {
                }
            })
        }
    }
}
