/*
 * Bean that links a Doctor to an OpdSpecialty with a schedule string; both objects are held by
 * reference, not copied.
 */
package com.d2r.kolkata.hospitals.beans;

public class OpdSchedule extends AppBean {

    private Doctor doctor;
    /**
     * Free text that nothing here parses.
     */
    private String schedule;
    private OpdSpecialty opdSpecialty;

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public OpdSpecialty getOpdSpecialty() {
        return opdSpecialty;
    }

    public void setOpdSpecialty(OpdSpecialty opdSpecialty) {
        this.opdSpecialty = opdSpecialty;
    }
}
