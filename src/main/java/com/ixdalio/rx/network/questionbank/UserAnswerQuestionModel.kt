package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** The user's answer to a question. */
@JsonClass(generateAdapter = true)
class UserAnswerQuestionModel(
    val questionIndex: Int = 0,
    val questionId: String = "",
    val answer: String = "",
    val readAnalyze: Boolean = false,
    val status: AnswerStatue = AnswerStatue.Wrong,
    val questionType: QuestionType = QuestionType.Radio,
    val chapterId: String = ""
)
