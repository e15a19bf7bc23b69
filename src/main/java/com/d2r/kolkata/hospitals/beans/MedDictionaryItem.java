/*
 * Bean for one medical dictionary entry: an id, a name and the entry's details text.
 */
package com.d2r.kolkata.hospitals.beans;

public class MedDictionaryItem extends AppBean {

    /**
     * The id is a String, not a number, so any comparison of ids is textual.
     */
    private String id;
    private String name;
    private String details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
