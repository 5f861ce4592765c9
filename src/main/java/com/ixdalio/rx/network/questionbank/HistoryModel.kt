package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A paper the user has taken. */
@JsonClass(generateAdapter = true)
class HistoryModel(
    val id: String = "",
    val examinationId: String = "",
    val name: String = "",
    val count: Int = 0,
    val time: String = "",
    val status: PaperStatus = PaperStatus.NotStarted,
    val type: PaperType = PaperType.Mock
)
