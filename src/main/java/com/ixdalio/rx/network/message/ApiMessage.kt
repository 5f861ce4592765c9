/*
 * Exposes the message endpoints as lambda-based calls: each function gets an Api through
 * messageApi(), enqueues one request and hands its success and failure lambdas to a callback class
 * for that endpoint. Both lambdas default to no-ops, so a caller may ignore either outcome.
 */
package com.ixdalio.rx.network.message

import com.ixdalio.rx.network.BaseResp
import com.ixdalio.rx.network.Network
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

object ApiMessage {
    /**
     * A function rather than a stored property, so every request asks Network.createApi for the
     * Api with the message base URL.
     */
    private fun messageApi() = Network.createApi(Api::class.java, "http://api.example/message/")

    fun category(loginName: String, success: (List<MessageCategoryModel>) -> Unit = {}, failure: (Int, String?) -> Unit = { _, _ -> }) {
        messageApi().category(loginName).enqueue(MessageCategoryCallback(success, failure))
    }

    fun list(loginName:String, category: String, success: (List<MessageModel>) -> Unit = {}, failure: (Int, String?) -> Unit = { _, _ -> }) {
        messageApi().list(loginName, category).enqueue(MessageListCallback(success, failure))
    }

    /**
     * messageType is sent under the form key category, not under a key named type.
     */
    fun read(loginName: String, messageId: String, messageType: String, success: () -> Unit = {}, failure: (Int, String?) -> Unit = { _, _ -> }) {
        messageApi().read(loginName, messageId, messageType).enqueue(MessageReadCallback(success, failure))
    }

    fun info(loginName: String, id: String, success: (MessageModel) -> Unit = {}, failure: (Int, String?) -> Unit = { _, _ -> }) {
        messageApi().info(loginName, id).enqueue(MessageInfoCallback(success, failure))
    }

    interface Api {
        @GET("category")
        fun category(@Query("login_name") loginName: String): Call<MessageCategoryResp>

        @GET("list")
        fun list(@Query("login_name") loginName: String, @Query("category") category: String): Call<MessageListResp>

        /**
         * Parsed only as BaseResp, which is why read's success lambda receives no data.
         */
        @POST("read")
        @FormUrlEncoded
        fun read(@Field("login_name") loginName: String, @Field("id") messageId: String, @Field("category") messageType: String): Call<BaseResp>

        @GET("info")
        fun info(@Query("login_name") loginName: String, @Query("id") id: String): Call<MessageInfoResp>
    }
}
