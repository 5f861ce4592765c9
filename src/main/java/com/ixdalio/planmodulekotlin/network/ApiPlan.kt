/*
 * Wraps a Retrofit interface for the training-plan endpoints. Each public method gets an Api
 * instance from Network.load with SPECIAL_URL, builds one call and enqueues it with a callback
 * class wrapped around the caller's listener, so results reach the caller asynchronously through
 * that listener. The methods share no state beyond the base URL and need no particular call order.
 */
package com.ixdalio.planmodulekotlin.network

import com.ixdalio.planmodulekotlin.entities.CourseDetailEntity
import com.ixdalio.planmodulekotlin.entities.CourseDetailModel
import com.ixdalio.planmodulekotlin.entities.PlanInfoEntity
import com.ixdalio.planmodulekotlin.entities.PlanInfoModel
import com.ixdalio.planmodulekotlin.entities.PlanListEntity
import com.ixdalio.planmodulekotlin.entities.PlanListModel
import com.ixdalio.rx.network.BaseModel
import com.ixdalio.rx.network.Network
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

@Suppress("PrivatePropertyName", "RedundantSemicolon")
class ApiPlan {

    /**
     * Base address passed to Network.load by every request method in this class.
     */
    private val SPECIAL_URL = "http://api.example/training/"

    /**
     * Retrofit service contract: each method returns an unexecuted Call, and the Query and Field
     * names are the parameter names sent on the wire.
     */
    interface Api {

        /**
         * This header asks HTTP caches to treat the response as fresh for 3600 seconds, one hour.
         * plan_info and course_info carry the same header, while the save and paging requests
         * carry none.
         */
        @Headers("Cache-Control: public, max-age=3600")
        @GET("plan_list")
        fun planList(@Query("login_name") loginName: String, @Query("status") status: Int): Call<PlanListModel>

        @Headers("Cache-Control: public, max-age=3600")
        @GET("plan_info")
        fun planInfo(@Query("login_name") loginName: String, @Query("plan_id") planId: String): Call<PlanInfoModel>

        @Headers("Cache-Control: public, max-age=3600")
        @GET("course_info")
        fun courseInfo(@Query("login_name") loginName: String, @Query("plan_id") planId: String, @Query("course_id") courseId: String): Call<CourseDetailModel>

        /**
         * The fields go into a form-encoded POST body rather than the URL.
         */
        @FormUrlEncoded
        @POST("save_progress")
        fun saveProgress(@Field("login_name") loginName: String, @Field("plan_id") planId: String, @Field("course_id") courseId: String, @Field("chapter_id") chapterId: String, @Field("study_location") studyLocation: String): Call<BaseModel>;

        /**
         * Retrofit leaves out a query parameter whose value is null, so passing null for required,
         * fee_sort or hour_sort drops that parameter from the URL.
         */
        @GET("unselected_courses")
        fun unselectedCourses(@Query("login_name") loginName: String, @Query("plan_id") plan_id: String,
                              @Query("required") required: Boolean?,
                              @Query("fee_sort") fee_sort: String?,
                              @Query("hour_sort") hour_sort: String?,
                              @Query("page_offset") pageOffset: Int, @Query("page_size") pageSize: Int): Call<PlanInfoModel>;
    }

    /**
     * Status is always sent as 0, and the result reaches the listener through PlanListCallback
     * once the enqueued call finishes.
     */
    fun planList(loginName: String, listener: Network.OnResponseListListener<PlanListEntity>) {
        Network.load(Api::class.java, SPECIAL_URL)
                .planList(loginName, 0)
                .enqueue(PlanListCallback(listener))
    }

    fun planInfo(loginName: String, planId: String, listener: Network.OnResponseModelListener<PlanInfoEntity>) {
        Network.load(Api::class.java, SPECIAL_URL)
                .planInfo(loginName, planId)
                .enqueue(PlanInfoCallback(listener))
    }

    fun courseInfo(loginName: String, planId: String, courseId: String, listener: Network.OnResponseModelListener<CourseDetailEntity>) {
        Network.load(Api::class.java, SPECIAL_URL)
                .courseInfo(loginName, planId, courseId)
                .enqueue(CourseInfoCallback(listener))
    }

    fun saveProgress(loginName: String, planId: String, courseId: String, chapterId: String, studyLocation: String, listener: Network.OnResponseBaseListener) {
        Network.load(Api::class.java, SPECIAL_URL)
                .saveProgress(loginName, planId, courseId, chapterId, studyLocation)
                .enqueue(SaveProgressCallback(listener))
    }

    /**
     * The page size is fixed at 10 and pageOffset is passed through unchanged, so an offset of 20
     * requests page_offset=20 and page_size=10.
     */
    fun unselectedCourses(loginName: String, planId: String, required: Boolean?, fee_sort: String?, hour_sort: String?, pageOffset: Int, listener: Network.OnResponseModelListener<PlanInfoEntity>) {
        Network.load(Api::class.java, SPECIAL_URL)
                .unselectedCourses(loginName, planId, required, fee_sort, hour_sort, pageOffset, 10)
                .enqueue(UnselectedCoursesCallback(listener))
    }

}
