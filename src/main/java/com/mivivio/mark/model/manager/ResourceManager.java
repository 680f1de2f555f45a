/*
 * Handles local resource files. It provides image directory paths under the app's file and cache
 * directories, reads a first-start flag from preferences, deletes wav and jpg files in the file
 * directory, and copies a start image into IMAGE_PATH. The single instance is created lazily in
 * getInstance.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.file.GlobalFileAccessor;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.model.entity.FileInfo;

import java.io.File;
import java.util.List;

public class ResourceManager {
    public static String IMAGE_PATH = GlobalFileAccessor.getInstance().fileDir + File.separator +"img";
    public static String IMAGE_CACHE_PATH = GlobalFileAccessor.getInstance().cacheDir + File.separator +"img";
    private static ResourceManager instance = null;
    private static int counter; //启动计数器
    private ResourceManager() {
        counter =0;
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public Boolean firstStart(){
        // Defaults to true when the preference has never been written; this method only reads the
        // flag and never clears it.
        Boolean firststart = CommUtils.getPreferenceBoolean("firststart",true);
        if(firststart){
            return true;
        }
        return false;
    }

    public Boolean clearResourceFile(){
        // Runs once for wav files and then for jpg files, and returns true whether or not each
        // deletion succeeds.
        List<String> flist =  FileUtils.GetFiles(GlobalFileAccessor.getInstance().fileDir + File.separator,"wav",false);
        for(String filename: flist){
            File file = new File(filename);
            FileUtils.deleteFile(file);
        }
        flist =  FileUtils.GetFiles(GlobalFileAccessor.getInstance().fileDir + File.separator,"jpg",false);
        for(String filename: flist){
            File file = new File(filename);
            FileUtils.deleteFile(file);
        }
        return true;
    }

    public Boolean saveStartImg(FileInfo fileInfo){
        File imgpath = new File(IMAGE_PATH);
        if(!imgpath.exists()){
            // mkdir creates only the last directory level, so fileDir must already exist.
            imgpath.mkdir();
        }
        File inImg = new File(fileInfo.filepath,fileInfo.filename);
        Boolean saved = false;
        if(inImg.exists()){
            File pathImg = new File(IMAGE_PATH,fileInfo.filename);
            FileUtils.fileChannelCopy(inImg,pathImg);
            // Success means the copy has the same byte length as the source; a missing source
            // returns false without copying.
            saved = pathImg.length() == inImg.length();
        }
        return  saved;
    }

}
