/*
 * Lazily built singleton holding the absolute paths of the app's files and cache directories.
 */
package com.mivivio.mark.common.file;

import android.content.Context;

import com.mivivio.mark.common.utils.CommUtils;

/**
 * 应用私有目录：fileDir 为 files 目录，cacheDir 为 cache 目录（绝对路径）。
 */
public class GlobalFileAccessor {
    private static GlobalFileAccessor instance;

    public String fileDir;
    public String cacheDir;

    private GlobalFileAccessor() {
        // Needs CommUtils.init to have run, otherwise the context is null here; the paths are read
        // once and kept for the life of the process.
        Context context = CommUtils.getContext();
        fileDir = context.getFilesDir().getAbsolutePath();
        cacheDir = context.getCacheDir().getAbsolutePath();
    }

    public static synchronized GlobalFileAccessor getInstance() {
        if (instance == null) {
            instance = new GlobalFileAccessor();
        }
        return instance;
    }
}
