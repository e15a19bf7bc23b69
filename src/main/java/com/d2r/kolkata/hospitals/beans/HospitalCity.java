/*
 * Bean for a city: its name, its state and the list of its locality names, stored by reference and
 * null until set.
 */
package com.d2r.kolkata.hospitals.beans;

import java.util.List;

public class HospitalCity extends AppBean {

    private String name;
    private String state;
    private List<String> localities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<String> getLocalities() {
        return localities;
    }

    public void setLocalities(List<String> localities) {
        this.localities = localities;
    }
}
