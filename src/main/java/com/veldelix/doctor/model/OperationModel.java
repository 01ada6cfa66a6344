/*
 * Describes a step-by-step guide: result holds the ordered steps, and each StepsBean gives its
 * step's two H5 page addresses and the showBtn flag.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

/**
 * The guide's H5 pages, one entry per step. showBtn "0" hides the concept button of a step.
 */
public class OperationModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<StepsBean> steps;

        public List<StepsBean> getSteps() {
            return steps;
        }

        public static class StepsBean {
            private String h5Url0;
            private String h5Url;
            /**
             * Kept as text, not a boolean or number, so it is compared as a string such as "0".
             */
            private String showBtn;

            public String getH5Url0() {
                return h5Url0;
            }

            public String getH5Url() {
                return h5Url;
            }

            public String getShowBtn() {
                return showBtn;
            }
        }
    }
}
