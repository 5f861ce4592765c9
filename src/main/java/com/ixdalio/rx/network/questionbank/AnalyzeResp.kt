/*
 * Adds a nullable questionList to BaseResp, left null when the JSON omits it.
 */
package com.ixdalio.rx.network.questionbank

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AnalyzeResp(val questionList: List<QuestionModel>? = null) : BaseResp()
