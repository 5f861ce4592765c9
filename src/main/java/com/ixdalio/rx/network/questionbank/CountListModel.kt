package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** How many questions of a type. */
@JsonClass(generateAdapter = true)
class CountListModel(
    val count: Int = 0,
    val type: QuestionType = QuestionType.Radio
)
