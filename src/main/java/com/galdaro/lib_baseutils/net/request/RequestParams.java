/*
 * Collects the parts of one request: plain values, files keyed by field name, files with no key,
 * and headers, which a caller reads back through the getters. Only the plain-value map exists from
 * the start. The file map, keyless file list and header map stay null until their first put, so a
 * getter can return null. Getters hand out the live collections, so changes made through them show
 * up here.
 */
package com.galdaro.lib_baseutils.net.request;

import com.galdaro.lib_baseutils.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求参数的封装
 */

public class RequestParams {
    private HashMap<String, Object> paramsString = new HashMap<>();

    // Each key holds a list, so several files can go out under one field name.
    private HashMap<String, List<File>> paramsFile;
    /**
     * Files added without a field name; putFileNoWithKey appends to it and setParamsListFile swaps
     * in the caller's own list.
     */
    private List<File> paramsListFile;

    private HashMap<String, String> paramsHeader;

    /**
     * 添加参数 支持任意类型
     */
    public void put(String key, Object value) {
        paramsString.put(key, value);
    }

    /**
     * 添加文件参数
     */
    public void putFile(String key, File file) {
        if (paramsFile == null) {
            paramsFile = new HashMap<>();
        }
        // Unlike the other overloads this replaces the key's list: after putFile("a", f1),
        // putFile("a", new File[]{f2, f3}) gives [f1, f2, f3], and then putFile("a", f4) leaves
        // only [f4].
        paramsFile.put(key, new ArrayList<>(Collections.singletonList(file)));
    }

    /**
     * 添加文件参数
     */
    public void putFile(String key, File[] file) {
        if (paramsFile == null) {
            paramsFile = new HashMap<>();
        }
        // A null or empty array still creates the map but adds no key.
        if (file != null && file.length > 0) {
            for (File item : file) {
                addFile(key, item);
            }
        }
    }

    /**
     * 添加文件参数
     */
    public void putFile(String key, List<File> fileList) {
        if (paramsFile == null) {
            paramsFile = new HashMap<>();
        }
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                addFile(key, fileList.get(i));
            }
        }
        LogUtils.e("---->paramsFile" + paramsFile.size());
    }

    public void putFileNoWithKey(List<File> fileList) {
        if (paramsListFile == null) {
            paramsListFile = new ArrayList<>();
        }
        // fileList must not be null, as addAll dereferences it.
        paramsListFile.addAll(fileList);

        LogUtils.e("---->paramsFile" + paramsListFile.size());
    }

    /**
     * 添加文件参数
     */
    public void putFile(String key, ArrayList<String> fileList) {
        if (paramsFile == null) {
            paramsFile = new HashMap<>();
        }
        if (fileList != null && fileList.size() > 0) {
            for (String value : fileList) {
                File file = new File(value);
                // Paths whose file does not exist are skipped without notice.
                if (file.exists()) {
                    addFile(key, file);
                }
            }
        }
    }

    /**
     * Adds the file to the key's list, after any files already put under that key.
     */
    private void addFile(String key, File file) {
        if (!paramsFile.containsKey(key)) {
            paramsFile.put(key, new ArrayList<File>());
        }
        paramsFile.get(key).add(file);
    }

    /**
     * 添加header
     */
    public void addHeader(String key, String value) {
        if (paramsHeader == null) {
            paramsHeader = new HashMap<>();
        }
        paramsHeader.put(key, value);
    }

    public HashMap<String, Object> getParams() {
        return paramsString;
    }

    public HashMap<String, List<File>> getFileParams() {
        return paramsFile;
    }

    public HashMap<String, String> getParamsHeader() {
        return paramsHeader;
    }

    public List<File> getParamsListNoKeyFile() {
        return paramsListFile;
    }

    public void setParamsListFile(List<File> paramsListFile) {
        this.paramsListFile = paramsListFile;
    }

    public void setParamsHeader(HashMap<String, String> paramsHeader) {
        this.paramsHeader = paramsHeader;
    }

    /**
     * Only plain values and headers are emptied; file entries survive, so a reused instance still
     * carries earlier files.
     */
    public void clearParams() {
        if (paramsString != null && paramsString.size() > 0) {
            paramsString.clear();
        }
        if (paramsHeader != null && paramsHeader.size() > 0) {
            paramsHeader.clear();
        }
    }

}
