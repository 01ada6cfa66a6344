/*
 * Holds shared path and file-name constants. DOWNLOAD_DIR is computed once, when the class is
 * first loaded, from the SD card base directory.
 */
package com.galdaro.lib_baseutils.common.utils;

import java.io.File;

public class BaseConfig {
    //日志文件路径
    public static final String FILE_DIC = "xman" + File.separator + "doctor";
    public static final String LOG_TXT_NAME = "log.txt";
    public static final String DOWNLOAD_DIR = SDCardHelper.getSDCardBaseDir() + File.separator + "xman" + File.separator + "download";
    //本地数据
    public static final String COOKIES_FILE = "__cookies_file";

}
