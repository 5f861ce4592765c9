package com.ixdalio.mediakit

import android.content.Context

/**
 * The video player's own state: where each video stopped (kept for this run of the app) and the
 * player settings (MediaSettingsActivity).
 */
object MediaKit {
    private const val PREFERENCES = "mediakit"
    private const val KEY_REMEMBER_PROGRESS = "remember_progress"

    /** Milliseconds where each video, by its URL, was left before its end. */
    private val progressRecord = HashMap<String, Int>()

    /** Forgets where every video stopped, e.g. when the user signs out. */
    @JvmStatic
    fun clearProgressRecord() {
        synchronized(progressRecord) { progressRecord.clear() }
    }

    internal fun recordProgress(url: String, positionMs: Int) {
        synchronized(progressRecord) { progressRecord[url] = positionMs }
    }

    internal fun removeProgress(url: String) {
        synchronized(progressRecord) { progressRecord.remove(url) }
    }

    internal fun recordedProgress(url: String): Int =
            synchronized(progressRecord) { progressRecord[url] ?: 0 }

    /** Whether a video asked to play from its start resumes where it was left. */
    internal fun isRememberProgress(context: Context): Boolean =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_REMEMBER_PROGRESS, true)

    internal fun setRememberProgress(context: Context, remember: Boolean) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_REMEMBER_PROGRESS, remember).apply()
    }
}
