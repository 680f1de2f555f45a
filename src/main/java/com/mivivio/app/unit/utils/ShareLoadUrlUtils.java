/*
 * Fetches a shareable link or image in the background and hands it to the chosen sharing target.
 * Each public entry point (shareLink, shareStoreLink, shareStoreQRCode) first checks for a network
 * connection. It then runs an AsyncTask that shows the progress dialog in onPreExecute and loads a
 * goods share URL, the shop details or a bitmap from a file off the main thread. In onPostExecute
 * it dismisses the dialog, then either switches on ShareType to reach a target or shows a failure
 * toast. All flows share mActivity and the single mLoadShareUrlDialog field.
 */
package com.mivivio.app.unit.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.compoment.QRCodeShareHelper;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.ShopManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareLoadUrlUtils {
    /**
     * The targets a caller can pick. FACEBOOK, TWITTER and MESSENGER match no case in any switch
     * here, so they reach default and do nothing.
     */
    public enum ShareType {
        FRIEND, WEIX, SINA, QQ, QZONE, COPY, PREVIEW, QR, FACEBOOK, TWITTER, MESSENGER
    }


    /**
     * Progress dialog shown while a task runs. Each showShareUrlDialog call replaces this
     * reference, so dismissShareUrlDialog only closes the most recent dialog.
     */
    ProgressDialog mLoadShareUrlDialog;
    private Activity mActivity;


    public ShareLoadUrlUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * With no network only a toast appears and nothing is fetched. Otherwise the URL fetch and the
     * dispatch run asynchronously, so this returns before any sharing happens.
     */
    public void shareLink(final ShareType shareType, final ShareInfo shareInfo) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getDataInfoShareUrl(shareType, shareInfo);
        }

    }

    private void getDataInfoShareUrl(final ShareType shareType, final ShareInfo shareInfo) {
        // Raw AsyncTask: doInBackground ignores the 0 passed to execute, and onPreExecute and
        // onPostExecute run on the main thread around it.
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                showShareUrlDialog();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                /**
                 * 获取分享链接
                 */
                String shareUrl = GoodsManager.getShareUrl(shareInfo.shopId, shareInfo.goodsId);
                if (shareUrl == null) {
                    return null;
                }
                // Writes into the caller's own ShareInfo, so the object passed to shareLink
                // carries the fetched URL afterwards.
                shareInfo.shareUrl = shareUrl;
                return shareInfo;
            }

            @Override
            protected void onPostExecute(Object o) {
                dismissShareUrlDialog();
                // doInBackground returns null when getShareUrl gave no URL, so the failure toast
                // shows instead of sharing.
                if (o != null && o instanceof ShareInfo) {
                    shareLinkPlatform(shareType, (ShareInfo) o);
                } else {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_url_fail));
                }

            }
        }.execute(0);


    }


    private void showShareUrlDialog() {
        // The back key can cancel the dialog but an outside touch cannot. Cancelling only closes
        // the dialog: the task keeps running and onPostExecute still dispatches the share.
        mLoadShareUrlDialog = new ProgressDialog(mActivity);
        mLoadShareUrlDialog.setCancelable(true);
        mLoadShareUrlDialog.setCanceledOnTouchOutside(false);
        mLoadShareUrlDialog.setMessage(mActivity.getString(R.string.share_utils_upload_success));
        mLoadShareUrlDialog.show();
    }

    private void dismissShareUrlDialog() {
        // Skips dismiss when no dialog was ever created or when the user already closed it with
        // the back key.
        if (mLoadShareUrlDialog != null && mLoadShareUrlDialog.isShowing()) {
            mLoadShareUrlDialog.dismiss();
        }
    }


    /**
     * Public, so a caller whose ShareInfo already has shareUrl set can dispatch without the fetch.
     * COPY and PREVIEW use only shareUrl, while QR hands the whole ShareInfo to QRCodeShareHelper.
     */
    public void shareLinkPlatform(ShareType shareType, ShareInfo shareInfo) {
        switch (shareType) {
            case WEIX:
                ShareContentUtils.ShareContentToWX(mActivity, shareInfo);
                break;
            case FRIEND:
                //分享到朋友圈
                ShareContentUtils.ShareContentToTimeLine(mActivity, shareInfo);

                break;
            case SINA:
                ShareContentUtils.shareContentToWeibo(mActivity, shareInfo);
                break;
            case QQ:
                ShareContentUtils.shareContentToQQ(mActivity, shareInfo);
                break;
            case QZONE:
                ShareContentUtils.shareContentToQZone(mActivity, shareInfo);
                break;
            case COPY:
                copyLink(shareInfo.shareUrl);
                break;
            case PREVIEW:
                goToPreView(shareInfo.shareUrl);
                break;
            case QR:
                goToShareQr(shareInfo);
                break;
            default:
                break;
        }

    }
    private void goToShareQr(ShareInfo shareInfo) {
        new QRCodeShareHelper(mActivity, shareInfo).loadingGoodsInfo();
    }


    private void goToPreView(String shareurl) {

        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // The URL and a localized title go to WebViewActivity under the keys dataUrl and
        // dataTitle.
        intent.putExtra("dataUrl", shareurl);
        intent.putExtra("dataTitle", mActivity.getResources().getString(R.string.goods_preview));
        mActivity.startActivity(intent);
    }

    /**
     * 链接复制到剪贴板
     */
    private void copyLink(String shareUrl) {
        // Uses the application context. If the clipboard service is unavailable, nothing is copied
        // and no toast appears.
        ClipboardManager mClipManager = (ClipboardManager) mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipManager != null) {
            ClipData clipData = mClipManager.getPrimaryClip();
            // The new plain-text clip, labelled text, replaces whatever was on the clipboard.
            ClipData data = ClipData.newPlainText("text", shareUrl);
            mClipManager.setPrimaryClip(data);
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_link_copy));
        }
    }

    /************************************
     * 分享商铺链接
     ************************************/
    public void shareStoreLink(final ShareType shareType) {
        // Same flow as shareLink, except the background step loads the shop details through
        // ShopManager.shopDetail instead of a goods URL.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    showShareUrlDialog();
                }

                @Override
                protected Object doInBackground(Object[] objects) {
                    return ShopManager.shopDetail();
                }

                @Override
                protected void onPostExecute(Object o) {
                    dismissShareUrlDialog();
                    // Fails unless the result is a ShopInfo with a non-null shopurl, so a shop
                    // without a link shows the failure toast.
                    if (o instanceof ShopInfo && o != null && ((ShopInfo) o).shopurl != null) {
                        shareStoreLinkPlatform(shareType, (ShopInfo) o);
                    } else {
                        ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.store_share_load_link_failed));
                    }
                }
            }.execute(0);
        }
    }

    /**
     * Copies shop fields onto a fresh ShareInfo: name to title, info to content, shoppic to imgUrl
     * and shopurl to shareUrl. Only the five social targets are handled, so COPY, PREVIEW, QR and
     * the rest do nothing.
     */
    private void shareStoreLinkPlatform(ShareType shareType, ShopInfo shopInfo) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = shopInfo.name;
        shareInfo.content = shopInfo.info;
        shareInfo.imgUrl = shopInfo.shoppic;
        shareInfo.shareUrl = shopInfo.shopurl;
        switch (shareType) {
            case WEIX:
                ShareContentUtils.ShareContentToWX(mActivity, shareInfo);
                break;
            case FRIEND:
                //分享到朋友圈
                ShareContentUtils.ShareContentToTimeLine(mActivity, shareInfo);

                break;
            case SINA:
                ShareContentUtils.shareContentToWeibo(mActivity, shareInfo);
                break;
            case QQ:
                ShareContentUtils.shareContentToQQ(mActivity, shareInfo);
                break;
            case QZONE:
                ShareContentUtils.shareContentToQZone(mActivity, shareInfo);
                break;
            default:
                break;
        }
    }


    /************************************
     * 分享商铺二维码
     ************************************/

    public void shareStoreQRCode(final ShareType shareType, final String filePath) {
        // filePath must name an image file already on disk. It is read here to decode a bitmap and
        // also passed unchanged to the targets that read the file themselves.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    showShareUrlDialog();
                }

                @Override
                protected Object doInBackground(Object[] objects) {
                    InputStream inputStream = null;
                    Bitmap bitmap = null;
                    try {
                        inputStream = new FileInputStream(filePath);
                        // decodeStream returns null for data it cannot decode. A missing file is
                        // caught and also leaves bitmap null.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed before the bitmap, or null, is returned, and a
                        // failure on close is ignored.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                        return bitmap;
                    }
                }

                @Override
                protected void onPostExecute(Object o) {
                    dismissShareUrlDialog();
                    // A null bitmap means the file is missing or undecodable, so no target can
                    // share it. Only the WeChat targets use the bitmap, while Sina, QQ and QZone
                    // read filePath themselves.
                    if (o == null) {
                        ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_error));
                    } else {
                        shareStoreLinkPlatform(shareType, (Bitmap) o, filePath);
                    }
                }
            }.execute(0);
        }
    }

    /**
     * Image variant of the shop dispatcher. The boolean passed to shareQRCodeToWeChat is true for
     * WEIX and false for FRIEND, which picks between the two WeChat targets.
     */
    public void shareStoreLinkPlatform(ShareType shareType, Bitmap bitmap, String filePath) {
        switch (shareType) {
            case WEIX:
                ShareContentUtils.shareQRCodeToWeChat(bitmap, true);
                break;
            case FRIEND:
                //分享到朋友圈
                ShareContentUtils.shareQRCodeToWeChat(bitmap, false);

                break;
            case SINA:
                ShareContentUtils.shareQRCodeToSina(mActivity, filePath);
                break;
            case QQ:
                ShareContentUtils.shareQRCodeToTencent(mActivity, filePath);
                break;
            case QZONE:
                ShareContentUtils.shareQRCodeToTencentQZone(mActivity, filePath);
                break;
            default:
                break;
        }
    }
}
