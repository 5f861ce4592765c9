/*
 * Url, title and content text for a share, each defaulting to empty.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShareUrlModel(
    val url: String = "",
    val content: String = "",
    val title: String = ""
)
