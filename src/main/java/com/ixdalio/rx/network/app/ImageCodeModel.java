/*
 * Response model wrapping one image verification code object, which stays null unless filled.
 */
package com.ixdalio.rx.network.app;

import com.ixdalio.rx.network.BaseModel;

public class ImageCodeModel extends BaseModel {
    private VCode v_code;

    public VCode getV_code() {
        return v_code;
    }

    /** The image verification code. */
    public static class VCode {
    }
}
