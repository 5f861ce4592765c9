package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** How a question has been answered. */
@JsonClass(generateAdapter = true)
class StatisticModel(
    val answerCount: Int = 0,
    val rightCount: Int = 0,
    val wrongCount: Int = 0,
    val count: Int = 0,
    val rightRate: String = "",
    val fallibility: String? = null
)
