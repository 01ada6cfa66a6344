package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * A page of case-library articles in data. createTime is epoch milliseconds.
 */
public class FeedBackModel extends BaseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One article. The picture list is the JSON key headImgs, read through getHeaderImgs.
     */
    public static class DataBean {
        private String uuid;
        private String title;
        private List<String> headImgs;
        private List<String> tags;
        private String content;
        private String views;
        private long createTime;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getHeaderImgs() {
            return headImgs;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getContent() {
            return content;
        }

        public String getViews() {
            return views;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
