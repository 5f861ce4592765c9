package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** Counts of the questions answered wrong. */
@JsonClass(generateAdapter = true)
class WrongListModel(
    val count: Int = 0,
    val historyNumber: Int = 0,
    val newWrongNumber: Int = 0,
    val single: Int = 0,
    val multiple: Int = 0,
    val weekSingle: Int = 0,
    val weekMultiple: Int = 0,
    val judgeNewWrongNumber: Int = 0,
    val judgeWrongNumber: Int = 0
)
