/*
 * Two overloads that show a LENGTH_SHORT toast, one from text and one from a string resource id.
 */
package com.mivivio.mark.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时 Toast 提示，须在主线程调用。
 */
public class ToastUtil {

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
