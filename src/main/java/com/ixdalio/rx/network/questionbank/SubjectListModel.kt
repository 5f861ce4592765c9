/*
 * An id and name pair, both empty strings when the JSON omits them.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubjectListModel(
    val id: String = "",
    val name: String = ""
)
