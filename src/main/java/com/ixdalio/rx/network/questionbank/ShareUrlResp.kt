/*
 * Adds shareUrl to BaseResp, with empty url, title and content when omitted.
 */
package com.ixdalio.rx.network.questionbank

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShareUrlResp(val shareUrl: ShareUrlModel = ShareUrlModel()) : BaseResp()
