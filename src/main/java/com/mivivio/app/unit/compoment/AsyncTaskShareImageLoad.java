/*
 * Works like the bitmap loader, but SDFileHelper.getImagePath returns a local file path, which
 * goes to the listener on the main thread.
 */
package com.mivivio.app.unit.compoment;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivivio.app.unit.utils.SDFileHelper;

/**
 * 把分享用的网络图片下载到本地文件，完成后把本地路径交给监听（失败时为 null）。
 * 监听可以在 execute 之后设置，结果在主线程回调时才读取它。
 */
public class AsyncTaskShareImageLoad extends AsyncTask<String, Integer, String> {

    private Activity mActivity;
    private LoadImageListener mLoadImageListener;

    public AsyncTaskShareImageLoad(Activity activity) {
        this.mActivity = activity;
    }

    public void setLoadImageListener(LoadImageListener listener) {
        this.mLoadImageListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read; extra URLs are ignored.
        return SDFileHelper.getImagePath(mActivity, params[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        // With no listener, the path is computed and then dropped.
        if (mLoadImageListener != null) {
            mLoadImageListener.loadImgSuccess(path);
        }
    }

    public interface LoadImageListener {
        void loadImgSuccess(String localImageUrl);
    }
}
