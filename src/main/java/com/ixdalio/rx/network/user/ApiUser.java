/*
 * Wraps the account, profile, course-list and category endpoints of the Api interface. Each public
 * method gets the interface from Network.INSTANCE.load, enqueues one request and adapts the
 * RxCallback result to a listener; the three paged list calls use load without SPECIAL_URL, and
 * all others pass it. Passwords are passed through Util.md5 and English-locale uppercasing before
 * they are sent. Profile updates funnel into updateInfo, which builds a multipart request holding
 * only non-empty fields. Most failures reach onError as one "code message" string, while
 * verificationCode and resetPassword check the response status and call onFailure with the code
 * and message kept apart.
 */
package com.ixdalio.rx.network.user;

import android.content.Context;
import android.text.TextUtils;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.Util;
import com.ixdalio.rx.network.callback.RxCallback;
import com.ixdalio.rx.network.common.Comment;
import com.ixdalio.rx.network.common.CommentModel;
import com.ixdalio.rx.network.course.CourseCategoryModel;
import com.ixdalio.rx.network.course.CourseEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class ApiUser {
    private static final String SPECIAL_URL = "https://api.example/user/";

    interface Api {

        @GET("my_courses")
        Call<MineCourseModel> myCourses(@Query("login_name") String loginName, @Query("goodsType") String goodsType,
                                        @Query("page_offset") int pageOffset, @Query("page_size") int pageSize);

        @GET("my_favor_course")
        Call<MineCourseModel> myFavorCourses(@Query("login_name") String loginName, @Query("page_offset") int pageOffset, @Query("page_size") int pageSize);

        @GET("my_topic_comments")
        Call<CommentModel> myTopicComments(@Query("login_name") String loginName, @Query("page_offset") int pageOffset, @Query("page_size") int pageSize);

        @FormUrlEncoded
        @POST("resetPassword")
        Call<BaseModel> resetPassword(@Field("newPassword") String newPassword, @Field("mobile") String mobile);

        /**
         * The form fields come in the order smsCode, then mobile, then type, and verificationCode
         * passes its arguments in that same order.
         */
        @FormUrlEncoded
        @POST("verifySmsCode")
        Call<BaseModel> verificationCode(@Field("smsCode") String verificationCode, @Field("mobile") String mobile, @Field("type") String type);

        @POST("sign_up")
        Call<UserModel> signUp(@Query("login_name") String loginName, @Query("nick_name") String nickName,
                               @Query("password") String password, @Query("sms_code") String smsCode);

        @FormUrlEncoded
        @POST("sign_in")
        Call<UserModel> signIn(@Field("id") String id, @Field("login_name") String loginName, @Field("password") String password);

        @Multipart
        @POST("update_user")
        Call<UserModel> updateInfo(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part part);

        @FormUrlEncoded
        @POST("change_password")
        Call<UserModel> updatePassword(@Field("login_name") String loginName, @Field("old_pass") String oldPassword, @Field("new_pass") String newPassword);

        @FormUrlEncoded
        @POST("switch_platform")
        Call<UserModel> updatePlatform(@Field("login_name") String loginName, @Field("platform_id") String platformId);

        @GET("my_info")
        Call<UserModel> info(@Query("login_name") String loginName);

        @FormUrlEncoded
        @POST("clock_in")
        Call<BaseModel> clockIn(@Field("login_name") String loginName);

        @FormUrlEncoded
        @POST("bind_mobile")
        Call<UserModel> bindMobile(@Field("login_name") String loginName, @Field("mobile") String mobile, @Field("sms_code") String smsCode);

        @FormUrlEncoded
        @POST("update_mobile")
        Call<UserModel> updateMobile(@Field("login_name") String loginName, @Field("mobile") String mobile, @Field("sms_code") String smsCode);

        @GET("courseCategories")
        Call<CourseCategoryModel> courseCategories(@Query("deviceId") String deviceId);

        @GET("titleList")
        Call<CourseCategoryModel> titleList();

        @FormUrlEncoded
        @POST("saveCourseCategories")
        Call<BaseModel> saveCourseCategories(@Field("deviceId") String deviceId, @Field("titleId") String titleId, @Field("categories") String categories);
    }


    public static void signUp(final String loginName, final String nickName, final String password, final String smsCode,
                              final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {

        // The password is hashed with Util.md5 and uppercased with Locale.ENGLISH, so a device
        // whose locale has special case rules, such as Turkish, still produces the same letters.
        // nickName and smsCode are sent unchanged.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).signUp(loginName, nickName, Util.md5(password).toUpperCase(Locale.ENGLISH),
                smsCode).enqueue(new RxCallback<UserModel>() {

            @Override
            public void onResponse(UserModel networkModel) {
                mListener.onSuccess(networkModel.getUserInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }


    public static void signIn(String id, final String loginName, final String password, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        // A 32-character password is taken as an already hashed one and sent as is
        String pass = password;
        // password must not be null, because length() runs before the emptiness check. An empty
        // password is sent as an empty string rather than hashed, while a 6-character one such as
        // "abc123" is hashed and uppercased as in signUp.
        if (password.length() != 32 && !TextUtils.isEmpty(password)) {
            pass = Util.md5(password).toUpperCase(Locale.ENGLISH);
        }
        Network.INSTANCE.load(Api.class, SPECIAL_URL).signIn(id, loginName, pass).enqueue(new RxCallback<UserModel>() {
            @Override
            public void onResponse(UserModel networkModel) {
                mListener.onSuccess(networkModel.getUserInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }

    public static void updateNickName(String loginName, String nickName, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        // Each update wrapper fills exactly one of the five optional slots and passes "" for the
        // rest. Because updateInfo drops empty values, updateSex(name, s, l) sends only login_name
        // and sex, with no avatar part.
        updateInfo(loginName, nickName, "", "", "", "", mListener);
    }

    public static void updateSignature(String loginName, String signature, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        updateInfo(loginName, "", signature, "", "", "", mListener);
    }

    public static void updateSex(String loginName, String sex, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        updateInfo(loginName, "", "", sex, "", "", mListener);
    }

    public static void updateTags(String loginName, String tags, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        updateInfo(loginName, "", "", "", tags, "", mListener);
    }

    public static void updateAvatar(String loginName, String avatar, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        updateInfo(loginName, "", "", "", "", avatar, mListener);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value means the field is left out
     * of the request.
     */
    private static void updateInfo(String loginName, String nickName, String signature, String sex, String tags, String avatar,
                                   final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        HashMap<String, RequestBody> map = new HashMap<>();
        // login_name is added without a check and is the one entry present on every update; each
        // value is wrapped as a form-data RequestBody keyed by the server field name.
        map.put("login_name", RequestBody.create(MultipartBody.FORM, loginName));
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nick_name", RequestBody.create(MultipartBody.FORM, nickName));
        }
        if (!TextUtils.isEmpty(signature)) {
            map.put("signature", RequestBody.create(MultipartBody.FORM, signature));
        }
        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", RequestBody.create(MultipartBody.FORM, sex));
        }
        if (!TextUtils.isEmpty(tags)) {
            map.put("tags", RequestBody.create(MultipartBody.FORM, tags));
        }

        // Stays null when no avatar path is given; Retrofit skips a null @Part, so the request
        // then carries only the text parts.
        MultipartBody.Part body = null;
        if (!TextUtils.isEmpty(avatar)) {
            // avatar is a local file path. The part uses the file's last path segment as its
            // filename, so "photos/me.jpg" uploads as "me.jpg", and the file contents are read
            // when the body is written, not here.
            File file = new File(avatar);
            RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
            body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        }

        Network.INSTANCE.load(Api.class, SPECIAL_URL).updateInfo(map, body).enqueue(new RxCallback<UserModel>() {
            @Override
            public void onResponse(UserModel networkModel) {
                mListener.onSuccess(networkModel.getUserInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }

    public static void updatePassword(String loginName, String oldPassword, String newPassword, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        // Both the old and the new password go through the same md5-and-uppercase transform as
        // signUp and resetPassword. Changing that transform in only one place would send a
        // different form of the same password.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).updatePassword(loginName, Util.md5(oldPassword).toUpperCase(Locale.ENGLISH), Util.md5(newPassword).toUpperCase(Locale.ENGLISH))
                .enqueue(new RxCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel networkModel) {
                        mListener.onSuccess(networkModel.getUserInfo());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mListener.onError(errorCode + " " + errorMessage);
                    }
                });
    }

    public static void updatePlatform(String loginName, String platformId, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        Network.INSTANCE.load(Api.class, SPECIAL_URL).updatePlatform(loginName, platformId)
                .enqueue(new RxCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel networkModel) {
                        mListener.onSuccess(networkModel.getUserInfo());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mListener.onError(errorCode + " " + errorMessage);
                    }
                });
    }

    /**
     * Unlike the other user calls, the listener receives the whole UserModel rather than
     * getUserInfo().
     */
    public static void info(String loginName, final Network.OnResponseModelListener<UserModel> mListener) {
        Network.INSTANCE.load(Api.class, SPECIAL_URL).info(loginName)
                .enqueue(new RxCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel networkModel) {
                        mListener.onSuccess(networkModel);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mListener.onError(errorCode + " " + errorMessage);
                    }
                });
    }

    public static void myCourse(String loginName, int pageOffset, final Network.OnResponseListListener<CourseEntity> mListener) {
        // Fetches pages of 10 courses with goodsType fixed to "016003". This call and the next two
        // use load without SPECIAL_URL, so they resolve against whatever base the one-argument
        // load uses.
        Network.INSTANCE.load(Api.class).myCourses(loginName, "016003", pageOffset, 10)
                .enqueue(new RxCallback<MineCourseModel>() {
                    @Override
                    public void onResponse(MineCourseModel networkModel) {
                        mListener.onSuccess(networkModel.getList());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mListener.onError(errorCode + " " + errorMessage);
                    }
                });
    }

    public static void myFavorCourses(String loginName, int pageOffset, final Network.OnResponseListListener<CourseEntity> mListener) {
        Network.INSTANCE.load(Api.class).myFavorCourses(loginName, pageOffset, 10)
                .enqueue(new RxCallback<MineCourseModel>() {
                    @Override
                    public void onResponse(MineCourseModel networkModel) {
                        mListener.onSuccess(networkModel.getList());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mListener.onError(errorCode + " " + errorMessage);
                    }
                });
    }

    public static void myTopicComments(String loginName, int pageOffset, final Network.OnResponseListListener<Comment> mListener) {
        // Uses the same page size of 10 as the course lists; the listener gets the Comment list
        // from CommentModel.
        Network.INSTANCE.load(Api.class).myTopicComments(loginName, pageOffset, 10)
                .enqueue(new RxCallback<CommentModel>() {
                    @Override
                    public void onResponse(CommentModel networkModel) {
                        mListener.onSuccess(networkModel.getList());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mListener.onError(errorCode + " " + errorMessage);
                    }
                });
    }

    public static void clockIn(String loginName, final Network.OnResponseBaseListener mListener) {
        // Sends only login_name; the BaseModel body is ignored, and any delivered response counts
        // as success.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).clockIn(loginName).enqueue(new RxCallback<BaseModel>() {
            @Override
            public void onResponse(BaseModel networkModel) {
                mListener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }


    public static void bindMobile(String loginName, final String mobile, final String smsCode, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        // bindMobile and updateMobile send the same three fields to different paths, and both hand
        // back the refreshed user info.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).bindMobile(loginName, mobile, smsCode).enqueue(new RxCallback<UserModel>() {
            @Override
            public void onResponse(UserModel networkModel) {
                mListener.onSuccess(networkModel.getUserInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }

    public static void updateMobile(String loginName, final String mobile, final String smsCode, final Network.OnResponseModelListener<UserModel.UserInfoModel> mListener) {
        Network.INSTANCE.load(Api.class, SPECIAL_URL).updateMobile(loginName, mobile, smsCode).enqueue(new RxCallback<UserModel>() {
            @Override
            public void onResponse(UserModel networkModel) {
                mListener.onSuccess(networkModel.getUserInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }

    public static void courseCategories(Context context, final Network.OnResponseListListener<CourseCategoryModel.ListModel> mListener) {
        // Categories are keyed by the device id from Util.getDeviceId rather than by a login name,
        // so the context is needed only to compute that id.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).courseCategories(Util.getDeviceId(context)).enqueue(new RxCallback<CourseCategoryModel>() {
            @Override
            public void onResponse(CourseCategoryModel networkModel) {
                mListener.onSuccess(networkModel.getList());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }


    public static void titleList(final Network.OnResponseListListener<CourseCategoryModel.ListModel> mListener) {
        // Takes no parameters and shares CourseCategoryModel with courseCategories, so both
        // listeners receive ListModel items.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).titleList().enqueue(new RxCallback<CourseCategoryModel>() {
            @Override
            public void onResponse(CourseCategoryModel networkModel) {
                mListener.onSuccess(networkModel.getList());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Saves only the title choice: categories go as "", and the request is keyed by device id.
     */
    public static void saveUserTitle(Context context, String userId, String title, final Network.OnResponseBaseListener mListener) {
        saveCourseCategories(context, userId, title, "", mListener);
    }

    public static void saveUserCourseCategories(Context context, String userId, String categories, final Network.OnResponseBaseListener mListener) {
        saveCourseCategories(context, userId, "", categories, mListener);
    }

    private static void saveCourseCategories(Context context, String userId, String titleId, String categories, final Network.OnResponseBaseListener mListener) {
        // Retrofit sends an empty @Field value as a blank pair such as "titleId=" rather than
        // omitting it, so both keys appear on every save, one of them blank.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).saveCourseCategories(Util.getDeviceId(context), titleId, categories).enqueue(new RxCallback<BaseModel>() {
            @Override
            public void onResponse(BaseModel networkModel) {
                mListener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Checks an SMS code for the given phone and type; the code comes before the phone number,
     * matching the interface's field order.
     */
    public static void verificationCode(String verificationCode, String phone, String type, final Network.OnResponseBaseListener mListener){
        Network.INSTANCE.load(Api.class, SPECIAL_URL).verificationCode(verificationCode, phone, type)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseModel) {
                        // Every callback here is guarded by a null check, so a null listener turns
                        // the call into fire-and-forget.
                        if (mListener != null) {
                            // Status 0 is the only success. Any other status, for example 1 with
                            // message "code expired", goes to onFailure with the code and message
                            // kept separate instead of joined into one string.
                            if (baseModel.getStatus() == 0){
                                mListener.onSuccess();
                            } else {
                                mListener.onFailure(baseModel.getStatus(), baseModel.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (mListener != null) {
                            // Failures reported by RxCallback use the same onFailure path as a
                            // non-zero status, so the listener cannot tell the two apart by which
                            // method is called.
                            mListener.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    public static void resetPassword(String newPassword, String phone, final Network.OnResponseBaseListener mListener){
        // Only the new password is hashed, with the same md5-and-uppercase transform as signUp.
        // The phone number is sent alongside it, and the response is judged by status as in
        // verificationCode.
        Network.INSTANCE.load(Api.class, SPECIAL_URL).resetPassword(Util.md5(newPassword).toUpperCase(Locale.ENGLISH), phone)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel baseModel) {
                        if (mListener != null) {
                            if (baseModel.getStatus() == 0){
                                mListener.onSuccess();
                            } else {
                                mListener.onFailure(baseModel.getStatus(), baseModel.getMessage());
                            }
                        }
                    }


                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (mListener != null) {
                            mListener.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }
}
