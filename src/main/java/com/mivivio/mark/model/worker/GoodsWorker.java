/*
 * Uploads a product's local images to OSS before it is saved, and turns stored OSS references back
 * into viewable URLs. processImage walks the main image list and then the detail entries of type
 * "img". It uploads each existing non-OSS file through OssWorker and writes the returned URL back
 * into the same GoodsInfo. processOssImage maps each OSS reference to a presigned public URL with
 * getObjectUrl. Both change the passed GoodsInfo in place.
 */
package com.mivivio.mark.model.worker;

import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.UserInfo;

import java.util.ArrayList;

/**
 *  商品类 worker
 */

public class GoodsWorker {

    /**
     * Returns false at the first failed upload, leaving earlier items already holding URLs and
     * later ones still local paths; returns true when every upload succeeds or none is needed.
     */
    public static boolean processImage(UserInfo userInfo, GoodsInfo info) {
        boolean result = false;
        // 商品主页面图片上传
        ArrayList<FileInfo> fileInfos = info.getImageList();
        if (fileInfos != null && !fileInfos.isEmpty()) {
            for (FileInfo fileInfo : fileInfos) {
                // Files already on OSS or missing locally are skipped and left as they are.
                if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                    String fileUrl = OssWorker.uploadFile(userInfo, Const.OSS_BUCKET_NAME_DEFAULT, fileInfo);
                    if (fileUrl == null) {
                        return result;
                    }
                    else {
                        fileInfo.setFile(fileUrl);
                    }
                }
            }
            info.setImageList(fileInfos);
        }

        // 商品详情中图片信息上传
        ArrayList<GoodsInfo.goodsDetail> goodsDetails = info.getDetailList();
        if (goodsDetails != null) {
            for (GoodsInfo.goodsDetail detail : goodsDetails) {
                // Only "img" entries hold file paths; entries of other types are not touched.
                if (detail.type.equals("img")) {
                    FileInfo fileInfo = new FileInfo(detail.value);
                    if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                        String fileUrl = OssWorker.uploadFile(userInfo, Const.OSS_BUCKET_NAME_DEFAULT, fileInfo);
                        if (fileUrl == null) {
                            return result;
                        }
                        else {
                            detail.value = fileUrl;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static void processOssImage(UserInfo userInfo, GoodsInfo info) {
        if (info != null) {
            ArrayList<FileInfo> fileInfos = info.getImageList();
            if (fileInfos != null && !fileInfos.isEmpty()) {
                for (FileInfo fileInfo : fileInfos) {
                    // Local paths are left as they are; only OSS references are replaced with
                    // URLs.
                    if (fileInfo.isOssFile()) {
                        fileInfo.setFile(OssWorker.getObjectUrl(userInfo, fileInfo));
                    }
                }
                info.setImageList(fileInfos);
            }
            // Detail entries are rewritten only when the list has at least one element.
            if (!info.getDetailList().isEmpty()) {
                ArrayList<GoodsInfo.goodsDetail> goodsDetails = info.getDetailList();
                for (GoodsInfo.goodsDetail detail : goodsDetails) {
                    if (detail.type.equals("img")) {
                        FileInfo fileInfo = new FileInfo(detail.value);
                        if (fileInfo.isOssFile()) {
                            detail.value = OssWorker.getObjectUrl(userInfo, fileInfo);
                        }
                    }
                }
                info.setDetailList(goodsDetails);
            }
        }
    }
}
