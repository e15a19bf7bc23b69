/*
 * Holds the filters of a doctor search: a name, a specialty, a HospitalCity and a locality, each
 * null until set.
 */
package com.d2r.kolkata.hospitals.beans;

public class DoctorSearchCriteria extends AppBean {

    private String doctorName;
    private String specialty;
    /**
     * The whole HospitalCity object is held, not its name, so it is shared with whoever set it.
     */
    private HospitalCity city;
    private String locality;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public HospitalCity getCity() {
        return city;
    }

    public void setCity(HospitalCity city) {
        this.city = city;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }
}
