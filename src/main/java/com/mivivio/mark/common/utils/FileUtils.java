/*
 * Static file helpers over java.io and Android assets. Asset read errors give an empty string,
 * write and copy errors are printed and swallowed, and unreadable directories are skipped, so
 * these failures reach the caller as results rather than as exceptions.
 */
package com.mivivio.mark.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：读取 assets 文本、保存图片、列出/删除/复制文件。
 */
public class FileUtils {

    /**
     * 读取 assets 中的文本文件(UTF-8)
     *
     * @param context  上下文
     * @param fileName assets 下的相对路径，如 "city/province.json"
     * @return 文件内容，文件不存在或读取失败时为 ""
     */
    public static String getJsonStrFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read returns -1, then decodes the whole buffer as UTF-8
            // at once, so multi-byte characters split across chunks stay intact.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset throws FileNotFoundException, which is an IOException, so it also
            // yields the empty string.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把图片以 JPEG 格式保存到指定路径
     *
     * @param bitmap   图片
     * @param filePath 完整文件路径
     * @return 保存的文件
     */
    public static File saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; an existing file at the path is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned whether or not the write succeeded, so callers that need to know must check the
        // file themselves.
        return file;
    }

    /**
     * 列出目录中指定扩展名的文件
     *
     * @param path        目录
     * @param extension   扩展名，不带 "."，如 "jpg"
     * @param isIterative 是否进入子目录
     * @return 文件的完整路径，目录不存在时为空列表
     */
    public static List<String> GetFiles(String path, String extension, boolean isIterative) {
        List<String> result = new ArrayList<String>();
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is missing, is not a directory or cannot be read.
        if (files == null) {
            return result;
        }
        for (File f : files) {
            if (f.isFile()) {
                // A case-sensitive suffix test: with "jpg", a.jpg matches but a.JPG does not.
                if (f.getName().endsWith("." + extension)) {
                    result.add(f.getPath());
                }
            } else if (isIterative && f.isDirectory()) {
                // Nested matches are appended where the directory falls, in the order listFiles
                // returns, which is not sorted.
                result.addAll(GetFiles(f.getPath(), extension, true));
            }
        }
        return result;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // Gives false both when the file is absent and when deletion fails.
        return file.exists() && file.delete();
    }

    /**
     * 用文件通道复制文件，目标文件已存在时覆盖
     *
     * @param source 源文件
     * @param target 目标文件
     */
    public static void fileChannelCopy(File source, File target) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(source);
            // Opening the output stream truncates an existing target before the copy.
            fo = new FileOutputStream(target);
            FileChannel in = fi.getChannel();
            FileChannel out = fo.getChannel();
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            // Errors are only printed, so the caller cannot tell a failed copy from a good one.
            e.printStackTrace();
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
