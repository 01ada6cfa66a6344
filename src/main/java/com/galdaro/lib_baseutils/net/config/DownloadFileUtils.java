package com.galdaro.lib_baseutils.net.config;

import com.galdaro.lib_baseutils.common.utils.BaseConfig;
import com.galdaro.lib_baseutils.common.utils.FileUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.net.request.inter.DownloadListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 * Writes an OkHttp response body to a file under BaseConfig.DOWNLOAD_DIR in 128-byte reads. It
 * reports progress, success or failure to an optional listener, and setIsCancel stops the copy
 * loop between reads.
 */
public class DownloadFileUtils {
    private volatile boolean isCancel = false;

    public void writeFiledownload(Response response, String fileName, DownloadListener downloadListener ) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        try {
            byte[] buf = new byte[128];
            long sum = 0;
            int len = 0;
            is = response.body().byteStream();    //流
            long  total = response.body().contentLength();
            LogUtils.e("---> 总大小" + total);
            String path = FileUtils.downloadSavePath(BaseConfig.DOWNLOAD_DIR, fileName);
            savedFile = new RandomAccessFile(path,"rw");
            // This overload always writes from offset 0. Mode "rw" creates the file if it is
            // absent and does not shorten an existing one, so setLength(0) drops its old bytes.
            savedFile.setLength(0);
            savedFile.seek(0);
            int old_progress = 0;
            LogUtils.e("---->开始下载的起点0,contentLength"+ total);
            while (!isCancel() && (len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);
                sum += len;
                if(downloadListener !=null){
                    int progress = getPercentage(sum,total);
                    // The listener hears only even percentages, each value once. For example,
                    // 12345 of 50000 bytes gives 24, so it is reported, but 25 is skipped.
                    if (progress % 2 == 0 && old_progress != progress) {
                        downloadListener.getProgress(progress);
                        old_progress = progress;
                    }
                }
            }
            // Cancelling is reported through onFailed with a plain IOException. The finally block
            // still closes both streams before the return.
            if (isCancel()) {
                if (downloadListener != null) {
                    downloadListener.onFailed(new IOException());
                }
                // cancelled: streams are closed, the end log is skipped
                return;
            } else {
                if (downloadListener != null) {
                    downloadListener.onSuccess();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e( "------>写入异常");
            if (downloadListener != null) {
                downloadListener.onFailed(new IOException());
            }
        } finally {
            try {
                if (is != null)
                    is.close();
                if (savedFile != null)
                    savedFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("---->下载失败" + e.getMessage());
                if (downloadListener != null) {
                    downloadListener.onFailed(new IOException());
                }

            }
        }
        LogUtils.w("------>下载结束");
    }

    /**
     * Resumes a download by writing this response's body at startPosition, or from the start when
     * it is the whole resource (200). Progress counts only the bytes of this response against its
     * own contentLength.
     */
    public void writeFiledownload(long startPosition, Response response, String fileName, DownloadListener downloadListener ) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        try {
            byte[] buf = new byte[128];
            long sum = 0;
            int len = 0;
            is = response.body().byteStream();    //流
            long  total = response.body().contentLength();
            // When a whole resource (200) is as long as startPosition, the download counts as
            // finished. Nothing is written and onSuccess fires, and the stream is still closed in
            // finally. A range (206) is only the rest, so its length says nothing of this.
            if (response.code() == 200 && startPosition == total) {
                LogUtils.e("---->已经下载完成" + total);
                if (downloadListener != null)
                    downloadListener.onSuccess();
                return;
            }
            LogUtils.e("---> 总大小" + total);
            String path = FileUtils.downloadSavePath(BaseConfig.DOWNLOAD_DIR, fileName);
            savedFile = new RandomAccessFile(path,"rw");
            // Bytes before startPosition are kept, any after it are dropped, and new data is
            // written from there on. A whole resource (200) is written from the start.
            if (response.code() == 200) {
                startPosition = 0;
            }
            savedFile.setLength(startPosition);
            savedFile.seek(startPosition);
            int old_progress = 0;
            LogUtils.e("---->开始下载的起点0,contentLength"+ total);
            while (!isCancel() && (len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);
                sum += len;
                if(downloadListener !=null){
                    int progress = getPercentage(sum,total);
                    if (progress % 2 == 0 && old_progress != progress) {
                        downloadListener.getProgress(progress);
                        old_progress = progress;
                    }
                }
            }
            if (isCancel()) {
                if (downloadListener != null) {
                    downloadListener.onFailed(new IOException());
                }
                // cancelled: streams are closed, the end log is skipped
                return;
            } else {
                if (downloadListener != null) {
                    downloadListener.onSuccess();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e( "------>写入异常");
            if (downloadListener != null) {
                downloadListener.onFailed(new IOException());
            }
        } finally {
            try {
                if (is != null)
                    is.close();
                if (savedFile != null)
                    savedFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("---->下载失败" + e.getMessage());
                if (downloadListener != null) {
                    downloadListener.onFailed(new IOException());
                }

            }
        }
        LogUtils.w("------>下载结束");
    }

    /**
     * 是否取消下载
     *
     * @return true 已取消
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Setting true makes a running writeFiledownload stop after its current read and report
     * onFailed.
     */
    public synchronized void setIsCancel(boolean cancel) {
        this.isCancel = cancel;
    }

    /**
     * Whole percent, truncated. For example, 999 of 1000 gives 99. A total of 0 returns 0 instead
     * of dividing by zero.
     */
    private int getPercentage(long cur ,long total){
        if(total==0){
            return 0;
        }
        return (int) (cur*100.0f/total);
    }
}
