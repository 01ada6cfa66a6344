/*
 * Serializable bean for one section with a picture reference, a picture code and a name, all
 * Strings that stay null until set; getters return them unchanged, with no checks.
 */
package com.veldelix.doctor.model;

import java.io.Serializable;

public class SectionModel implements Serializable{
    String sectionpic;
    String sectionname;
    String sectionpicCode;

    public String getSectionpicCode() {
        return sectionpicCode;
    }

    public void setSectionpicCode(String sectionpicCode) {
        this.sectionpicCode = sectionpicCode;
    }

    public String getSectionname() {
        return sectionname;
    }

    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public String getSectionpic() {
        return sectionpic;
    }

    public void setSectionpic(String sectionpic) {
        this.sectionpic = sectionpic;
    }
}
