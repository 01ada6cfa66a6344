/*
 * Callback contract for a runtime permission request, covering all granted, some rejected, or
 * permanently denied.
 */
package com.galdaro.lib_baseutils.common.permission;

import java.util.List;

/**
 * @Description:动态授权成功或失败处理接口
 */
public interface PermissonResultListener {

    void exeSuccessPermission();

    void exeFailed(List<String> rejectedPerList);

    void exeAskNeverPermission(String showPermission);
}
