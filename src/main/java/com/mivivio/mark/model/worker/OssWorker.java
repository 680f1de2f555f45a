/*
 * Maps users and files onto OSS object keys and public URLs through OSSManager. getOssPrefix
 * derives a folder path for each user. uploadFile puts a local file under that path in the given
 * bucket and returns its URL, and getObjectUrl turns a stored OSS reference into such a URL.
 */
package com.mivivio.mark.model.worker;

import android.net.Uri;

import com.alibaba.sdk.android.oss.OSSClient;
import com.mivivio.mark.common.base.BaseWorker;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.OSSManager;

public class OssWorker extends BaseWorker {


    // 自动获得oss存储前缀
    public static String getOssPrefix(UserInfo userInfo) {
        String ossPrefix;
        try {
            // Splits the id into three two-character folders, e.g. userid "abcdefgh" gives
            // "ab/cd/ef/abcdefgh/".
            ossPrefix = userInfo.userid.substring(0,2).concat("/")
                        + userInfo.userid.substring(2,4).concat("/")
                        + userInfo.userid.substring(4,6).concat("/")
                        + userInfo.userid.concat("/");
        }
        catch (StringIndexOutOfBoundsException ex) {
            // Ids shorter than six characters make substring throw, so the prefix is just the id,
            // e.g. "abc" gives "abc/".
            ossPrefix = userInfo.userid.concat("/");
        }
        return ossPrefix;
    }

    // 只适用于公开访问的对象
    public static String getObjectUrl(UserInfo userInfo, FileInfo fileInfo) {
        // The reference's host is the bucket and its path is the key, e.g. host "b1" with path
        // "/ab/x.jpg" gives bucket "b1" and key "ab/x.jpg".
        Uri imageUri = Uri.parse(fileInfo.getPathFilename());
        String bucketName = imageUri.getHost();
        String objectKey = imageUri.getPath();
        if (objectKey.startsWith("/")) {
            objectKey = objectKey.replaceFirst("/","");
        }
        OSSClient ossClient = OSSManager.initOSSClient(userInfo, bucketName);
        return OSSManager.presignPublicObjectURL(ossClient, bucketName, objectKey);
    }

    // 上传本地文件并返回其url
    public static String uploadFile(UserInfo userInfo, String defBucketName, FileInfo fileInfo) {
        String result = null;
        // Returns null for missing files and for paths already on OSS, so callers treat both as
        // failures.
        if (!fileInfo.isExist() || fileInfo.isOssFile()) {
            return result;
        }

        // 同步OSS Object Key 并将 图片上传
        String ossPrefix = getOssPrefix(userInfo);

        OSSClient ossClient = OSSManager.initOSSClient(userInfo, defBucketName);

        String objectKey = ossPrefix + fileInfo.filename;
        // An existing object with the same key is reused without uploading, so the same filename
        // for one user always resolves to the stored copy.
        boolean store = OSSManager.doesObjectExist(ossClient, defBucketName, objectKey);
        if ( !store && !OSSManager.uploadImage(ossClient, defBucketName, objectKey, fileInfo.getPathFilename(), null)) {
            return result;
        }
        result = OSSManager.presignPublicObjectURL(ossClient, defBucketName, objectKey);
        return result;
    }

}
