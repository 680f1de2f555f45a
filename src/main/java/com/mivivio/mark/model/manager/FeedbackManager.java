/*
 * Sends a feedback text with optional attached files. Local files are uploaded through OssWorker
 * first, and their object names are passed to NetManager.feedbackAdd.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.worker.OssWorker;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 *	反馈相关
 *
 */

public class FeedbackManager {
    /**
     * 添加反馈信息
     *
     * @param content 反馈内容
     * @param path 反馈文件路径
     * @return 是否成功
     */
    public static boolean feedbackAdd(String content, ArrayList<String> path) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String files_url = "";
        if (path != null && !path.isEmpty()) {
            ArrayList<String> filePathList = new ArrayList<>();
            for (String item : path) {
                FileInfo file = new FileInfo(item);
                // Only existing non-OSS files are uploaded; others are skipped silently. A null
                // object name returns false at once, so no feedback is sent if any upload fails.
                if (!file.isOssFile() && file.isExist()) {
                    String objectName = OssWorker.uploadFile(userInfo, "mivivio-security", file);
                    if (objectName != null) {
                        filePathList.add(objectName);
                    } else {
                        return false;
                    }
                }
            }
            Gson gson = new Gson();
            // files_url becomes a JSON array of object names, for example ["a","b"], or "[]" when
            // every file was skipped. With no paths it stays empty.
            files_url = gson.toJson(filePathList);
        }
        return NetManager.feedbackAdd(userInfo, content, files_url);
    }
}
