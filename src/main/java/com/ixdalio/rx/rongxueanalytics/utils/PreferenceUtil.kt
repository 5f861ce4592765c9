/*
 * Persists the last upload time in a private preferences file so it survives process restarts.
 */
package com.ixdalio.rx.rongxueanalytics.utils

import android.content.Context
import android.content.SharedPreferences

internal class PreferenceUtil (context: Context) {
    private var preference: SharedPreferences = context.getSharedPreferences(SP_RX_ANALYTICS, Context.MODE_PRIVATE)
    private companion object {
        const val SP_RX_ANALYTICS = "rongxue_analytices"
        const val KEY_LAST_TIME = "KEY_LAST_TIME"
    }

    /**
     * Returns 0 until saveLastUploadTime has run once; otherwise it returns epoch milliseconds.
     */
    fun getLastUploadTime() = preference.getLong(KEY_LAST_TIME, 0)

    fun saveLastUploadTime() {
        preference.edit().putLong(KEY_LAST_TIME, System.currentTimeMillis()).apply()
    }
}
