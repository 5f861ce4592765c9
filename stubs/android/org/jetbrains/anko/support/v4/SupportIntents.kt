/** Stand-in for Anko's support Fragment.startActivity<T>() (org.jetbrains.anko.support.v4), which no Maven registry serves for androidx. */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/** Starts the activity [T] from this fragment's activity. */
inline fun <reified T : Activity> Fragment.startActivity() {
    startActivity(Intent(requireActivity(), T::class.java))
}
