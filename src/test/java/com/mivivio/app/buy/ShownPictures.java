package com.mivivio.app.buy;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/** Puts an image loader in the app's place that records the picture path each view was handed. */
final class ShownPictures {
    private ShownPictures() {
    }

    static Map<View, String> record() {
        Map<View, String> shown = new HashMap<>();
        ImagePicker.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                shown.put(imageView, path);
            }

            @Override
            public void clearMemoryCache() {
            }
        });
        return shown;
    }
}
