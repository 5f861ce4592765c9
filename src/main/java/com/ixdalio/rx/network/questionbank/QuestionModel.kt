/*
 * Parses one question with its choices, answer, analysis and statistics; every field with a
 * leading underscore is nullable and stays null when the JSON leaves it out.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A question: _status is null until it is answered. */
@JsonClass(generateAdapter = true)
class QuestionModel(
    val questionId: String = "",
    val sectionId: String? = null,
    val htmlContent: String = "",
    val content: String = "",
    val imageList: List<String>? = null,
    val type: QuestionType = QuestionType.Radio,
    val _userAnswerOld: String? = null,
    val isFavor: Boolean = false,
    val _score: Double? = null,
    val _userScore: Double? = null,
    val choices: List<ChoiceModel> = emptyList(),
    val answer: String = "",
    val _status: AnswerStatue? = null,
    val analyze: AnalyzeModel = AnalyzeModel(),
    val statistic: StatisticModel = StatisticModel()
) {
    /**
     * Mutable, unlike the constructor values; these two start as false and 0 and can be changed
     * after parsing.
     */
    var isReadAnalyze: Boolean = false
    var questionNumber: Int = 0
}
