/*
 * Plain mutable holder for a title and body text pair; both Strings are null until set, and the
 * setters accept any value.
 */
package com.veldelix.doctor.model;

public class AdviceModel {
    String advicetitle;
    String adviceinfo;

    public String getAdvicetitle() {
        return advicetitle;
    }

    public void setAdvicetitle(String advicetitle) {
        this.advicetitle = advicetitle;
    }

    public String getAdviceinfo() {
        return adviceinfo;
    }

    public void setAdviceinfo(String adviceinfo) {
        this.adviceinfo = adviceinfo;
    }
}
