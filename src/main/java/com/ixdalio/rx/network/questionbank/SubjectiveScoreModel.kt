/*
 * Pairs a questionId with a score, which defaults to 0.0 when absent.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubjectiveScoreModel(
    val questionId: String = "",
    val score: Double = 0.0
)
