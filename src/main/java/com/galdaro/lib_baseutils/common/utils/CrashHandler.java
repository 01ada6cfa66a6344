package com.galdaro.lib_baseutils.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: logs the crash, appends it to
 * SD card/BaseConfig.FILE_DIC/BaseConfig.LOG_TXT_NAME, then hands it to the handler that was
 * installed before (which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * context is the Application; nothing of it is kept.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own predecessor.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e("---->crash in " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        saveToFile(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveToFile(Thread thread, Throwable ex) {
        String base = SDCardHelper.getSDCardBaseDir();
        if (base == null) {
            return;
        }
        File dir = new File(base + File.separator + BaseConfig.FILE_DIC);
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, BaseConfig.LOG_TXT_NAME), true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogUtils.e("---->crash log not written " + e.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
