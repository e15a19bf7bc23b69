/*
 * Holds a location as plain strings: country and country code, region and region name, city, zip,
 * coordinates, time zone and IP address, each set through its own setter.
 */
package com.d2r.kolkata.hospitals.beans;

public class IpApiLocation extends AppBean {

    private String country;
    private String countryCode;
    private String region;
    private String regionName;
    private String city;
    private String zip;
    /**
     * Latitude and longitude are kept as text, so setting them does no parsing and no range check.
     */
    private String latitude;
    private String longitude;
    private String timeZone;
    private String ip;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
