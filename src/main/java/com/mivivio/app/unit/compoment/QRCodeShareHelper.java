/*
 * Builds and shows a QR share poster for one ShareInfo. loadingGoodsInfo shows a progress dialog,
 * then on a background thread encodes the share URL as a QR bitmap and loads the goods image. Back
 * on the main thread, the progress dialog closes and either a failure toast or the poster dialog
 * appears. In the poster dialog, each platform button maps to a ShareLoadPicUtils.ShareType and
 * passes the poster view to shareQrPic. Save passes a null type, and cancel just closes the
 * dialog.
 */
package com.mivivio.app.unit.compoment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.utils.SDFileHelper;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品二维码分享：把分享链接生成二维码，和商品图、标题一起显示在弹窗里；
 * 弹窗里的按钮通过 ShareLoadPicUtils 把这张图保存到相册或分享出去。
 */
public class QRCodeShareHelper {

    /**
     * Width and height in pixels asked of the encoder. The bitmap takes the matrix's actual size,
     * read after encoding.
     */
    private static final int QR_CODE_SIZE = 400;

    private Activity mActivity;
    private ShareInfo mShareInfo;
    /**
     * Created anew by each loadingGoodsInfo call and dismissed in onPostExecute.
     */
    private ProgressDialog mLoadDialog;

    public QRCodeShareHelper(Activity activity, ShareInfo shareInfo) {
        this.mActivity = activity;
        this.mShareInfo = shareInfo;
    }

    /**
     * Each call starts a new task and shows a new progress dialog.
     */
    public void loadingGoodsInfo() {
        new AsyncTask<Object, Object, Bitmap[]>() {
            @Override
            protected void onPreExecute() {
                mLoadDialog = new ProgressDialog(mActivity);
                mLoadDialog.setCanceledOnTouchOutside(false);
                mLoadDialog.setMessage(mActivity.getString(R.string.loading));
                mLoadDialog.show();
            }

            @Override
            protected Bitmap[] doInBackground(Object... params) {
                // [0] 二维码，[1] 商品图（没有或加载失败时为 null）
                return new Bitmap[]{createQRCode(mShareInfo.shareUrl),
                        SDFileHelper.getImageBitmap(mActivity, mShareInfo.imgUrl)};
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                // The isShowing check avoids dismissing a dialog that is already closed, for
                // example after the back key cancelled it.
                if (mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                }
                // Only the QR code is required. A missing goods image still shows the poster, just
                // without that picture.
                if (bitmaps[0] == null) {
                    ToastUtil.makeText(mActivity, mActivity.getString(R.string.qrcode_share_failed));
                } else {
                    showShareDialog(bitmaps[0], bitmaps[1]);
                }
            }
        }.execute();
    }

    private void showShareDialog(Bitmap qrCode, Bitmap goodsBitmap) {
        final CommonDialog dialog = new CommonDialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.showDialog(R.layout.dialog_qrcode_share);

        // The whole poster layout is what gets saved or shared, not just the QR image, so the
        // title and goods picture are part of it.
        final View poster = dialog.findViewById(R.id.ll_qrcode_poster);
        ((ImageView) dialog.findViewById(R.id.iv_qrcode)).setImageBitmap(qrCode);
        ((TextView) dialog.findViewById(R.id.tv_qrcode_title)).setText(mShareInfo.title);
        // The goods image view is made visible only when a picture loaded; otherwise its
        // visibility stays as the layout sets it.
        if (goodsBitmap != null) {
            ImageView iv_goods = dialog.findViewById(R.id.iv_qrcode_goods);
            iv_goods.setImageBitmap(goodsBitmap);
            iv_goods.setVisibility(View.VISIBLE);
        }

        // One ShareLoadPicUtils per dialog, shared by every button.
        final ShareLoadPicUtils shareLoadPicUtils = new ShareLoadPicUtils(mActivity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_qrcode_cancel) {
                    dialog.dismiss();
                    return;
                }
                // 分享类型为 null 时 ShareLoadPicUtils 只把图保存到相册目录
                ShareLoadPicUtils.ShareType type = null;
                if (id == R.id.tv_qrcode_weixin) {
                    type = ShareLoadPicUtils.ShareType.WEIX;
                } else if (id == R.id.tv_qrcode_friend) {
                    type = ShareLoadPicUtils.ShareType.FRIEND;
                } else if (id == R.id.tv_qrcode_qq) {
                    type = ShareLoadPicUtils.ShareType.QQ;
                } else if (id == R.id.tv_qrcode_zone) {
                    type = ShareLoadPicUtils.ShareType.QZONE;
                } else if (id == R.id.tv_qrcode_sina) {
                    type = ShareLoadPicUtils.ShareType.SINA;
                }
                shareLoadPicUtils.shareQrPic(type, poster);
            }
        };
        // Every button gets the same listener, which branches on the view id. tv_qrcode_save
        // matches none of the platform ids, so it keeps the null type.
        int[] buttons = {R.id.tv_qrcode_weixin, R.id.tv_qrcode_friend, R.id.tv_qrcode_qq, R.id.tv_qrcode_zone,
                R.id.tv_qrcode_sina, R.id.tv_qrcode_save, R.id.tv_qrcode_cancel};
        for (int id : buttons) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * 黑白二维码图片；内容为空或无法编码时返回 null。
     */
    private static Bitmap createQRCode(String content) {
        // Null or empty content returns null before encoding, and onPostExecute turns that into
        // the failure toast.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone around the code instead of the encoder's default margin.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // A WriterException ends with null, which shows the same failure toast as empty
            // content.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major ARGB buffer where pixel (x, y) sits at y * width + x. For example, x = 3, y =
        // 2 in a 400-wide image is index 803.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
