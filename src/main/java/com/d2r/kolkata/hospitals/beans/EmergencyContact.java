/*
 * A Contact that also carries the name of an icon.
 */
package com.d2r.kolkata.hospitals.beans;

public class EmergencyContact extends Contact {

    private String iconName;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
