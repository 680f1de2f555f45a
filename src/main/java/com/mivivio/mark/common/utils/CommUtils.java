/*
 * Static helpers, several of which share one application Context set by init. The preference,
 * connectivity and package helpers read that context, so calling them before init fails on a null
 * context. Other helpers stand on their own: a shared last-click time for click throttling,
 * UNSPECIFIED measuring of views, keyboard hiding, a regex check for Chinese characters, MD5 hex
 * and timestamp formatting.
 */
package com.mivivio.mark.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具：应用 Context、偏好设置、网络与存储状态、防重复点击、视图测量、md5 和日期格式化。
 * 使用前需由 Application 调用 init(Context)。
 */
public class CommUtils {
    /**
     * 所有偏好设置都存在这一个文件里
     */
    private static final String PREFERENCE_NAME = "mivivio_preference";

    private static Context mContext;
    // 上一次点击的时间(ms)
    private static long lastClickTime = 0;

    /**
     * 保存应用 Context，由 BaseApplication.onCreate 调用
     */
    public static void init(Context context) {
        // Keeps the application context rather than the caller, so this static field holds no
        // activity.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which makes this report
        // false.
        return info != null && info.isConnected();
    }

    /**
     * 外部存储是否已挂载
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(String key, String value) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getPreference(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * 防重复点击：距上一次点击不少于 ms 毫秒时返回 true。每次调用都记为一次点击。
     *
     * @param ms 最短间隔(毫秒)
     */
    public static boolean isCheckClickTime(long ms) {
        long now = System.currentTimeMillis();
        // The time is shared by all callers. With a last click at 1000 ms, now 1300 and ms 500,
        // the gap of 300 is under 500, so the result is false. lastClickTime still becomes 1300,
        // so a rapid tapper keeps being refused. The first call compares against 0 and passes.
        boolean result = now - lastClickTime >= ms;
        lastClickTime = now;
        return result;
    }

    /**
     * 测量视图宽度（未布局的视图也可用）
     */
    public static int getMeasureWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    /**
     * 测量视图高度（未布局的视图也可用）
     */
    public static int getMeasureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        // UNSPECIFIED with size 0 lets the view report its desired size without any parent
        // constraint.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 字符串中是否含有中文字符
     */
    public static boolean hasChinese(String str) {
        // find returns true at the first character in the range; the pattern is compiled again on
        // every call.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 应用的通知是否已开启
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * md5 摘要，小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, printed as ff; two digits per
                // byte give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 格式化时间
     *
     * @param date_added 秒级 unix 时间戳文本
     * @param pattern    SimpleDateFormat 格式
     * @return 格式化后的时间
     */
    public static String formatDate(String date_added, String pattern) {
        // Seconds become milliseconds, so "1500000000" turns into 1500000000000. Non-numeric text
        // throws NumberFormatException, and the result uses the default time zone and locale.
        long time = Long.parseLong(date_added) * 1000;
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
