/*
 * Holds a list of country names, an IpApiLocation, an EmergencyCountry and a
 * CallService.LastContact; every accessor stores or returns the reference unchanged, null
 * included, and no field is derived from another.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.EmergencyCountry;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.service.CallService;

import java.util.List;

public class EmergencyServicesModel extends AppModel {

	private List<String> allCountries;
	private IpApiLocation location;
	private EmergencyCountry emergencyCountry;
	/**
	 * FindDoctorModel, HospitalModel and OpdModel keep the same nested CallService type, each
	 * holding its own separate value.
	 */
	private CallService.LastContact lastContact;

	public List<String> getAllCountries() {
		return allCountries;
	}

	public void setAllCountries(List<String> allCountries) {
		this.allCountries = allCountries;
	}

	public IpApiLocation getLocation() {
		return location;
	}

	public void setLocation(IpApiLocation location) {
		this.location = location;
	}

	public EmergencyCountry getEmergencyCountry() {
		return emergencyCountry;
	}

	public void setEmergencyCountry(EmergencyCountry emergencyCountry) {
		this.emergencyCountry = emergencyCountry;
	}

	public CallService.LastContact getLastContact() {
		return lastContact;
	}

	public void setLastContact(CallService.LastContact lastContact) {
		this.lastContact = lastContact;
	}
}
