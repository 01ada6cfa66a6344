/*
 * Extends BaseModel with a list of concepts reusing DeviceModel's nested ConceptsBean type;
 * toString prints each element through ConceptsBean's own toString, or result=null when unset.
 */
package com.veldelix.doctor.model;

import com.galdaro.lib_baseutils.model.BaseModel;

import java.util.List;

public class ConceptModel extends BaseModel {

    private List<DeviceModel.ResultBean.ConceptsBean> result;

    @Override
    public String toString() {
        return "ConceptModel{" +
                "result=" + result +
                '}';
    }

    public List<DeviceModel.ResultBean.ConceptsBean> getResult() {
        return result;
    }

    public void setResult(List<DeviceModel.ResultBean.ConceptsBean> result) {
        this.result = result;
    }

}
