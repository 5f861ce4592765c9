/*
 * Turns Retrofit's two callback methods into one success path, onResponse(T), and one failure
 * path, onFailure(int, String). Only HTTP 200 or 201 can succeed. If the body is a BaseModel or
 * BaseResp, its status must also be 0. Other HTTP statuses and transport exceptions become a code
 * plus a display message.
 */
package com.ixdalio.rx.network.callback;

import android.util.Log;

import com.ixdalio.rx.network.BaseModel;
import com.ixdalio.rx.network.BaseResp;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 封装的网络回调 , 仅对code为200或201的结果回调成功
 */
abstract public class RxCallback<T> implements Callback<T> {
    /**
     * These local codes are used only by onFailure(Call, Throwable) for exceptions, and each one
     * is repeated in parentheses at the end of its message.
     */
    private static final int TIME_OUT_EXCEPTION = 505;
    private static final int CONNECT_EXCEPTION = 506;
    private static final int RUNTIME_EXCEPTION = 507;
    private static final int UNKNOWN_HOST_EXCEPTION = 508;

    /**
     * 回调成功
     *
     * @param t t
     */
    public abstract void onResponse(T t);

    /**
     * 回调失败
     *
     * @param code    code
     * @param message message
     */
    public abstract void onFailure(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The status comes from the raw OkHttp response, so any other 2xx goes to default. For
        // example, a 204 yields onFailure(204, "...(204)").
        switch (response.raw().code()) {
            //正常
            case 200:
            case 201:
                T t = response.body();
                // A null body matches neither instanceof test, so it reaches onResponse as null
                // through the last branch.
                if (t instanceof BaseModel) {
                    BaseModel model = (BaseModel) t;
                    if (model.getStatus() == 0) {
                        onResponse(t);
                    } else {
                        // BaseModel failures append the status to the message, so status 3 gives
                        // "<message>(3)". BaseResp failures below pass the message unchanged.
                        onFailure(model.getStatus(), model.getMessage() + "(" + model.getStatus() + ")");
                    }
                } else if (t instanceof BaseResp) {
                    BaseResp baseResponse = (BaseResp) t;
                    if (baseResponse.getStatus() == 0) {
                        onResponse(t);
                    } else {
                        onFailure(baseResponse.getStatus(), baseResponse.getMessage());
                    }
                } else {
                    onResponse(t);
                }
                break;
            case 404:
                onFailure(response.raw().code(), "没有找到对应的接口(" + response.raw().code() + ")");
                break;
            case 502:
            case 503:
            case 500:
                onFailure(response.raw().code(), "服务器出问题了,请稍后再试(" + response.raw().code() + ")");
                break;
            case 504:
                onFailure(response.raw().code(), "服务器连接超时(" + response.raw().code() + ")");
                break;
            default:
                onFailure(response.raw().code(), "大概是出错了吧(" + response.raw().code() + ")");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // These checks run in order. Any Throwable matching none of the first four also reports
        // code 508.
        if (t instanceof SocketTimeoutException) {
            onFailure(TIME_OUT_EXCEPTION, "与服务器连接超时,请检查网络(" + TIME_OUT_EXCEPTION + ")");
        } else if (t instanceof ConnectException) {
            onFailure(CONNECT_EXCEPTION, "与服务器连接出问题了,请稍后再试(" + CONNECT_EXCEPTION + ")");
        } else if (t instanceof RuntimeException) {
            onFailure(RUNTIME_EXCEPTION, "服务器可能出现了异常(" + RUNTIME_EXCEPTION + ")");
        } else if (t instanceof UnknownHostException) {
            onFailure(UNKNOWN_HOST_EXCEPTION, "无法连接到服务器,请检查网络(" + UNKNOWN_HOST_EXCEPTION + ")");
        } else {
            onFailure(UNKNOWN_HOST_EXCEPTION, "服务器可能出现了异常(" + UNKNOWN_HOST_EXCEPTION + ")");
        }
        // The warning is logged only after the subclass callback has returned.
        Log.w("RxCallback", "onFailure : " + t.getMessage());
    }
}
