// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), which no reachable registry
// serves; written from this app's calls (the WeChat thumbnails in ShareContentUtils).
package com.lzy.imagepicker.compresshelper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩放和压缩。
 */
public class BitmapUtil {

    /**
     * 等比缩放，使较长的一边等于 size。
     */
    public static Bitmap resizeImage(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) size / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * 压缩成 JPEG，质量从 100 起每次降 10，直到不超过 maxSize KB（最低 10）。
     * needRecycle 为 true 时压缩后回收 bitmap。
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle, int maxSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
