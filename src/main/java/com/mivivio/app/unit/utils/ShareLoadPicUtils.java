/*
 * Renders a View into a bitmap, saves it as a JPEG, and then either shares the file to one
 * platform or leaves it in the save directory and tells the media scanner. Flow: shareQrPic checks
 * the network, then an AsyncTask shows the progress dialog, allocates a bitmap sized to the view's
 * measured size, draws the view on the main thread, and passes saving to AsyncTaskUtils.
 * saveBitmap returns to the UI thread to close the dialog. From there it either calls
 * shareQrPicPlatform, which delegates to ShareContentUtils, or shows a saved toast and scans the
 * file. mTaskDialog is the one piece of shared state, opened in onPreExecute and closed on each
 * exit path.
 */
package com.mivivio.app.unit.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.common.utils.ToastUtil;

import java.io.File;

public class ShareLoadPicUtils {

    /**
     * Used for the dialog, resources, runOnUiThread, the scan broadcast and every share call, so
     * it must stay alive until the save finishes.
     */
    private Activity mActivity;

    /**
     * The same value flows from shareQrPic through saveBitmap to shareQrPicPlatform. A null value
     * means the image is saved to Const.fileSaveDirectory instead of being shared.
     */
    public enum ShareType {
        FRIEND, WEIX, SINA, QQ, QZONE, COPY, PREVIEW, QR,FACEBOOK,TWITTER,MESSENGER
    }

    /**
     * Created anew for each run and set back to null when it is dismissed while showing.
     */
    private ProgressDialog mTaskDialog;

    private void showLoadPicBitmapDialog() {
        mTaskDialog = new ProgressDialog(mActivity);
        // The back key can cancel the dialog, but touching outside it cannot; cancelling does not
        // stop the background work.
        mTaskDialog.setCancelable(true);
        mTaskDialog.setCanceledOnTouchOutside(false);
        mTaskDialog.setMessage(mActivity.getResources().getString(com.mivivio.app.unit.R.string.loading));
        mTaskDialog.show();
    }

    private void dismissLoadPicBitmapDialog() {
        // The null and isShowing checks make repeated calls do nothing once the dialog is gone.
        if (mTaskDialog != null && mTaskDialog.isShowing()) {
            mTaskDialog.dismiss();
            mTaskDialog = null;
        }
    }

    public ShareLoadPicUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 分享二维码图片
     *
     * @param shareType
     */
    public void shareQrPic(final ShareType shareType, final View view) {
        // Without a connection the method stops with a toast before any dialog or bitmap is
        // created.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(com.mivivio.app.unit.R.string.not_intent_net));
            return;
        }
        getDataInfoSharePic(shareType, view);

    }

    private void getDataInfoSharePic(final ShareType shareType, final View view) {

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                //开始生成图片前先显示dialog
                showLoadPicBitmapDialog();
            }

            @Override
            protected Object doInBackground(Object... params) {
                Bitmap picBitmap = null;
                if (view != null) {
                    // A view that is null or not yet measured leaves picBitmap null, which
                    // onPostExecute treats as nothing to share.
                    int bitmapWidth = CommUtils.getMeasureWidth(view);
                    int bitmapHeight = CommUtils.getMeasureHeight(view);
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        // RGB_565 uses 2 bytes per pixel, so a 1080x1920 view needs 4,147,200
                        // bytes, half of what ARGB_8888 would need.
                        picBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
                    }
                }
                return picBitmap;
            }

            @Override
            protected void onPostExecute(final Object o) {
                // 没有可用的图片时关闭dialog
                if (o == null) {
                    dismissLoadPicBitmapDialog();
                    return;
                }
                //把view绘制到图片之后首先保存图片，然后再进行分享的操作。
                Canvas canvas = new Canvas((Bitmap) o);
                // Drawing happens here, on the main thread, and the slower file write is handed to
                // AsyncTaskUtils. A non-null result implies view was non-null, so draw cannot hit
                // a null view.
                view.draw(canvas);
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap((Bitmap) o, shareType);
                    }
                });
            }
        }.execute(0);
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap, ShareType shareType) {
        String path = null;
        // Without external storage nothing is written, and the user sees save_fail instead.
        if (CommUtils.hasSDCard()) {
            String fileDirectory = Const.fileDirectory;
            if (shareType == null) {
                //当前方式为直接保存当预览界面
                fileDirectory = Const.fileSaveDirectory;
            }
            File f = new File(fileDirectory);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The file name is the current time in milliseconds, for example fileDirectory +
            // "1234.jpg".
            File file = FileUtils.saveBitmapToFile(bitmap, fileDirectory + System.currentTimeMillis() + ".jpg");
            path = file.getAbsolutePath();
            final String finalPath = path;
            // The dialog, toasts and share calls touch UI objects, so they are posted back to the
            // main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadPicBitmapDialog();
                    if (shareType == null) {
                        ToastUtil.makeText(mActivity, mActivity.getResources().getString(com.mivivio.app.unit.R.string.saved_path, finalPath));
                        fileScan(finalPath);
                    } else {
                        //开始分享
                        shareQrPicPlatform(shareType, bitmap, finalPath);
                    }

                }
            });

        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadPicBitmapDialog();
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(com.mivivio.app.unit.R.string.save_fail));
                }
            });
        }
    }

    private void fileScan(String fileName) {
        Uri uri = Uri.parse("file://" + fileName);
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 分享二维码图片
     *
     * @param shareType
     * @param filePath
     */
    private void shareQrPicPlatform(ShareType shareType, Bitmap bitmap, String filePath) {
        switch (shareType) {
            // FRIEND passes true, which sharePictureToWX sends to the timeline; WEIX passes false
            // and goes out to a chat.
            case FRIEND:
                ShareContentUtils.sharePictureToWX(mActivity, true, filePath, bitmap);
                break;
            case WEIX:
                ShareContentUtils.sharePictureToWX(mActivity,false, filePath, bitmap);
                break;
            // Sina, QQ and Qzone take only the saved file path; the two WeChat cases also pass the
            // bitmap for the thumbnail.
            case SINA:
                ShareContentUtils.shareQRCodeToSina(mActivity, filePath);
                break;
            case QQ:
                ShareContentUtils.shareQRCodeToTencent(mActivity, filePath);
                break;
            case QZONE:
                ShareContentUtils.shareQRCodeToTencentQZone(mActivity, filePath);
                break;
            case COPY:

                break;
            case QR:

                break;
        }
    }
}
