package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** The analysis of a question. */
@JsonClass(generateAdapter = true)
class AnalyzeModel(
    val _htmlContent: String? = null,
    val _content: String? = null,
    val imageList: List<String>? = null
)
