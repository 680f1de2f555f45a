/*
 * AsyncTask that loads one image URL, the first execute argument, into a Bitmap on a background
 * thread through SDFileHelper.getImageBitmap. The result goes to the listener on the main thread.
 */
package com.mivivio.app.unit.compoment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mivivio.app.unit.utils.SDFileHelper;

/**
 * 把分享用的网络图片加载成 Bitmap 交给监听（失败时为 null）。
 */
public class AsyncTaskShareBitmapLoad extends AsyncTask<String, Integer, Bitmap> {

    private Activity mActivity;
    private LoadImageListener mLoadImageListener;

    public AsyncTaskShareBitmapLoad(Activity activity) {
        this.mActivity = activity;
    }

    public void setLoadImageListener(LoadImageListener listener) {
        this.mLoadImageListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only params[0] is read, so execute needs at least one argument.
        return SDFileHelper.getImageBitmap(mActivity, params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The listener is read only when the result is delivered, so it may be set after execute.
        // It is called even when the bitmap is null.
        if (mLoadImageListener != null) {
            mLoadImageListener.loadImgSuccess(bitmap);
        }
    }

    public interface LoadImageListener {
        void loadImgSuccess(Bitmap bitmap);
    }
}
