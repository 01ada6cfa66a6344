package com.veldelix.doctor.constract;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * One step of the triage questionnaire. type "1" is the question, "2" an answer, "3" a final
 * result, "5" a result that can continue. It travels between screens as a Serializable extra.
 */
public class FirstquestionModel extends BaseModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String id;
        private String type;
        private String des;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getDes() {
            return des;
        }
    }
}
