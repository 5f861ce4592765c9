package com.ixdalio.rx.network.comment;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.callback.RxCallback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Static wrappers that turn RxCallback results into listener calls. On failure the numeric code is
 * dropped and only the message is passed on.
 */
public class ApiComment {
    /**
     * 评论列表
     *
     * @param businessId 业务ID
     * @param type       类型
     * @param page       页码
     * @param listener 回调
     */
    public static void list(String businessId, String type, int page, final Network.OnResponseModelListener<CourseComment> listener) {
        // The page size is fixed at 10. page is sent as page_offset, so whether it counts pages or
        // items is up to the server.
        Network.INSTANCE
                .load(Api.class)
                .list(businessId, type, page, 10)
                .enqueue(new RxCallback<CommentListModel>() {
                    @Override
                    public void onResponse(CommentListModel commentListModel) {
                        // Only the comment part of the model reaches the listener.
                        listener.onSuccess(commentListModel.getComment());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });
    }


    /**
     * 发布评论
     *
     * @param loginName  用户登陆名
     * @param nickName   用户昵称
     * @param businessId 业务ID
     * @param type       类型
     * @param content    评论内容
     * @param listener 回调
     */
    public static void add(String loginName, String nickName, String businessId, String type, String content,

                           final Network.OnResponseBaseListener listener) {
        // platformid is always sent as 1.
        Network.INSTANCE
                .load(Api.class)
                .add(loginName, nickName, businessId, type, content, 1)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        // The body is ignored. Success here only means HTTP 200/201 with a body
                        // status of 0.
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * 删除评论
     *
     * @param loginName 用户登陆名
     * @param commentId 评论ID
     * @param listener 回调
     */
    public static void remove(String loginName, String commentId, String type, final Network.OnResponseBaseListener listener) {
        // type is sent alongside the comment id, so the same id with a different type is a
        // different request.
        Network.INSTANCE
                .load(Api.class)
                .remove(loginName, commentId, type)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });

    }


    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's path. A null
     * String argument is left out of the query or form rather than sent.
     */
    interface Api {
        /**
         * 评论列表
         *
         * @param businessId 业务ID
         * @param type       类型
         * @param page       页码
         * @param pageSize   每页展示条数
         * @return CommentListModel
         */
        @GET("comments")
        Call<CommentListModel> list(@Query("business_id") String businessId, @Query("type") String type, @Query("page_offset") int page, @Query("page_size") int pageSize);

        /**
         * 发布评论
         *
         * @param loginName  用户登陆名
         * @param nickName   用户昵称
         * @param businessId 业务ID
         * @param type       类型
         * @param content    评论内容
         * @return BaseModel
         */
        @POST("comment")
        @FormUrlEncoded
        Call<BaseModel> add(@Field("login_name") String loginName, @Field("nick_name") String nickName, @Field("business_id") String businessId, @Field("type") String type, @Field("content") String content, @Field("platformid") int platformId);

        @POST("delete_my_comment")
        @FormUrlEncoded
        Call<BaseModel> remove(@Field("login_name") String loginName, @Field("comment_id") String commentId, @Field("type") String type);
    }
}
