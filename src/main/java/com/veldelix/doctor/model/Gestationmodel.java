package com.veldelix.doctor.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * Calculator items of one type, in named groups. Each item is a content row of the expandable
 * list; resultModel, QScore, color and etText are filled in on the client.
 */
public class Gestationmodel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements MultiItemEntity {
            private String name;
            private String unit;
            private getCountModel.ResultBean resultModel;
            private String QScore;
            private String color;
            /**
             * The text typed in the row, kept so a recycled row shows its own entry.
             */
            public String etText;

            public String getName() {
                return name;
            }

            public String getUnit() {
                return unit;
            }

            public getCountModel.ResultBean getResultModel() {
                return resultModel;
            }

            public void setResultModel(getCountModel.ResultBean resultModel) {
                this.resultModel = resultModel;
            }

            public String getQScore() {
                return QScore;
            }

            public void setQScore(String QScore) {
                this.QScore = QScore;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            /**
             * Always a content row (the adapters' TYPE_CONTENT).
             */
            @Override
            public int getItemType() {
                return 0;
            }
        }
    }
}
