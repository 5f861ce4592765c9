/*
 * A name and description pair, both empty strings when the JSON omits them.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DescriptionModel(
    val name: String = "",
    val desc: String = ""
)
