/*
 * Mutable holder for a single recode string, null until set.
 */
package com.veldelix.doctor.model;

public class EventMessage {

    String recode;

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }
}
