/*
 * Adds the subjectCategory tree of CategoryListModel roots to BaseResp, empty when the JSON omits
 * it.
 */
package com.ixdalio.rx.network.questionbank

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SubjectCategoryResp(val subjectCategory: List<CategoryListModel> = emptyList()) : BaseResp()
