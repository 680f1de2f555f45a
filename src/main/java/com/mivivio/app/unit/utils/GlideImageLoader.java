/*
 * A Glide-based ImageLoader that ImagePicker and the app's lists use to load URLs or local paths
 * into an ImageView.
 */
package com.mivivio.app.unit.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommUtils;

/**
 * 图片选择器和各列表共用的图片加载器，用 Glide 加载网络地址或本地路径。
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // width and height are ignored. The logo shows while loading and on error, and both the
        // source and the transformed images go to the disk cache.
        Glide.with(activity)
                .load(path)
                .placeholder(R.mipmap.logo)
                .error(R.mipmap.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // No activity is passed here, so the app context from CommUtils is used; Glide's
        // clearMemory has to be called on the main thread.
        Glide.get(CommUtils.getContext()).clearMemory();
    }
}
