package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A choice of a question: code is its letter. */
@JsonClass(generateAdapter = true)
class ChoiceModel(
    val code: String = "",
    val htmlContent: String = "",
    val content: String = "",
    val imageList: List<String>? = null
)
