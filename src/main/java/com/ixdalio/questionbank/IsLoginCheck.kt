/*
 * A login check called with an Activity, which answers false for every activity.
 */
package com.ixdalio.questionbank

import android.app.Activity

internal object IsLoginCheck : (Activity) -> Boolean {
    override fun invoke(activity: Activity): Boolean {
        return false
    }
}
