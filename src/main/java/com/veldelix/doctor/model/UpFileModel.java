package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * Upload response: the stored files, each with the absolute URL it is served at.
 */
public class UpFileModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String fileUrl;

            public String getFileUrl() {
                return fileUrl;
            }
        }
    }
}
