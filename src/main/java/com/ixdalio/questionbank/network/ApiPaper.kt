/*
 * Fetches the papers of one type from exam/paper_list and hands the rows of the answer to a list
 * listener.
 */
package com.ixdalio.questionbank.network

import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.callback.RxCallback
import com.ixdalio.rx.network.questionbank.PaperListModel
import com.ixdalio.rx.network.questionbank.PaperListResp
import com.ixdalio.rx.network.questionbank.PaperType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The question bank's papers. */
object ApiPaper {

    interface Api {
        /**
         * The type parameter receives the PaperType constant's name, as passed by paperList below.
         */
        @GET("exam/paper_list")
        fun paperList(@Query("type") type: String): Call<PaperListResp>
    }

    /** The papers of [type]; the user goes with Network's default arguments. */
    fun paperList(type: PaperType, listener: Network.OnResponseListListener<PaperListModel>) {
        Network.load(Api::class.java).paperList(type.name).enqueue(object : RxCallback<PaperListResp>() {
            override fun onResponse(resp: PaperListResp) {
                // Only paperList.rows reaches the listener; the other fields of the answer are
                // dropped.
                listener.onSuccess(resp.paperList.rows)
            }

            override fun onFailure(code: Int, message: String) {
                listener.onFailure(code, message)
            }
        })
    }
}
