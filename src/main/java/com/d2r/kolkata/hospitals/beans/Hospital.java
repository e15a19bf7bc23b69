/*
 * Bean for one hospital: its names and code, location, e-mail and web lists, contacts, OPD flag
 * and specialties, plus a banner image that lives only in memory. clone builds the copy through
 * the setters, so a setter with side effects would also run on the copy.
 */
package com.d2r.kolkata.hospitals.beans;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Hospital extends AppBean {

    private String name;
    private String code;
    private String locality;
    /**
     * Held by reference, so hospitals given the same HospitalCity object share it.
     */
    private HospitalCity city;
    private String address;
    /**
     * A single string, which this class neither parses nor checks.
     */
    private String geoLocation;
    private List<String> emails;
    private List<String> websites;
    /**
     * Kept apart from the opd flag of each Contact; nothing here keeps the two in step.
     */
    private boolean hasOpd;
    private List<Contact> contacts;
    private List<OpdSpecialty> opdSpecialties;
    /**
     * Bitmap is not Serializable, so the banner is left out when a Hospital travels in an Intent.
     */
    private transient Bitmap banner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public HospitalCity getCity() {
        return city;
    }

    public void setCity(HospitalCity city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getWebsites() {
        return websites;
    }

    public void setWebsites(List<String> websites) {
        this.websites = websites;
    }

    public boolean isHasOpd() {
        return hasOpd;
    }

    public void setHasOpd(boolean hasOpd) {
        this.hasOpd = hasOpd;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<OpdSpecialty> getOpdSpecialties() {
        return opdSpecialties;
    }

    public void setOpdSpecialties(List<OpdSpecialty> opdSpecialties) {
        this.opdSpecialties = opdSpecialties;
    }

    public Bitmap getBanner() {
        return banner;
    }

    public void setBanner(Bitmap banner) {
        this.banner = banner;
    }

    /**
     * The copy gets a new list that holds the same OpdSpecialty objects; the other fields are
     * shared with this hospital. The banner is not copied.
     */
    @Override
    public Object clone() {
        // The copy starts empty, so any field not set below, the banner included, keeps its
        // default.
        Hospital hospital = new Hospital();
        hospital.setName(this.name);
        hospital.setCode(this.code);
        hospital.setLocality(this.locality);
        hospital.setCity(this.city);
        hospital.setAddress(this.address);
        hospital.setGeoLocation(this.geoLocation);
        hospital.setEmails(this.emails);
        hospital.setWebsites(this.websites);
        hospital.setHasOpd(this.hasOpd);
        // After this, changing the emails, websites or contacts list through the copy also changes
        // it in this hospital.
        hospital.setContacts(this.contacts);
        // A null specialty list stays null in the copy, since new ArrayList would throw on a null
        // collection.
        if(this.opdSpecialties != null) {
            // Example: removing an entry from the copy's list leaves this hospital's list at full
            // size, but editing one of the OpdSpecialty objects shows in both.
            hospital.setOpdSpecialties(new ArrayList<>(this.opdSpecialties));
        }
        // super.clone is never called, so this method does not depend on Cloneable; callers cast
        // the returned Object to Hospital.
        return hospital;
    }
}
