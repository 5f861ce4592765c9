package com.ixdalio.rx.utils;

import com.ixdalio.rx.network.Util;

/**
 * MD5 签名
 */
public class MD5Util {

    /** The MD5 digest of {@code text}, as 32 lower-case hex digits. */
    public static String getMD5(String text) {
        return Util.md5(text);
    }
}
