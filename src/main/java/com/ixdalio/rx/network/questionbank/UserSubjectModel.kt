package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** The user's subject and the other subjects of its category. */
@JsonClass(generateAdapter = true)
class UserSubjectModel(
    val id: String = "",
    val name: String = "",
    val categoryId: String = "",
    val brotherList: List<SubjectListModel> = emptyList()
)
