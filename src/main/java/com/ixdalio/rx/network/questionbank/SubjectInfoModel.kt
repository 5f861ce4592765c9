/*
 * A list of QuestionType values and a list of sections, both empty by default.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubjectInfoModel(
    val typeList: List<QuestionType> = emptyList(),
    val list: List<SectionModel> = emptyList()
)
