/** Stand-in for the Baidu push SDK's PushConstants: the constants the app uses. */
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
