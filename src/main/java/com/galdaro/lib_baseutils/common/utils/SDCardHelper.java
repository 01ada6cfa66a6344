package com.galdaro.lib_baseutils.common.utils;

import android.os.Environment;

import java.io.File;

public class SDCardHelper {

    /**
     * The external storage root. It runs while BaseConfig is initialised, so it never throws: the
     * root is returned even when the card is not mounted (a later write there fails with an
     * IOException that the callers handle), and null only when the system reports no root.
     */
    public static String getSDCardBaseDir() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null ? dir.getAbsolutePath() : null;
    }
}
