package com.ixdalio.rx.network.order;

import com.ixdalio.rx.network.BaseModel;

/** The signed order string handed to the pay SDK. */
public class PayInfoModel extends BaseModel {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
