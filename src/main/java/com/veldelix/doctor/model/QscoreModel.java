package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

/**
 * Score of one entered value: itemId echoes the item, QScore is a decimal fraction, color is hex
 * without '#'.
 */
public class QscoreModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String itemId;
        private String QScore;
        private String color;

        public String getItemId() {
            return itemId;
        }

        public String getQScore() {
            return QScore;
        }

        public String getColor() {
            return color;
        }
    }
}
