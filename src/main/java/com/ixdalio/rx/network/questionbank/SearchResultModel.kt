/*
 * A named result group with its id and a list of SubjectListModel entries.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchResultModel(
    val id: String = "",
    val name: String = "",
    val list: List<SubjectListModel> = emptyList()
)
