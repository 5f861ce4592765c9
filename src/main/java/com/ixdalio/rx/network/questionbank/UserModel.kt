/*
 * A nickname and a nullable avatarUrl, null when the JSON leaves it out.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserModel(
    val avatarUrl: String? = null,
    val nickName: String = ""
)
