/*
 * Sends ShareInfo articles and QR-code images to WeChat, QQ, Qzone and Weibo. Article shares first
 * fetch the image in a background task (AsyncTaskShareImageLoad for QQ targets,
 * AsyncTaskShareBitmapLoad for WeChat) and build the request inside its listener. QR shares take
 * an already saved path or bitmap. Every WeChat and QQ call goes through the two SDK handles read
 * from BaseApplication when the class loads, and every QQ call reports back through the single
 * shared QQShareListener. Weibo shares are handed to WBShareActivity as Intent extras.
 */
package com.mivivio.app.unit.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.compoment.AsyncTaskShareBitmapLoad;
import com.mivivio.app.unit.compoment.AsyncTaskShareImageLoad;
import com.mivivio.app.unit.wbapi.WBShareActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShareInfo;
import com.lzy.imagepicker.compresshelper.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareContentUtils {

    /**
     * Size passed to BitmapUtil when building WeChat thumbnails; shareQRCodeToWeChat uses its own
     * 120x120 instead.
     */
    private static final int THUMB_SIZE = 100;

    /**
     * Both handles are read once, at class initialisation. mWXAPI is dereferenced directly, while
     * each QQ call is skipped without notice when mTencent is null.
     */
    public static final IWXAPI mWXAPI = BaseApplication.getWXapi();
    private static final Tencent mTencent = BaseApplication.getTencentAPI();

    /**
     * qq分享返回的监听
     */
    public static IUiListener QQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // The listener is static and holds no Activity, so its toasts use the application
            // context from CommUtils.
            Toast.makeText(CommUtils.getContext(), R.string.share_utils_cancel, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(CommUtils.getContext(), R.string.share_utils_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(CommUtils.getContext(), R.string.share_utils_error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Lowest getWXAppSupportAPI() value for which the timeline scene is offered; older installs
     * get a toast instead of a share.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * The install check runs first, so the supported version is only queried from an installed
     * WeChat.
     */
    public static void ShareContentToTimeLine(Activity activity, ShareInfo shareinfo) {
        // 判断当前版本是否支持朋友圈
        if (!mWXAPI.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
        } else if (mWXAPI.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(activity, R.string.timeline_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            shareContentToWX(activity,shareinfo,SendMessageToWX.Req.WXSceneTimeline);
        }
    }

    /**
     * 分享到微信好友
     *
     * @param activity
     * @param shareinfo
     */
    public static void ShareContentToWX(final Activity activity, final ShareInfo shareinfo) {
        // Chat sessions need only the install check; the version gate applies to the timeline
        // alone.
        if (!mWXAPI.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
        } else {
            shareContentToWX(activity,shareinfo,SendMessageToWX.Req.WXSceneSession);
        }
    }

    /**
     * 分享内容到qq（图文）
     *
     * @param shareinfo
     */
    public static void shareContentToQQ(final Activity activity, final ShareInfo shareinfo) {

        // QQ takes the image as a local file path produced by the load task. The request is only
        // built inside loadImgSuccess, so nothing is sent until the image step reports a path.
        AsyncTaskShareImageLoad asyncTaskLoadImage = new AsyncTaskShareImageLoad(activity);
        asyncTaskLoadImage.execute(shareinfo.imgUrl);
        asyncTaskLoadImage.setLoadImageListener(new AsyncTaskShareImageLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(String localImageUrl) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareinfo.title);
                params.putString("summary", shareinfo.content);
                params.putString("imageLocalUrl", localImageUrl);
                params.putString("targetUrl", shareinfo.shareUrl);
                if (mTencent != null) {
                    mTencent.shareToQQ(activity, params, QQShareListener);
                }
            }
        });
    }

    /**
     * 分享内容到qq空间
     *
     * @param shareinfo
     */
    public static void shareContentToQZone(final Activity activity, final ShareInfo shareinfo) {
        AsyncTaskShareImageLoad asyncTaskLoadImage = new AsyncTaskShareImageLoad(activity);
        asyncTaskLoadImage.execute(shareinfo.imgUrl);
        asyncTaskLoadImage.setLoadImageListener(new AsyncTaskShareImageLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(String localImageUrl) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", shareinfo.title);
                params.putString("targetUrl", shareinfo.shareUrl);
                params.putString("summary", shareinfo.content);

                // Qzone takes images as a list, even for a single file.
                ArrayList<String> imgs = new ArrayList<String>();
                imgs.add(localImageUrl);
                params.putStringArrayList("imageUrl", imgs);
                if (mTencent != null) {
                    mTencent.shareToQzone(activity, params, QQShareListener);
                }
            }
        });
    }

    /**
     * 分享内容给微信（图文）
     *
     * @param shareinfo
     * @param scene     0:好友；1朋友圈
     */
    private static void shareContentToWX(final Activity activity, final ShareInfo shareinfo, final int scene) {
        // Shared by ShareContentToWX and ShareContentToTimeLine; scene picks chat or timeline. The
        // listener is attached before execute, so it is in place when the bitmap arrives.
        AsyncTaskShareBitmapLoad asyncTaskLoadImage = new AsyncTaskShareBitmapLoad(activity);
        asyncTaskLoadImage.setLoadImageListener(new AsyncTaskShareBitmapLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(Bitmap bitmap) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareinfo.shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareinfo.title;
                msg.description = shareinfo.content;

                // If no bitmap was loaded, the launcher icon is used instead, so both branches
                // fill thumbData and the webpage card still shows an image.
                if (bitmap == null) {
                    Bitmap myBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    Bitmap thumbBmp = BitmapUtil.resizeImage(myBitmap, THUMB_SIZE);
                    msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true, THUMB_SIZE);
                } else {
                    msg.thumbData = BitmapUtil.bmpToByteArray(bitmap, false, THUMB_SIZE);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
//                scene 0:好友；1朋友圈
                req.scene = scene;
                mWXAPI.sendReq(req);
            }
        });
        // The task receives imgUrl and hands the resulting Bitmap, or null, to the listener above.
        asyncTaskLoadImage.execute(shareinfo.imgUrl);
    }


    /**
     * 分享二维码图片至微信
     *
     * @param toTimeline false:好友；true:朋友圈
     */
    public static void sharePictureToWX(final Activity activity, boolean toTimeline, String path, Bitmap bitmap) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = null;
        try {
            // WeChat reads the image from the saved file at path; the bitmap argument is used only
            // for the thumbnail below.
            imgObj = new WXImageObject();
            imgObj.imagePath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
// 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
// 设置缩略图
        try {
            // Any exception while scaling the thumbnail aborts the share with an error toast,
            // before a request is built or sent.
            msg.setThumbImage(BitmapUtil.resizeImage(bitmap, THUMB_SIZE));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_utils_error, Toast.LENGTH_SHORT).show();
            return;
        }
// 构造一个Req
        msg.title = "from";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (!toTimeline) {// 发送给朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {// 发送到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
// 调用api接口发送数据到微信
        // Only a failed send is reported; a true result says nothing about whether the user
        // completed the share.
        if (!mWXAPI.sendReq(req)) {
            Toast.makeText(activity, R.string.share_utils_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tags each request with the type and the current time in milliseconds, for example "img" and
     * 1234 give "img1234"; a null type gives just "1234".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到微博
     *
     * @param activity
     * @param shareinfo
     */
    public static void shareContentToWeibo(Activity activity, ShareInfo shareinfo) {
        // putExtra with a ShareInfo only compiles because ShareInfo is Serializable or Parcelable.
        // Share type 1 here marks an article, against 3 for the QR image path in
        // shareQRCodeToSina.
        Intent i = new Intent(activity, WBShareActivity.class);
        i.putExtra("key_share_type", 1);
        i.putExtra("key_share_info", shareinfo);
        activity.startActivity(i);
        // overridePendingTransition must follow startActivity directly for the fade to apply to
        // this transition.
        activity.overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }

    /**
     * 分享二维码到微信
     *
     * @param bp
     * @param toChat true:好友；false:朋友圈
     */
    public static void shareQRCodeToWeChat(Bitmap bp, boolean toChat) {
        WXImageObject wxImageObject = new WXImageObject(bp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // The 120x120 thumbnail is scaled from bp before bp is recycled, because a recycled bitmap
        // can no longer be read.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bp, 120, 120, true);
        bp.recycle();

        msg.title = "qrCode";
        // Passing true makes bmpToByteArray recycle thumbBmp once its bytes are taken.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (toChat) {//发送给朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {//发送到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWXAPI.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect.
     * Recycling happens only after compress has read the pixels. Closing a ByteArrayOutputStream
     * does nothing, so the try only satisfies its checked signature.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享二维码图片至腾讯
     */
    public static void shareQRCodeToTencent(Activity activity, String path) {
// 分享本地图片给QQ好友
        Bundle params = new Bundle();
        // Only a local image path is sent, with no title, summary or target URL, unlike the
        // article shares above.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", path); //设置需要分享的本地图片URL
        if (mTencent != null) {
            mTencent.shareToQQ(activity, params, QQShareListener);
        }
    }


    /**
     * 分享二维码图片至腾讯空间
     */
    public static void shareQRCodeToTencentQZone(Activity activity, String path) {
// 分享本地图片至QQ空间
        Bundle bundle = new Bundle();
        // Unlike the article share to Qzone, this goes through publishToQzone, with the single
        // path wrapped in a list.
        bundle.putInt("req_type", 3);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls .add(path);
        bundle.putStringArrayList("imageUrl", imageUrls);
        if (mTencent != null) {
            mTencent.publishToQzone(activity, bundle, QQShareListener);
        }
    }

    /**
     * 分享二维码图片至新浪
     */
    public static void shareQRCodeToSina(Activity activity, String path) {
        Intent i = new Intent(activity, WBShareActivity.class);
        // Share type 3 tells WBShareActivity to read the image from the filePath extra rather than
        // from a ShareInfo.
        i.putExtra("key_share_type", 3);
        i.putExtra("filePath", path);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }
}
