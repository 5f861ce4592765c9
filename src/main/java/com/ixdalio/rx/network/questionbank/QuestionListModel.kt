/*
 * Groups questions under a type and a totalNumbers count; neither is checked against the questions
 * list.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QuestionListModel(
    val type: QuestionType = QuestionType.Radio,
    val totalNumbers: Int = 0,
    val questions: List<QuestionModel> = emptyList()
)
