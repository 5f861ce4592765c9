/*
 * Response model carrying the SMS code as a string, null unless filled.
 */
package com.ixdalio.rx.network.app;

import com.ixdalio.rx.network.BaseModel;

public class SmsCodeModel extends BaseModel {
    private String code;

    public String getCode() {
        return code;
    }
}
