package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonClass

/** A subject category with its sub categories. */
@JsonClass(generateAdapter = true)
class CategoryListModel(
    val id: String = "",
    val name: String = "",
    val list: List<CategoryListModel> = emptyList()
) {
    var hasThirdSub: Boolean = false
    var isMiddleSub: Boolean = false
}
