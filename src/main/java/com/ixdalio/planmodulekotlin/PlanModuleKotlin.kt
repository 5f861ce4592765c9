package com.ixdalio.planmodulekotlin

import android.content.Context
import android.view.View
import com.ixdalio.rx.utils.UserManager

/**
 * The training-plan module's ties to the app, which sets them: its context (whose signed-in user
 * the plan screens show), and what taps on the plan screens' ad and opinion button do.
 */
class PlanModuleKotlin {

    /** The signed-in user's login name; "" when nobody is signed in. */
    fun getLoginName(): String = context?.let { UserManager.getLoginName(it) } ?: ""

    interface PlanAdClickListener {
        fun onClick(position: Int)
    }

    companion object {
        @JvmStatic
        var context: Context? = null

        @JvmStatic
        var opinionClickListener: View.OnClickListener? = null

        var adClickListener: PlanAdClickListener? = null
    }
}
