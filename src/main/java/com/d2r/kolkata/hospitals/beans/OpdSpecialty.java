/*
 * Holds a named specialty, its list of OpdSchedule entries and an index, with a clone that copies
 * the name and the list.
 */
package com.d2r.kolkata.hospitals.beans;

import java.util.ArrayList;
import java.util.List;

public class OpdSpecialty extends AppBean {

    private String name;
    private List<OpdSchedule> opdSchedules;
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OpdSchedule> getOpdSchedules() {
        return opdSchedules;
    }

    public void setOpdSchedules(List<OpdSchedule> opdSchedules) {
        this.opdSchedules = opdSchedules;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The copy gets a new list holding the same OpdSchedule objects, so adding or removing entries
     * doesn't touch the original. A null list stays null, and index keeps its default of 0.
     */
    @Override
    public Object clone() {
        OpdSpecialty opdSpecialty = new OpdSpecialty();
        opdSpecialty.setName(this.name);
        if(this.opdSchedules != null) {
            opdSpecialty.setOpdSchedules(new ArrayList<>(this.opdSchedules));
        }
        return opdSpecialty;

    }
}
