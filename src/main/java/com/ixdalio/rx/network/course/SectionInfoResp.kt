/*
 * Response wrapping a section's video info, an empty SectionInfoModel when it is absent.
 */
package com.ixdalio.rx.network.course

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SectionInfoResp(val sectionInfo: SectionInfoModel = SectionInfoModel()) : BaseResp()
