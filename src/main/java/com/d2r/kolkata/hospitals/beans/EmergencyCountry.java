/*
 * Bean that pairs a country name with its list of EmergencyContact entries; the list is stored and
 * returned as given, not copied.
 */
package com.d2r.kolkata.hospitals.beans;

import java.util.List;

public class EmergencyCountry extends AppBean {

    private String name;
    private List<EmergencyContact> emergencyContacts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EmergencyContact> getEmergencyContacts() {
        return emergencyContacts;
    }

    public void setEmergencyContacts(List<EmergencyContact> emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }
}
