/*
 * Paper rows plus a total count that parsing never checks against the rows.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaperListModelWrapper(
    val rows: List<PaperListModel> = emptyList(),
    val total: Int = 0
)
