/*
 * Response holding one message, a default MessageModel when it is absent.
 */
package com.ixdalio.rx.network.message

import com.ixdalio.rx.network.BaseResp
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MessageInfoResp(val info: MessageModel = MessageModel()) : BaseResp()
