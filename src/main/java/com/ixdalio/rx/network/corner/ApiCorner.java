package com.ixdalio.rx.network.corner;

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
 * Wrappers for the corner endpoints. Every failure reaches the listener as its message only; the
 * code is dropped.
 */
public class ApiCorner {
    /**
     * 发布话题
     *
     * @param loginName 登陆号
     * @param content   发表的内容
     * @param cornerId  话题类型ID
     * @param images    上传图片url
     * @param listener OnResponseBaseListener
     */
    public static void addTopic(String loginName, String content, String cornerId, String images
            , final Network.OnResponseBaseListener listener) {
        // images travels as one form field. Retrofit leaves out a null field instead of sending
        // the text "null", so a topic without images omits it.
        Network.INSTANCE
                .load(CornerInterface.class)
                .addTopic(loginName, content, cornerId, images)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseResponse) {
                        // Success carries no data, because the response body is ignored.
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });
    }


    /**
     * 分享到转角话题
     *
     * @param loginName  登陆号
     * @param content    内容
     * @param cornerId   转角ID
     * @param source     来源
     * @param businessId 业务ID
     * @param listener OnResponseBaseListener
     */
    public static void shareToTopic(String loginName, String content, String cornerId,
                                    String source, String businessId,
                                    final Network.OnResponseBaseListener listener) {
        // Unlike addTopic, no images field is sent. A null source or businessId is left out of the
        // form.
        Network.INSTANCE
                .load(CornerInterface.class)
                .shareToTopic(loginName, content, cornerId, source, businessId)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseResponse) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * 转角模块列表
     *
     * @param loginName 登陆号
     * @param listener  OnResponseListListener
     */
    public static void cornerModule(String loginName, final Network.OnResponseListListener<CornerModuleModel.CornerModule> listener) {
        Network.INSTANCE
                .load(CornerInterface.class)
                .cornerModule(loginName)
                .enqueue(new RxCallback<CornerModuleModel>() {
                    @Override
                    public void onResponse(CornerModuleModel cornerModuleModel) {
                        // Only the list reaches the listener; the other fields of the model are
                        // dropped.
                        listener.onSuccess(cornerModuleModel.getList());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });
    }


    /**
     * This interface is public, unlike Api and Common in the other wrappers, so code outside this
     * package can refer to it.
     */
    public interface CornerInterface {
        /**
         * 发布话题
         *
         * @param loginName 登陆号
         * @param content   发表的内容
         * @param cornerId  话题类型ID
         * @param images    上传图片url
         * @return BaseModel
         */
        @POST("add_topic")
        @FormUrlEncoded
        Call<BaseModel> addTopic(@Field("login_name") String loginName, @Field("content") String content, @Field("corner_id") String cornerId, @Field("images") String images);

        /**
         * 分享到话题
         *
         * @param loginName  登陆号
         * @param content    内容
         * @param cornerId   转角ID
         * @param source     来源
         * @param businessId 业务ID
         * @return BaseModel
         */
        @POST("share_to_topic")
        @FormUrlEncoded
        Call<BaseModel> shareToTopic(@Field("login_name") String loginName, @Field("content") String content, @Field("corner_id") String cornerId, @Field("source") String source, @Field("business_id") String businessId);

        /**
         * 转角模块列表
         *
         * @param loginName 登陆号
         * @return CornerModuleModel
         */
        @GET("corner_module")
        Call<CornerModuleModel> cornerModule(@Query("login_name") String loginName);
    }
}
