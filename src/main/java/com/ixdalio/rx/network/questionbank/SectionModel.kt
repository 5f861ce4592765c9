package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A section of questions with its sub sections. */
@JsonClass(generateAdapter = true)
class SectionModel(
    val id: String = "",
    val name: String = "",
    val numberInfo: String = "",
    val isEmphasis: Boolean = false,
    val status: PaperStatus = PaperStatus.NotStarted,
    val list: List<SectionModel> = emptyList()
)
