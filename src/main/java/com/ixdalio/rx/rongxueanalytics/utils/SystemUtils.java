package com.ixdalio.rx.rongxueanalytics.utils;

public class SystemUtils {
    /** Threads that write the analytics records and the log file. */
    public static final int DEFAULT_THREAD_POOL_SIZE = 2;
}
