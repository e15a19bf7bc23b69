/*
 * Bean for a named contact with its phone numbers and an OPD flag. The list is stored and returned
 * by reference, so callers share it.
 */
package com.d2r.kolkata.hospitals.beans;

import java.util.List;

public class Contact extends AppBean {

    private String name;
    private List<String> phoneNumbers;
    /**
     * False until set.
     */
    private boolean opd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public boolean isOpd() {
        return opd;
    }

    public void setOpd(boolean opd) {
        this.opd = opd;
    }
}
