/*
 * Three RxCallback adapters that pass a BaseModel result on to a Network.OnResponseBaseListener.
 * Each reports success without reading the body and passes failures on with their code and
 * message; none of them calls the listener's onError.
 */
package com.ixdalio.rx.network

import com.ixdalio.rx.network.callback.RxCallback

class FaceAddCallback(private val listener: Network.OnResponseBaseListener) : RxCallback<BaseModel>() {
    /**
     * The body may be null and is not checked, so any response reaching here counts as success.
     */
    override fun onResponse(t: BaseModel?) {
        listener.onSuccess()
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}

class FaceVerifyCallback(private val listener: Network.OnResponseBaseListener) : RxCallback<BaseModel>() {
    override fun onResponse(t: BaseModel?) {
        listener.onSuccess()
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}

class FaceRealNameAuthCallback(private val listener: Network.OnResponseBaseListener) : RxCallback<BaseModel>() {
    override fun onResponse(t: BaseModel?) {
        listener.onSuccess()
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}
