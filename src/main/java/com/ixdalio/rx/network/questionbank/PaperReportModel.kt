package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** The report of a paper taken. */
@JsonClass(generateAdapter = true)
class PaperReportModel(
    val score: Double = 0.0,
    val name: String = "",
    val totalScore: Double = 0.0,
    val answerDuration: String = "",
    val duration: Int = 0,
    val beatRate: String = "",
    val rightRate: String = "",
    val answerCount: Int = 0,
    val ranking: Int = 0,
    val list: List<QuestionListModel> = emptyList()
)
