/*
 * Wraps the order and payment endpoints. Every request is built from the Order interface returned
 * by Network.INSTANCE.load with SPECIAL_URL, sent as one asynchronous call, and adapted from the
 * RxCallback result to a listener type. A successful response is reduced to the part the caller
 * needs: a list, an order model, a pay-info string, or nothing. Every failure is flattened into a
 * single "code message" string passed to onError. aliPayInfo and weChatPayInfo share payInfo and
 * differ only in the pay_type value, and fixed values such as os "android" and the page size are
 * set here, not by callers.
 */
package com.ixdalio.rx.network.order;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.callback.RxCallback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApiOrder {
    /**
     * Base URL passed as the second argument to load by every request in this class, unlike calls
     * that use the one-argument load.
     */
    private static final String SPECIAL_URL = "http://api.example/payment/";

    interface Order {

        @GET("order_list")
        Call<OrderListModel> userList(@Query("login_name") String loginName, @Query("order_status") int orderStatus, @Query("os") String os,
                                      @Query("page_offset") int pageOffset, @Query("page_size") int pageSize);

        @FormUrlEncoded
        @POST("cancel_order")
        Call<BaseModel> cancelOrder(@Field("login_name") String loginName, @Field("order_id") String orderId, @Field("type") String type);

        @FormUrlEncoded
        @POST("add_course_order")
        Call<AddCourseOrderModel> addCourseOrder(@Field("login_name") String loginName, @Field("id") String courseId, @Field("os") String os);

        @FormUrlEncoded
        @POST("select_course")
        Call<AddPlanOrderModel> addPlanCourseOrder(@Field("login_name") String loginName, @Query("platform_id") String platformId,
                                                   @Field("plan_id") String planId, @Field("course_id") String courseId);

        @FormUrlEncoded
        @POST("create_plan_order")
        Call<AddPlanOrderModel> addPlanOrder(@Field("login_name") String loginName, @Field("plan_id") String id);

        @FormUrlEncoded
        @POST("card_pay")
        Call<BaseModel> cardPay(@Field("login_name") String loginName, @Field("plan_id") String planId, @Field("card_no") String cardNo, @Field("card_pass") String cardPassword);

        @GET("get_pay_info")
        Call<PayInfoModel> payInfo(@Query("login_name") String loginName, @Query("order_id") String orderId, @Query("os") String os,
                                   @Query("platform_id") String platformId, @Query("pay_type") String type);
    }

    public static void list(String loginName, int orderStatus, int pageOffset, final Network.OnResponseListListener<OrderListModel.ListModel> mListener) {
        // Asks for pages of 200 orders starting at pageOffset, with os fixed to "android"; the
        // caller chooses only the order status and the offset.
        Network.INSTANCE.load(Order.class, SPECIAL_URL).userList(loginName, orderStatus, "android", pageOffset, 200)
                .enqueue(new RxCallback<OrderListModel>() {
                    @Override
                    public void onResponse(OrderListModel networkModel) {
                        mListener.onSuccess(networkModel.getList());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // A failure with code 500 and message "Server Error" reaches the listener
                        // as the one string "500 Server Error"; the numeric code is not passed
                        // separately.
                        mListener.onError(errorCode+" "+errorMessage);
                    }
                });
    }

    public static void cancelOrder(String loginName, String orderId, String type, final Network.OnResponseBaseListener mListener) {
        Network.INSTANCE.load(Order.class, SPECIAL_URL).cancelOrder(loginName, orderId, type).enqueue(new RxCallback<BaseModel>() {
            @Override
            public void onResponse(BaseModel networkModel) {
                // The BaseModel body is not inspected, so any response that RxCallback delivers to
                // onResponse counts as success.
                mListener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }

    public static void addCourseOrder(String loginName, String courseId, final Network.OnResponseModelListener<AddCourseOrderModel.OrderModel> mListener) {
        // The course id is sent under the form key "id" and os is fixed to "android"; only the
        // nested order model from the response reaches the listener.
        Network.INSTANCE.load(Order.class, SPECIAL_URL).addCourseOrder(loginName, courseId, "android").enqueue(new RxCallback<AddCourseOrderModel>() {
            @Override
            public void onResponse(AddCourseOrderModel networkModel) {
                mListener.onSuccess(networkModel.getOrder());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }

    public static void addPlanOrder(String loginName, String planId, final Network.OnResponseModelListener<AddPlanOrderModel.OrderModel> mListener) {
        Network.INSTANCE.load(Order.class, SPECIAL_URL).addPlanOrder(loginName, planId).enqueue(new RxCallback<AddPlanOrderModel>() {
            @Override
            public void onResponse(AddPlanOrderModel networkModel) {
                mListener.onSuccess(networkModel.getOrder());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }

    public static void addPlanCourseOrder(String loginName, String platformId, String planId, String courseId, final Network.OnResponseModelListener<AddPlanOrderModel.OrderModel> mListener) {
        Network.INSTANCE.load(Order.class, SPECIAL_URL).addPlanCourseOrder(loginName, platformId, planId, courseId).enqueue(new RxCallback<AddPlanOrderModel>() {
            @Override
            public void onResponse(AddPlanOrderModel networkModel) {
                mListener.onSuccess(networkModel.getOrder());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }

    /**
     * Card number and password go as form fields exactly as given; unlike the password calls in
     * ApiUser, nothing is hashed here.
     */
    public static void cardPay(String loginName, String planId, String card, String password, final Network.OnResponseBaseListener mListener) {
        Network.INSTANCE.load(Order.class, SPECIAL_URL).cardPay(loginName, planId, card, password).enqueue(new RxCallback<BaseModel>() {
            @Override
            public void onResponse(BaseModel networkModel) {
                mListener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }

    /**
     * Requests the pay string with pay_type "alipay"; weChatPayInfo differs only by sending
     * "weixin".
     */
    public static void aliPayInfo(String loginName, String orderId, String platformId, Network.OnResponseStringListener mListener) {
        payInfo(loginName, orderId, platformId, "alipay", mListener);
    }

    public static void weChatPayInfo(String loginName, String orderId, String platformId, Network.OnResponseStringListener mListener) {
        payInfo(loginName, orderId, platformId, "weixin", mListener);
    }

    /**
     * Shared by both pay-info entry points: os is fixed to "android", type selects the payment
     * channel, and the listener gets only the string from getPayInfo.
     */
    private static void payInfo(String loginName, String orderId, String platformId, String type, final Network.OnResponseStringListener mListener) {
        Network.INSTANCE.load(Order.class, SPECIAL_URL).payInfo(loginName, orderId, "android", platformId, type).enqueue(new RxCallback<PayInfoModel>() {
            @Override
            public void onResponse(PayInfoModel networkModel) {
                mListener.onSuccess(networkModel.getPayInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mListener.onError(errorCode+" "+errorMessage);
            }
        });
    }

}
