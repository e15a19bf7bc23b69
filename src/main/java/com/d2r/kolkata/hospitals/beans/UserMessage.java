/*
 * Bean for a message together with an id, a type and the app and device details it goes with: app
 * version, Android major version, manufacturer, model code and country.
 */
package com.d2r.kolkata.hospitals.beans;

public class UserMessage extends AppBean {

    /**
     * The id and type are 0 until set, so 0 cannot be told apart from an unset value.
     */
    private int id;
    /**
     * A plain int; this class defines none of the values it may take.
     */
    private int type;
    private String appVersion;
    /**
     * Held as a String, not a number.
     */
    private String androidMajorVersion;
    private String manufacturer;
    private String modelCode;
    private String country;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAndroidMajorVersion() {
        return androidMajorVersion;
    }

    public void setAndroidMajorVersion(String androidMajorVersion) {
        this.androidMajorVersion = androidMajorVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
