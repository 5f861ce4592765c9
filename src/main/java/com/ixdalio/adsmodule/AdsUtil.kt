/*
 * Holds the loaded ads split by location code; setAds replaces both lists together, and an ad
 * whose location matches neither code lands in neither list.
 */
package com.ixdalio.adsmodule

import com.ixdalio.rx.network.ad.AdModel

/** The ads loaded at start, by where they show. */
object AdsUtil {
    const val LOCATION_FULLSCREEN = 1
    const val LOCATION_COURSE_CATEGORY = 2

    var fullscreenAd: List<AdModel> = emptyList()
        private set

    var courseCategoryAd: List<AdModel> = emptyList()
        private set

    fun setAds(ads: List<AdModel>) {
        fullscreenAd = ads.filter { it.location == LOCATION_FULLSCREEN }
        courseCategoryAd = ads.filter { it.location == LOCATION_COURSE_CATEGORY }
    }
}
