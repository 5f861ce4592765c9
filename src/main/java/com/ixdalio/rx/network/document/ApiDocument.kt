/*
 * Wraps the document endpoints in static helpers: each one gets a Document implementation from
 * Network.load for the document base URL, calls one endpoint and enqueues the returned Call with a
 * callback class built around the caller's listener. Results reach the caller only through that
 * listener, never as return values. The two paged endpoints, categories and documents, always send
 * the fixed PAGE_SIZE next to the caller's page_offset.
 */
package com.ixdalio.rx.network.document

import com.ixdalio.rx.network.Network
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class ApiDocument {

    companion object {

        private const val SPECIAL_URL = "http://api.example/document/"

        /**
         * Page size sent with both categories and documents requests; callers choose only the
         * offset, so changing this changes the page length of both lists at once.
         */
        private const val PAGE_SIZE = 10

        /**
         * 文档分类
         */
        fun getCategory(
            login_name: String?,
            category_id: String,
            page_offset: Int,
            listener: Network.OnResponseListListener<DocumentCategory>
        ) {
            // login_name may be null here; Retrofit leaves a null @Query value out of the URL, so
            // the request then goes without a login_name parameter.
            Network.load(Document::class.java, SPECIAL_URL).categories(
                login_name,
                category_id,
                page_offset,
                PAGE_SIZE
            )
                .enqueue(CategoryCallback(listener))
        }

        /**
         * 获取文章分类
         */
        fun getColumns(
            login_name: String,
            type: String,
            listener: Network.OnResponseListListener<DocumentColumn>
        ) {
            // Unlike getCategory, login_name is non-null and no paging parameters are sent.
            Network.load(Document::class.java, SPECIAL_URL).columns(login_name, type)
                .enqueue(ColumnsCallback(listener))
        }

        /**
         * 获取文章列表
         */
        fun getDocuments(
            login_name: String?,
            category_id: String,
            column_id: String,
            type: String,
            page_offset: Int,
            listener: Network.OnResponseModelListener<DocumentModel>
        ) {
            // The listener here is typed on DocumentModel, the same type the Call parses, whereas
            // getCategory and getColumns take listeners on item types that differ from their Call
            // types (DocumentCategoryModel and ColumnModel).
            Network.load(Document::class.java, SPECIAL_URL).documents(
                login_name,
                category_id,
                column_id,
                type,
                page_offset,
                PAGE_SIZE
            )
                .enqueue(DocumentsCallback(listener))
        }

        /**
         * 读取文章
         */
        fun getDocumentRead(
            login_name: String?,
            id: String,
            column_id: String,
            action: String,
            listener: Network.OnResponseModelListener<DocumentReadEntity>
        ) {
            // This is the only POST in the file: the four values travel form-encoded in the body
            // rather than in the query string, and a null login_name is left out of the form.
            Network.load(Document::class.java, SPECIAL_URL).readDocument(
                login_name,
                id,
                column_id,
                action
            )
                .enqueue(DocumentReadCallback(listener))
        }
    }

    /**
     * Paths are relative, so they resolve against the base URL the interface is loaded with; each
     * method only builds a Call, which runs once the helpers above enqueue it.
     */
    interface Document {

        @GET("categories")
        fun categories(
            @Query("login_name") login_name: String?,
            @Query("category_id") category_id: String,
            @Query("page_offset") page_offset: Int,
            @Query("page_size") page_size: Int
        ): Call<DocumentCategoryModel>

        @GET("columns")
        fun columns(
            @Query("login_name") login_name: String,
            @Query("type") type: String
        ): Call<ColumnModel>

        @GET("documents")
        fun documents(
            @Query("login_name") login_name: String?,
            @Query("category_id") category_id: String,
            @Query("column_id") column_id: String,
            @Query("type") type: String,
            @Query("page_offset") page_offset: Int,
            @Query("page_size") page_size: Int
        ): Call<DocumentModel>

        @POST("read")
        @FormUrlEncoded
        fun readDocument(
            @Field("login_name") login_name: String?,
            @Field("id") id: String,
            @Field("column_id") column_id: String,
            @Field("action") action: String
        ): Call<DocumentReadModel>

    }

}
