/*
 * Adds resultList of SearchResultModel groups to BaseResp, empty when the JSON omits it.
 */
package com.ixdalio.rx.network.questionbank

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchResultResp(val resultList: List<SearchResultModel> = emptyList()) : BaseResp()
