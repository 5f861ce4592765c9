package com.ixdalio.rx.network.scan

import com.ixdalio.rx.network.BaseResp
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.callback.RxCallback
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/** Scan to sign in on the web, and face checks asked for by a scanned code. */
object ApiScan {

    /** Tells the page behind the scanned [url] what the app did (the step is in the url). */
    fun scanLogin(url: String, success: () -> Unit = {}, failure: (Int, String?) -> Unit = { _, _ -> }) {
        Network.createApi(Api::class.java).scanLogin(url).enqueue(object : RxCallback<BaseResp>() {
            override fun onResponse(t: BaseResp?) {
                success()
            }

            override fun onFailure(code: Int, message: String?) {
                failure(code, message)
            }
        })
    }

    /** Confirms (or cancels, as [status] says) the web sign-in of the code [uuid] for the user. */
    suspend fun qrCodeLogin(uuid: String, userId: String, status: Int): BaseResp =
            Network.createApi(Api::class.java).qrCodeLogin(uuid, userId, status)

    /** Sends the face taken for the check that the scanned [token] asked for. */
    suspend fun scanVerifyFace(token: String, faceImage: String): BaseResp =
            Network.createApi(Api::class.java).scanVerifyFace(token, faceImage)

    interface Api {
        @GET
        fun scanLogin(@Url url: String): Call<BaseResp>

        @FormUrlEncoded
        @POST("qr_code_login")
        suspend fun qrCodeLogin(@Field("uuid") uuid: String, @Field("user_id") userId: String, @Field("status") status: Int): BaseResp

        @FormUrlEncoded
        @POST("scan_verify_face")
        suspend fun scanVerifyFace(@Field("token") token: String, @Field(value = "faceImage", encoded = false) faceImage: String): BaseResp
    }
}
