/*
 * Fetches a remote image through Glide, center-cropped to a fixed square. It either returns the
 * image as a Bitmap or writes it under Const.fileDirectory and returns the file's absolute path.
 * Both methods create that directory first. Both return null for an empty URL or when any load or
 * save step throws.
 */
package com.mivivio.app.unit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;

import java.io.File;

public class SDFileHelper {

    public static String getImagePath(Context context, String shareImageUrl){
        String path = null;

        File f = new File(Const.fileDirectory);
        if (!f.exists()){
            f.mkdirs();
        }
        try {
            if (!TextUtils.isEmpty(shareImageUrl)){
                // get() blocks the calling thread until the 200x200 crop is ready. Any failure,
                // including a failed download, lands in the catch and leaves path null.
                Bitmap myBitmap = Glide.with(context)
                        .load(shareImageUrl)
                        .asBitmap()
                        .centerCrop()
                        .into(200,200)
                        .get();
                // The file is named by the current time in milliseconds, for example
                // Const.fileDirectory + "1234.jpg", so each call writes a new file.
                File file = FileUtils.saveBitmapToFile(myBitmap,Const.fileDirectory + System.currentTimeMillis() +".jpg");
                path = file.getAbsolutePath();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    public static Bitmap getImageBitmap(Context context, String shareImageUrl){
        Bitmap myBitmap = null;

        File f = new File(Const.fileDirectory);
        if (!f.exists()){
            f.mkdirs();
        }
        try {
            if (!TextUtils.isEmpty(shareImageUrl)){
                // This is the same blocking load as getImagePath, but at 180x180 and kept in
                // memory only.
                myBitmap = Glide.with(context)
                        .load(shareImageUrl)
                        .asBitmap()
                        .centerCrop()
                        .into(180,180)
                        .get();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return myBitmap;
    }
}
