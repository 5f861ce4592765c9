/*
 * Sends face photos to a face-recognition service for enrolment, verification, real-name checks
 * and checks during video playback. The first three methods build Api through Network.load with
 * SPECIAL_URL and hand the Retrofit Call to a callback wrapping the caller's listener, so they
 * return at once and report later. The playback check is a suspend call made through
 * Network.createApi that returns BaseResp directly. Every request is a form-encoded POST declared
 * on the nested Api interface.
 */
package com.ixdalio.rx.network

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

object FaceApi {
    /**
     * If this is used as a Retrofit base URL, the trailing slash makes relative paths such as
     * "add" land after "face/" instead of replacing it.
     */
    private const val SPECIAL_URL = "https://api.face.example/user/face/"

    /**
     * 人脸注册
     *
     * @param faceImage 上转人脸照片Base64图片信息
     */
    fun doFaceAdd(faceImage: String, listener: Network.OnResponseBaseListener) {
        Network.load(Api::class.java, SPECIAL_URL)
                .faceAdd(faceImage).enqueue(FaceAddCallback(listener))
    }

    /**
     * 人脸识别
     *
     * @param faceImage 上转人脸照片Base64图片信息
     */
    fun doFaceVerify(faceImage: String, listener: Network.OnResponseBaseListener) {
        Network.load(Api::class.java, SPECIAL_URL).faceVerify(faceImage)
                .enqueue(FaceVerifyCallback(listener))
    }

    /**
     * 人脸实名认证
     *
     * @param faceImage 上转人脸照片Base64图片信息
     * @param idCard    用户真实身份证信息
     * @param realName  用户真实姓名
     */
    fun doFaceRealNameAuth(faceImage: String, idCard: String, realName: String, listener: Network.OnResponseBaseListener) {
        Network.load(Api::class.java, SPECIAL_URL).faceRealNameAuth(faceImage, idCard, realName)
                .enqueue(FaceRealNameAuthCallback(listener))
    }

    // 视频播放中检测人脸
    suspend fun faceVerifyFromVideoPlaying(
            courseId: String,
            sectionId: String,
            playPosition: Int,
            packageId: String,
            studyId: String,
            faceImage: String
    ): BaseResp {
        // Named arguments leave token at its default, so t is sent as an empty query value;
        // Retrofit only drops null query values.
        return Network.createApi(Api::class.java).faceVerifyFromVideoPlaying(
                courseId = courseId,
                sectionId = sectionId,
                playPosition = playPosition,
                packageId = packageId,
                studyId = studyId,
                faceImage = faceImage)
    }


    interface Api {
        @POST("add")
        @FormUrlEncoded
        fun faceAdd(@Field("faceImage") faceImage: String?): Call<BaseModel>

        @POST("verify")
        @FormUrlEncoded
        fun faceVerify(@Field(value = "faceImage", encoded = false) faceImage: String?): Call<BaseModel>

        @POST("verifyUser")
        @FormUrlEncoded
        fun faceRealNameAuth(
                @Field(value = "faceImage", encoded = false) faceImage: String?,
                @Field("idcard") idCard: String?,
                @Field("realName") realName: String?
        ): Call<BaseModel>

        // 视频播放中检测人脸
        @FormUrlEncoded
        @POST("takePhoto")
        suspend fun faceVerifyFromVideoPlaying(
                @Query("t") token: String = "",
                @Query("courseId") courseId: String,
                @Query("sectionId") sectionId: String,
                @Query("time") playPosition: Int,
                @Field("packageId") packageId: String,
                @Field("studyId") studyId: String,
                @Field(value = "faceImage", encoded = false) faceImage: String
        ): BaseResp
    }
}
