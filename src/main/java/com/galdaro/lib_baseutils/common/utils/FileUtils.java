/*
 * Helpers for building download file paths, extracting file names from slash-separated paths, and
 * recursively emptying or removing directories. delAllFile and delFolder call each other.
 * delFolder empties a folder through delAllFile and then deletes it, and delAllFile calls both for
 * each subdirectory it finds.
 */
package com.galdaro.lib_baseutils.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public final static String DEFAULT_APK_NAME = "xman_doctor.apk";

    /**
     * 下载路径和文件设置
     *
     * @param filePath
     * @param fileName
     * @return
     */
    public static String downloadSavePath(String filePath, String fileName) {
        // Creates missing parent directories, then an empty file. The absolute path is returned
        // even when file creation throws.
        File dicFile = new File(filePath);
        if (!dicFile.exists()) {
            dicFile.mkdirs();
        }
        File file = new File(filePath + File.separator + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.w("----->文件不存在");
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * Example: "/a/b/app.apk" gives "app". Returns null when there is no "/" or no "." after the
     * last "/".
     */
    public static String getFileName(String pathAndFileName) {
        int start = pathAndFileName.lastIndexOf("/");
        int end = pathAndFileName.lastIndexOf(".");
        if (start != -1 && end > start) {
            return pathAndFileName.substring(start + 1, end);
        } else {
            return null;
        }

    }


    /**
     * Example: "/a/b/app.apk" gives "app.apk". A path with no "/" gives null, and a path ending in
     * "/" gives an empty string.
     */
    public static String getFileNameWithSuffix(String pathAndFileName) {
        int start = pathAndFileName.lastIndexOf("/");
        if (start != -1) {
            return pathAndFileName.substring(start + 1, pathAndFileName.length());
        } else {
            return null;
        }

    }


    /**
     * 删除指定文件夹下所有文件
     * 否删除文件夹
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        // Becomes true only when at least one subdirectory was found. Deleting plain files alone
        // leaves it false, as do a missing path and a non-directory.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // Any exception from the nested deletion is caught and printed, so callers receive no
        // failure signal.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            java.io.File myFilePath = new java.io.File(folderPath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
