package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * App versions known to the server; the first entry is the one checked.
 */
public class CheckApkInfoModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int versionCode;
        private String versionName;
        private String content;
        private String apkUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getContent() {
            return content;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
