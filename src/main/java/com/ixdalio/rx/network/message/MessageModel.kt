package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonClass

/** A message: sourceType says what a tap opens, businessId which one. */
@JsonClass(generateAdapter = true)
class MessageModel(
    val businessId: String = "",
    val content: String = "",
    val createTime: String = "",
    val isRead: Boolean = false,
    val messageId: String = "",
    val sourceType: String = "",
    val title: String = ""
)
