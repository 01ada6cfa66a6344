/*
 * Serializable holder for one ConceptsBean, stored and returned by reference through its getter
 * and setter, null until set.
 */
package com.veldelix.doctor.model;

import java.io.Serializable;

public class ConceptsBeanModle implements Serializable {

    DeviceModel.ResultBean.ConceptsBean conceptsBean;


    public DeviceModel.ResultBean.ConceptsBean getConceptsBean() {
        return conceptsBean;
    }

    public void setConceptsBean(DeviceModel.ResultBean.ConceptsBean conceptsBean) {
        this.conceptsBean = conceptsBean;
    }

}
