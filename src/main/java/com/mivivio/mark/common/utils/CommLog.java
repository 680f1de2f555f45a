/*
 * Thin wrapper over android.util.Log that fixes the tag, so every message filters under one tag.
 */
package com.mivivio.mark.common.utils;

import android.util.Log;

/**
 * 日志输出，统一 TAG。
 */
public class CommLog {
    private static final String TAG = "mivivio";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
