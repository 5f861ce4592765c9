package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A paper being taken: durations in seconds. */
@JsonClass(generateAdapter = true)
class PaperInfoModel(
    val _recordId: String? = null,
    val _totalSize: Int? = null,
    val _pageOffset: Int? = null,
    val _lastQuestionId: String? = null,
    val _lastQuestionNumber: String? = null,
    val _examDuration: Int? = null,
    val _examRemainingTime: Int? = null,
    val _list: List<QuestionModel>? = null
)
