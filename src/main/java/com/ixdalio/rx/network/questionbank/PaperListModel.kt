package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A paper of the list. */
@JsonClass(generateAdapter = true)
class PaperListModel(
    val courseId: String = "",
    val courseLogoUrl: String = "",
    val courseName: String = "",
    val id: String = "",
    val name: String = "",
    val lastExamRecordId: String = "",
    val count: String = "",
    val duration: String = "",
    val status: PaperStatus = PaperStatus.NotStarted
)
