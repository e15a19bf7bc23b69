/*
 * Bean of five strings that describe a doctor, each with a getter and setter and null until set.
 */
package com.d2r.kolkata.hospitals.beans;

public class Doctor extends AppBean {

    /**
     * None of the fields is checked for format or length, and each setter accepts null.
     */
    private String initial;
    private String name;
    private String designation;
    private String degree;
    private String language;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
