/*
 * Lazily created singleton around one OkHttpClient, so every request shares its connection pool.
 * _postAsString builds a form POST, runs it synchronously and returns the body text.
 */
package com.mivivio.mark.common.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 封装，所有请求共用一个 OkHttpClient。
 */
public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * 同步提交表单，返回响应体文本。连接失败或状态码不是 2xx 时抛出 IOException。
     *
     * @param url  请求地址
     * @param form 表单参数
     * @return 响应体
     */
    public String _postAsString(String url, Map<String, String> form) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // execute blocks this thread until the response arrives, so call this from a background
        // thread such as one from AsyncTaskUtils.
        Response response = mOkHttpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code() + " for " + url);
            }
            return response.body().string();
        } finally {
            // Closing in finally releases the connection on both the error path and the success
            // path.
            response.close();
        }
    }
}
