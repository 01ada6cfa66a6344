/*
 * Callbacks for file download progress, completion and failure.
 */
package com.galdaro.lib_baseutils.net.request.inter;

/**
 * 下载文件进度回调
 */

public interface DownloadListener {
    void getProgress(int progress);
    void onSuccess();
    void onFailed(Throwable e);
}
