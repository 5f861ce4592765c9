/** Stand-in for Anko Commons' Context.startActivity<T>() (org.jetbrains.anko), which no Maven registry serves for androidx. */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts the activity [T] from this context. */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
