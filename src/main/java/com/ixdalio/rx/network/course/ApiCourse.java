/*
 * Wraps the course HTTP endpoints, declared on the Retrofit interface Course, in static helpers.
 * Each helper builds a call, enqueues it asynchronously through an RxCallback, and passes the
 * unwrapped part of the response body to the caller's listener. Most helpers get the service from
 * Network.INSTANCE.load. sectionInfo and submitPlayStatus instead use createApi with their own
 * fixed base URL. Both category overloads share the static courseCategoryList, which is filled
 * first from ApiCourseCache and then from the network; the id overload searches that tree
 * recursively.
 */
package com.ixdalio.rx.network.course;

import android.text.TextUtils;
import android.util.Log;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.BaseResp;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.callback.RxCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class ApiCourse {

    interface Course {
        //
        //  课程列表
        //
        @GET("courses")
        Call<CourseListModel> list(@Query("login_name") String loginName,
                                   @Query("category_id") String categoryId,
                                   @Query("word") String word,
                                   @Query("ispackage") String ispackage,
                                   @Query("sort") String sort,
                                   @Query("price") String price,
                                   @Query("from") String from,
                                   @Query("page_offset") String page_offset,
                                   @Query("page_size") int page_size);

        //
        // 课程分类
        //
        @GET("course/categories")
        Call<CourseCategoryModel> category(@Query("category_id") String category_id,
                                           @Query("with_sub") boolean with_sub,
                                           @Query("login_name") String loginName);


        //
        // 模块课程列表
        //
        @GET("module_course_list")
        Call<CourseListModel> moduleList(@Query("login_name") String loginName,
                                         @Query("module_id") String module_id,
                                         @Query("page_offset") String page_offset,
                                         @Query("page_size") int page_size);

        //
        //  商品-课程-相关课程
        //
        @GET("related_courses")
        Call<CourseRelatedModule> relatedCourse(@QueryMap(encoded = true) Map<String, String> map);

        //
        // 商品详情
        //
        @GET("course_info")
        Call<CourseInfoModel> info(@Query("login_name") String loginName,
                                   @Query("course_id") String course_id,
                                   @Query("package_id") String package_id,
                                   @Query("packageId") String packageId,
                                   @Query("from") String from);


        /**
         * Unlike most endpoints here, this one uses camelCase query names, courseId and sectionId,
         * for the same ids. It is reached through createApi rather than load.
         */
        @GET("sectionInfo")
        Call<SectionInfoResp> sectionInfo(@Query("courseId") String course_id,
                                          @Query("sectionId") String section_id);

        /**
         * Takes only the login name; the response's module is what reaches the listener.
         */
        @GET("tao_course/recommend4user")
        Call<RecommendCourseResponse> homeRecommend(@Query("login_name") String loginName);

        //
        // 更新观看进度
        //
        @FormUrlEncoded
        @POST("course/saveProgress")
        Call<BaseModel> saveProgress(@Field("login_name") String loginName,
                                     @Field("course_id") String course_id,
                                     @Field("section_id") String section_id,
                                     @Field("study_location") double study_location,
                                     @Field("startTime") String startTime,
                                     @Query("package_id") String package_id,
                                     @Query("packageId") String packageId);

        //
        // 免费赠送
        //
        @FormUrlEncoded
        @POST("course/addFreeGoods")
        Call<BaseModel> addFreeGoods(@Field("login_name") String loginName,
                                     @Field("course_id") String course_id);

        // 更新课程部分观看信息
        //
        @FormUrlEncoded
        @POST("course/submitPlayStatus")
        Call<BaseResp> submitPlayStatus(@Field("sectionId") String sectionId,
                                        @Field("packageId") String packageId,
                                        @Field("studyTime") int studyTime);
    }

    /**
     * Loads one course's detail. On success it hands the listener only entity.getCourse(), not the
     * whole model. Failures keep their status code and go to onFailure.
     */
    public static void info(String loginName,
                            String courseId,
                            String packageId,
                            String from,
                            final Network.OnResponseModelListener<CourseInfoModel.CourseModel> listener) {
        // TextUtils.isEmpty is true for both null and "", so a null from becomes "". The request
        // then carries from as an empty value instead of Retrofit dropping the parameter.
        if (TextUtils.isEmpty(from)) {
            from = "";
        }

        // The same packageId fills both the package_id and packageId query parameters, because the
        // endpoint declares both spellings.
        Network.INSTANCE.load(Course.class)
                .info(loginName, courseId, packageId, packageId, from)
                .enqueue(new RxCallback<CourseInfoModel>() {
                    @Override
                    public void onResponse(CourseInfoModel entity) {
                        listener.onSuccess(entity.getCourse());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onFailure(status, message);
                    }
                });

    }

    /**
     * Requests one page of the course list using the filter state held in the parameter object.
     * The page size is fixed at 10, and the offset is the parameter's 1-based page number as a
     * string. A failure reaches the listener as onError with the message only; the status code is
     * dropped.
     */
    public static void list(RequestCourseListQueryParameter parameter,
                            final Network.OnResponseListListener<CourseListModel.ListModel> listener) {
        Network.INSTANCE.load(Course.class)
                .list(parameter.getLoginName(),
                        parameter.getCategoryId(),
                        parameter.getWord(),
                        parameter.getIsPackage(),
                        parameter.getSort(),
                        parameter.getPrice(),
                        parameter.getFrom(),
                        parameter.getPageOffset(),
                        10)
                .enqueue(new RxCallback<CourseListModel>() {
                    @Override
                    public void onResponse(CourseListModel entity) {
                        listener.onSuccess(entity.getList());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * Category tree shared by both category overloads for as long as the class is loaded. Once it
     * holds a non-empty list, later calls answer from it without any network request.
     */
    private static List<CourseCategoryModel.ListModel> courseCategoryList;

    /**
     * Resolves categories in three tiers: the in-memory field, then ApiCourseCache, then the
     * network.
     */
    public static void category(final String loginName,
                                final Network.OnResponseListListener<CourseCategoryModel.ListModel> listener) {
        // Memory hit: the listener gets the cached tree and no request is made.
        if (courseCategoryList != null && !courseCategoryList.isEmpty()) {
            listener.onSuccess(courseCategoryList);
            return;
        }

        // This disk-cache step does not return early. If the cache is non-empty the listener is
        // called here and again when the network answers, so callers can receive onSuccess twice,
        // first with cached data and then with fresh data.
        courseCategoryList = ApiCourseCache.INSTANCE.courseCategory();

        if (!courseCategoryList.isEmpty()) {
            listener.onSuccess(courseCategoryList);
        }

        // Sends an empty category_id with with_sub set to true, and passes the login name along.
        Network.INSTANCE
                .load(Course.class)
                .category("", true, loginName)
                .enqueue(new RxCallback<CourseCategoryModel>() {
                    @Override
                    public void onResponse(CourseCategoryModel entity) {
                        List<CourseCategoryModel.ListModel> list = entity.getList();
                        // Only a non-null list is written to ApiCourseCache. The field and the
                        // listener get the returned list either way.
                        if (list != null) {
                            ApiCourseCache.INSTANCE.courseCategory(list);
                        }
                        courseCategoryList = list;
                        listener.onSuccess(courseCategoryList);
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * Depth-first search of the category tree. It returns the child list of the first node whose
     * id equals id. If no node matches, it returns the first non-empty result found in a subtree.
     * For a tree A containing B, which contains C, searching for B's id returns [C]. The caller
     * must pass a non-null id, because id.equals is called on it.
     */
    private static List<CourseCategoryModel.ListModel> findSubcategoryById
            (final String id, List<CourseCategoryModel.ListModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Result of the last searched subtree; returned when no non-empty match is found
        List<CourseCategoryModel.ListModel> children = null;
        for (CourseCategoryModel.ListModel categoryModel : list) {
            // Calling equals on the search id, not on the node's id, means a node with a null id
            // is simply skipped.
            if (id.equals(categoryModel.getId())) {
                return categoryModel.getList();
            } else {
                children = findSubcategoryById(id, categoryModel.getList());
                if (children != null && !children.isEmpty()) {
                    return children;
                }
            }
        }

        return children;
    }

    /**
     * Reuses category(loginName, ...) and narrows the result to one node's children. Failures and
     * errors are forwarded unchanged. Because the inner call can succeed twice, this listener can
     * too.
     */
    public static void category(final String loginName, final String id,
                                final Network.OnResponseListListener<CourseCategoryModel.ListModel> listener) {
        category(loginName, new Network.OnResponseListListener<CourseCategoryModel.ListModel>() {
            @Override
            public void onSuccess(List<? extends CourseCategoryModel.ListModel> list) {
                // The list argument is ignored; the shared field, already set before onSuccess
                // fires, is read instead. A null or empty id, or an empty tree, yields the whole
                // tree unfiltered.
                if (courseCategoryList != null && !courseCategoryList.isEmpty() && !TextUtils.isEmpty(id)) {
                    listener.onSuccess(findSubcategoryById(id, courseCategoryList));
                } else {
                    listener.onSuccess(courseCategoryList);
                }
            }

            @Override
            public void onFailure(int status, String message) {
                listener.onFailure(status, message);
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    /**
     * Reuses the course-list parameter object: its category id is sent as module_id, the page size
     * is again fixed at 10, and the other filters are not sent.
     */
    public static void moduleList(RequestCourseListQueryParameter parameter,
                                  final Network.OnResponseListListener<CourseListModel.ListModel> listener) {
        Network.INSTANCE.load(Course.class)
                .moduleList(parameter.getLoginName(),
                        parameter.getCategoryId(),
                        parameter.getPageOffset(),
                        10)
                .enqueue(new RxCallback<CourseListModel>() {
                    @Override
                    public void onResponse(CourseListModel entity) {
                        listener.onSuccess(entity.getList());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * Passes entity.getModule() to the listener. Failures drop the status and go to onError.
     */
    public static void homeRecommend(String loginName,
                                     final Network.OnResponseModelListener<RecommendCourseModel> listener) {
        Network.INSTANCE.load(Course.class)
                .homeRecommend(loginName)
                .enqueue(new RxCallback<RecommendCourseResponse>() {
                    @Override
                    public void onResponse(RecommendCourseResponse entity) {
                        listener.onSuccess(entity.getModule());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onError(message);
                    }
                });
    }


    /**
     * The map becomes query parameters as given. With encoded = true, Retrofit does not encode the
     * keys and values again, so callers must supply them already URL-encoded.
     */
    public static void relatedCourse(HashMap<String, String> map,
                                     final Network.OnResponseListListener<CourseEntity> listener) {
        Network.INSTANCE.load(Course.class)
                .relatedCourse(map)
                .enqueue(new RxCallback<CourseRelatedModule>() {
                    @Override
                    public void onResponse(CourseRelatedModule entity) {
                        listener.onSuccess(entity.getList());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onError(message);
                    }
                });
    }

    /**
     * Within one POST, study_location and startTime travel as form fields, while the package id is
     * appended twice as query parameters. Success carries no data to the listener.
     */
    public static void saveProgress(String loginName, String courseId,
                                    String sectionId, String packageId,
                                    double studyLocation, String startTime,
                                    final Network.OnResponseBaseListener listener) {
        Network.INSTANCE.load(Course.class)
                .saveProgress(loginName, courseId, sectionId, studyLocation, startTime, packageId, packageId)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel entity) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onFailure(status, message);
                    }
                });
    }

    /**
     * Built with createApi and a fixed base URL rather than load. The response body is not
     * inspected; any successful response reaches the listener as onSuccess().
     */
    public static void submitPlayStatus(String sectionId, String packageId,
                                        int studyTime, final Network.OnResponseBaseListener listener) {
        Network.INSTANCE
                .createApi(Course.class, "http://course-api.example/")
                .submitPlayStatus(sectionId, packageId, studyTime)
                .enqueue(new RxCallback<BaseResp>() {
                    @Override
                    public void onResponse(BaseResp entity) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onFailure(status, message);
                    }
                });
    }

    /**
     * Only the login name and course id are sent. On success, the server's message text from the
     * response model is forwarded to the listener.
     */
    public static void addFreeGoods(String loginName, String userId, String courseId,
                                    final Network.OnResponseStringListener listener) {
        Log.d("TAG", "addFreeGoods: " + loginName);
        Log.d("TAG", "addFreeGoods: " + userId);
        Log.d("TAG", "addFreeGoods: " + courseId);
        Network.INSTANCE
                .load(Course.class)
                .addFreeGoods(loginName, courseId)
                .enqueue(new RxCallback<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel entity) {
                        listener.onSuccess(entity.getMessage());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onFailure(status, message);
                    }
                });
    }

    /**
     * Also uses createApi with its own base URL. The listener receives the section info part of
     * the response, and failures keep their status code.
     */
    public static void sectionInfo(String courseId, String sectionId,
                                   final Network.OnResponseModelListener<SectionInfoModel> listener) {
        Network.INSTANCE.createApi(Course.class, "http://course-api.example/")
                .sectionInfo(courseId, sectionId)
                .enqueue(new RxCallback<SectionInfoResp>() {
                    @Override
                    public void onResponse(SectionInfoResp entity) {
                        listener.onSuccess(entity.getSectionInfo());
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        listener.onFailure(status, message);
                    }
                });
    }
}
