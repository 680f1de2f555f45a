// Stand-in for the QQ open SDK (com.tencent.tauth), which no reachable registry serves; written
// from this app's calls (ShareContentUtils): the share is handed to the QQ app with a send intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * QQ 分享入口。QQ 已安装时用 ACTION_SEND 把分享内容交给 QQ 并回调 onComplete，
 * 否则回调 onError。
 */
public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * 分享给 QQ 好友：图文（title、summary、targetUrl、imageLocalUrl）或纯图片（imageLocalUrl）。
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, buildText(params), params.getString("imageLocalUrl"), listener);
    }

    /**
     * 分享到 QQ 空间：图文（title、summary、targetUrl、imageUrl 列表）。
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, buildText(params), firstImage(params), listener);
    }

    /**
     * 发表到 QQ 空间：图片（imageUrl 列表）。
     */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, buildText(params), firstImage(params), listener);
    }

    private void send(Activity activity, String text, String imagePath, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ not installed", null));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // targetSdk 24 起系统不许把 file:// 地址交给别的应用
            listener.onError(new UiError(-2, e.getMessage(), null));
            return;
        }
        // onComplete fires with a null response as soon as QQ's activity is started; in the QQ
        // open SDK the listener hears the outcome only after QQ returns and the result is passed
        // on through Tencent.onActivityResultData.
        listener.onComplete(null);
    }

    // 标题、摘要和链接各占一行，空的略去
    private static String buildText(Bundle params) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(value);
            }
        }
        return text.toString();
    }

    private static String firstImage(Bundle params) {
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
