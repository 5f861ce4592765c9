/*
 * Wraps the app's Retrofit endpoints for SMS and image verification codes, device config sync,
 * favorites and shares. Each static method builds the Api proxy with Network.INSTANCE.load and
 * enqueues the call, so it runs asynchronously. It then adapts the RxCallback result to the
 * caller's listener: a parsed body goes to onSuccess, and a failure passes only its message to
 * onError, dropping the error code. The verification and config calls pass SPECIAL_URL; the
 * favorite and share calls use the load overload without a base address.
 */
package com.ixdalio.rx.network.app;

import android.content.Context;
import android.os.Build;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.Util;
import com.ixdalio.rx.network.callback.RxCallback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApiApp {
	/**
	 * Base address given to load for smsCode, imageCode and syncConfig.
	 */
	private static final String SPECIAL_URL = "https://index.service-host.example/api/";
	/**
	 * Each method's annotation gives its endpoint path. The GET calls send their arguments as
	 * query parameters, while the FormUrlEncoded POST calls send their Field arguments as a form
	 * body.
	 */
	interface Api {
		@GET("sms_code")
		Call<SmsCodeModel> smsCode(@Query("login_name") String loginName, @Query("identity_code") String identityCode, @Query("type") String type);
		@GET("verification_code")
		Call<ImageCodeModel> imageCode(@Query("login_name") String loginName, @Query("type") String type);

		@FormUrlEncoded
		@POST("sync_config")
		Call<SyncConfigModel> syncConfig(@Field("login_name") String loginName,
										 @Field("did") String did,
										 @Field("os") String os,
										 @Field("model") String model,
										 @Field("build") int appVersion,
										 @Field("source") String source,
										 @Field("geo") String geo,
										 @Field("apps") String installedApp,
										 @Field("bd_channel_id") String channelId,
										 @Field("bd_user_id") String userId);
		@FormUrlEncoded
		@POST("favor")
		Call<BaseModel> addFavor(@Field("login_name") String loginName, @Field("business_id") String businessId, @Field("type") String type);
		@FormUrlEncoded
		@POST("unfavor")
		Call<BaseModel> removeFavor(@Field("login_name") String loginName, @Field("business_id") String businessId, @Field("type") String type);
		@FormUrlEncoded
		@POST("add_share")
		Call<BaseModel> addShare(@Field("login_name") String loginName, @Field("business_id") String businessId, @Field("type") String type, @Field("platform") String platform);
	}

	public static void smsCode(String loginName, String identityCode, String type, final Network.OnResponseStringListener listener) {
		Network.INSTANCE.load(Api.class, SPECIAL_URL).smsCode(loginName, identityCode, type).enqueue(new RxCallback<SmsCodeModel>() {
			@Override
			public void onResponse(SmsCodeModel baseModel) {
				// A missing code becomes an empty string, so onSuccess is not handed null for it.
				String code = baseModel.getCode() == null ? "" : baseModel.getCode();
				listener.onSuccess(code);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				listener.onError(errorMsg);
			}
		});
	}

	public static void imageCode(String loginName, String type, final Network.OnResponseModelListener<ImageCodeModel.VCode> listener) {
		Network.INSTANCE.load(Api.class, SPECIAL_URL).imageCode(loginName, type).enqueue(new RxCallback<ImageCodeModel>() {
			@Override
			public void onResponse(ImageCodeModel baseModel) {
				// Only the nested VCode part of the response reaches the listener.
				listener.onSuccess(baseModel.getV_code());
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				listener.onError(errorMsg);
			}
		});
	}

	public static void syncConfig(Context context, String loginName, int appVersion, String source,
								  String bdChannelId, String bdUserId,
								  final Network.OnResponseModel2Listener<Token, LatestVersion> listener) {
		// The device fields are filled in here. did comes from Util.getDeviceId, and os is
		// "android " plus the release, e.g. "android 12". model comes from Build.MODEL, geo is
		// always empty, and apps comes from Util.getInstalledApp.
		Network.INSTANCE.load(Api.class, SPECIAL_URL).syncConfig(loginName, Util.getDeviceId(context), "android " + Build.VERSION.RELEASE,
				Build.MODEL, appVersion, source, "", Util.getInstalledApp(context), bdChannelId, bdUserId)
				.enqueue(new RxCallback<SyncConfigModel>() {
					@Override
					public void onResponse(SyncConfigModel baseModel) {
						// The token and the latest version info from one response reach the
						// listener together.
						listener.onSuccess(baseModel.getToken(), baseModel.getVersion());
					}
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						listener.onError(errorMsg);
					}
				});
	}
	public static void addFavor(String loginName, String businessId, String type, final Network.OnResponseBaseListener listener) {
		Network.INSTANCE.load(Api.class).addFavor(loginName, businessId, type).enqueue(new RxCallback<BaseModel>() {
			@Override
			public void onResponse(BaseModel baseModel) {
				// The response body is not inspected; any successful reply maps to a bare
				// onSuccess.
				listener.onSuccess();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				listener.onError(errorMsg);
			}
		});
	}

	public static void removeFavor(String loginName, String businessId, String type, final Network.OnResponseBaseListener listener) {
		Network.INSTANCE.load(Api.class).removeFavor(loginName, businessId, type).enqueue(new RxCallback<BaseModel>() {
			@Override
			public void onResponse(BaseModel baseModel) {
				listener.onSuccess();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				listener.onError(errorMsg);
			}
		});
	}

	public static void addShare(String loginName, String businessId, String type, String platform, final Network.OnResponseBaseListener listener) {
		// platform goes out as its own form field beside the same login, business id and type
		// fields the favor calls send.
		Network.INSTANCE.load(Api.class).addShare(loginName, businessId, type, platform).enqueue(new RxCallback<BaseModel>() {
			@Override
			public void onResponse(BaseModel baseModel) {
				listener.onSuccess();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				listener.onError(errorMsg);
			}
		});
	}
}
