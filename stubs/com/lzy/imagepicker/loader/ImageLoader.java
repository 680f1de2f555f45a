// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), which no reachable registry
// serves; written from this app's calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载接口，由应用用自己的图片库实现。
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
