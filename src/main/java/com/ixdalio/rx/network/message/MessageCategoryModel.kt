package com.ixdalio.rx.network.message

import com.squareup.moshi.JsonClass

/** A category of messages: type is its name ("plan_msg", "tip_msg", "notification_msg"). */
@JsonClass(generateAdapter = true)
data class MessageCategoryModel(
    val showTitle: String = "",
    val iconResId: String = "",
    val content: String = "",
    val createTime: String = "",
    val newCount: Int = 0,
    val type: String = ""
)
