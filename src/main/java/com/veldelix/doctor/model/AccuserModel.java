package com.veldelix.doctor.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * Hospital video tree: result is the root node, children nest below it. level is set on the
 * client (the root keeps 0) and is also the row's item type.
 */
public class AccuserModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean extends AbstractExpandableItem<ResultBean> implements MultiItemEntity {
        private String hospitalName;
        private String videoUrl;
        private List<ResultBean> children;
        private int level;

        public String getHospitalName() {
            return hospitalName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public List<ResultBean> getChildren() {
            return children;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public int getItemType() {
            return level;
        }
    }
}
