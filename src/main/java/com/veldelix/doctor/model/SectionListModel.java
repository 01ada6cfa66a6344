/*
 * Serializable holder for a list of SectionModel entries; the list starts empty, but
 * setSectionlist stores whatever it gets, null included.
 */
package com.veldelix.doctor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionListModel implements Serializable {
    List<SectionModel> Sectionlist = new ArrayList<>();

    public List<SectionModel> getSectionlist() {
        return Sectionlist;
    }

    public void setSectionlist(List<SectionModel> sectionlist) {
        Sectionlist = sectionlist;
    }
}
