package com.ixdalio.rx.network

import com.squareup.moshi.JsonClass

/** The envelope of the Kotlin models: status 0 is success. */
@JsonClass(generateAdapter = true)
open class BaseResp {
    var message: String = ""
    var status: Int = 0
}
