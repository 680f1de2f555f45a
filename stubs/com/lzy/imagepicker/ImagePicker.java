// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), which no reachable registry
// serves; written from this app's calls: it only holds the app's image loader.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 图片选择器的单例，这里只保存应用设置的图片加载器。
 */
public class ImagePicker {

    private static ImagePicker mInstance;

    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
