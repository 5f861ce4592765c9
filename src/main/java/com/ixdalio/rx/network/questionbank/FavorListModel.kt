package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** The favoured questions, counted by type and grouped by section. */
@JsonClass(generateAdapter = true)
class FavorListModel(
    val countList: List<CountListModel> = emptyList(),
    val list: List<SectionModel> = emptyList()
)
