/*
 * Two string lists, historyList and hotList, each empty when the JSON omits it.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchListModel(
    val historyList: List<String> = emptyList(),
    val hotList: List<String> = emptyList()
)
