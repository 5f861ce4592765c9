/*
 * One leaderboard row: a nullable user, plus score and ranking kept as strings.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LeaderboardModel(
    val user: UserModel? = null,
    val score: String = "",
    val ranking: String = ""
)
