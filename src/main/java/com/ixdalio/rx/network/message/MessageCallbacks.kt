/*
 * Adapters from RxCallback to plain Kotlin lambdas for message requests. The list callbacks swap a
 * null response for an empty list, so success always receives a non-null list. Every failure
 * forwards the code and the nullable message unchanged.
 */
package com.ixdalio.rx.network.message

import com.ixdalio.rx.network.BaseResp
import com.ixdalio.rx.network.callback.RxCallback

class MessageCategoryCallback(private val success: (List<MessageCategoryModel>) -> Unit,
                              private val failure: (Int, String?) -> Unit) : RxCallback<MessageCategoryResp>() {
    override fun onResponse(t: MessageCategoryResp?) {
        success(t?.list ?: emptyList())
    }

    override fun onFailure(code: Int, message: String?) {
        failure(code, message)
    }
}

class MessageListCallback(private val success: (List<MessageModel>) -> Unit,
                          private val failure: (Int, String?) -> Unit) : RxCallback<MessageListResp>() {
    override fun onResponse(t: MessageListResp?) {
        success(t?.list ?: emptyList())
    }

    override fun onFailure(code: Int, message: String?) {
        failure(code, message)
    }
}

class MessageReadCallback(private val success: () -> Unit,
                          private val failure: (Int, String?) -> Unit) : RxCallback<BaseResp>() {
    /**
     * The response body is ignored; any onResponse counts as success, even with a null response.
     */
    override fun onResponse(t: BaseResp?) {
        success()
    }

    override fun onFailure(code: Int, message: String?) {
        failure(code, message)
    }
}

class MessageInfoCallback(private val success: (MessageModel) -> Unit,
                          private val failure: (Int, String?) -> Unit) : RxCallback<MessageInfoResp>() {
    override fun onResponse(t: MessageInfoResp?) {
        // A null response calls neither lambda, so a caller waiting on this callback gets no
        // result at all.
        t?.let { success(it.info) }
    }

    override fun onFailure(code: Int, message: String?) {
        failure(code, message)
    }
}
