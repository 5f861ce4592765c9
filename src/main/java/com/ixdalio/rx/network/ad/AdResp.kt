/*
 * A response holding a list of ads, empty when the list is absent.
 */
package com.ixdalio.rx.network.ad

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdResp(val adList: List<AdModel> = emptyList()) : BaseResp()
