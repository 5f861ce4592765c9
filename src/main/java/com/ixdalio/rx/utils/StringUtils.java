package com.ixdalio.rx.utils;

public class StringUtils {

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
