package com.ixdalio.rx.network.course

import com.squareup.moshi.JsonClass

/** The real video of a section, and the play times (in seconds) at which the face is checked. */
@JsonClass(generateAdapter = true)
class SectionInfoModel(
    val videoUrl: String = "",
    val timeList: List<Int> = emptyList()
)
