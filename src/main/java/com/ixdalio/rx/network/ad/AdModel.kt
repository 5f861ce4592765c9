package com.ixdalio.rx.network.ad

import android.content.Context
import com.ixdalio.adsmodule.AdsUtil
import com.ixdalio.rx.activity.WelcomeActivity
import com.squareup.moshi.JsonClass

/** An ad: [location] says where it shows ([AdsUtil]); [type] and [businessData] where a tap leads. */
@JsonClass(generateAdapter = true)
class AdModel(
    val id: String = "",
    val title: String = "",
    val type: String = "",
    val imageUrl: String = "",
    val location: Int = 0,
    val businessData: String = ""
) {
    companion object {
        /** A tap on the course-category ad at [position], from screens that only know its place. */
        @JvmStatic
        fun adClick(context: Context, position: Int) {
            AdsUtil.courseCategoryAd.getOrNull(position)?.let { WelcomeActivity.adClick(it, context) }
        }
    }
}
