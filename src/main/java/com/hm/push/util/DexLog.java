package com.hm.push.util;

import android.util.Log;

/**
 * 日志输出
 */
public class DexLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorWithException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
