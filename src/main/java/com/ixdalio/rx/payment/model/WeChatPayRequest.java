/*
 * Holds seven pay parameters, each mapped from its lowercase JSON key by @SerializedName and
 * exposed through a getter only, so they stay exactly as parsed.
 */
package com.ixdalio.rx.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's app-pay parameters as the server signs them (read with Gson).
 */
public class WeChatPayRequest {
    @SerializedName("appid")
    private String appId;
    @SerializedName("partnerid")
    private String partnerId;
    @SerializedName("prepayid")
    private String prepayId;
    /**
     * package is a Java keyword, so the field takes another name and the annotation maps it back.
     */
    @SerializedName("package")
    private String packageValue;
    @SerializedName("noncestr")
    private String nonceStr;
    /**
     * Kept as a String, exactly as the JSON gives it.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("sign")
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
