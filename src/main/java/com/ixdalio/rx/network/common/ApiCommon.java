/*
 * Static helpers build requests against the Common Retrofit interface through
 * Network.INSTANCE.load. Each enqueues an RxCallback subclass that forwards the outcome to a
 * listener. Both upload helpers send the same multipart shape to upload_file: login_name and type
 * as text parts plus the file in a part named ufile. uploadFile hands back the image URL and
 * deletes the local file after success or failure. analytiesUploadFiles accepts a missing file and
 * reports only success or an error. addVote sends url-encoded form fields.
 */
package com.ixdalio.rx.network.common;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.callback.RxCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class ApiCommon {
    /**
     * 上传文件 , 需要图片
     *
     * @param loginName  学员登录名
     * @param type       类型
     * @param uploadFile 文件 , 上传后删除
     * @param listener   OnResponseImageStringListener
     */
    public static void uploadFile(final String loginName, String type, final File uploadFile, final Network.OnResponseImageStringListener listener) {
        // Each map key becomes the name of one plain-text form part through @PartMap.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("login_name", RequestBody.create(MultipartBody.FORM, loginName));
        map.put("type", RequestBody.create(MultipartBody.FORM, type));
        // OkHttp reads the file when the request body is written. That is why the file is deleted
        // only inside the callbacks below, after the call has finished.
        RequestBody info = RequestBody.create(MultipartBody.FORM, uploadFile);
        // The part is named ufile and carries the file's own name as its file name.
        MultipartBody.Part parts = MultipartBody.Part.createFormData("ufile", uploadFile.getName(), info);

        Network.INSTANCE
                .load(Common.class)
                .uploadFile(map, parts)
                .enqueue(new RxCallback<UploadFileModel>() {
                    @Override
                    public void onResponse(UploadFileModel uploadFileModel) {
                        // A 200/201 response with status 0 can still lack the url object. That
                        // case is reported as an error rather than a success.
                        if (uploadFileModel.getUrl() != null) {
                            listener.onSuccess(uploadFileModel.getUrl().getImage_url());
                        } else {
                            listener.onError("图片上传失败");
                        }

                        // The file is deleted in both this callback and onFailure, so it is
                        // removed whatever the outcome. deleteOnExit also registers the path for
                        // removal when the VM exits.
                        uploadFile.delete();
                        uploadFile.deleteOnExit();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                        uploadFile.delete();
                        uploadFile.deleteOnExit();
                    }
                });
    }


    /**
     * 点赞
     *
     * @param loginName  学员登陆号
     * @param businessId 对应id
     * @param type       类型
     * @param listener   OnResponseBaseListener
     */
    public static void addVote(String loginName, String businessId, String type, final Network.OnResponseBaseListener listener) {
        // Any response that passes RxCallback's checks counts as success, and the BaseModel body
        // is not read further.
        Network.INSTANCE
                .load(Common.class)
                .addVote(loginName, businessId, type)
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

    public static void analytiesUploadFiles(String loginName, String type, File uploadFile, final Network.OnResponseBaseListener listener) {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("login_name", RequestBody.create(MultipartBody.FORM, loginName));
        map.put("type", RequestBody.create(MultipartBody.FORM, type));
        // Unlike uploadFile, a null or nonexistent file is accepted here. parts stays null and is
        // passed to the endpoint as it is.
        MultipartBody.Part parts = null;
        if (uploadFile != null && uploadFile.exists()) {
            RequestBody info = RequestBody.create(MultipartBody.FORM, uploadFile);
            parts = MultipartBody.Part.createFormData("ufile", uploadFile.getName(), info);
        }
        Network.INSTANCE
                .load(Common.class)
                .uploadFile(map, parts)
                .enqueue(new RxCallback<UploadFileModel>() {
                    @Override
                    public void onResponse(UploadFileModel uploadFileModel) {
                        // Only the presence of the url object is checked. The URL itself is not
                        // returned, and the caller's file is never deleted by this method.
                        if (uploadFileModel.getUrl() != null) {
                            listener.onSuccess();
                        } else {
                            listener.onError("上传失败");
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * Retrofit turns these endpoint declarations into calls through Network.INSTANCE.load.
     * uploadFile is shared by both upload helpers, and the file part may be null when
     * analytiesUploadFiles has no file.
     */
    interface Common {
        /**
         * 上传文件
         *
         * @param map   map
         * @param parts parts
         * @return UploadFileModel
         */
        @POST("upload_file")
        @Multipart
        Call<UploadFileModel> uploadFile(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part parts);

        /**
         * 点赞
         *
         * @param loginName  学员登陆号
         * @param businessId 对应id
         * @param type       类型
         * @return BaseModel
         */
        @POST("add_vote")
        @FormUrlEncoded
        Call<BaseModel> addVote(@Field("login_name") String loginName, @Field("business_id") String businessId, @Field("type") String type);
    }
}
