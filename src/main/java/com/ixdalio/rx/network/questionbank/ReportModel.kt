/*
 * Score, counts and rates of the user's answering; beatRate, rightRate and time stay strings and
 * are not parsed into numbers.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReportModel(
    val score: Double = 0.0,
    val answeredCount: Int = 0,
    val beatRate: String = "",
    val rightRate: String = "",
    val time: String = "",
    val days: Int = 0,
    val suggest: String = "",
    val ranking: Int = 0
)
