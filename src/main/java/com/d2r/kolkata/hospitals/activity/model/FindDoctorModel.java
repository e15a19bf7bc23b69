/*
 * Holds the inputs and results of a doctor search: hospital cities and speciality names to choose
 * from, the DoctorSearchCriteria, a hospital list and a single hospital as results, and a
 * CallService.LastContact. Each accessor stores or returns the reference as given; no method
 * validates or copies a value, or derives one field from another.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.DoctorSearchCriteria;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.service.CallService;

import java.util.List;

public class FindDoctorModel extends AppModel {

	private List<HospitalCity> hospitalCities;
	/**
	 * Specialities are bare strings, unlike the HospitalCity objects beside them.
	 */
	private List<String> specialities;
	private DoctorSearchCriteria doctorSearchCriteria;
	/**
	 * The list result and the single Hospital result are set independently, so one can be stale or
	 * null while the other is current.
	 */
	private List<Hospital> hospitalsSearchResult;
	private Hospital hospitalSearchResult;
	private CallService.LastContact lastContact;

	public List<HospitalCity> getHospitalCities() {
		return hospitalCities;
	}

	public void setHospitalCities(List<HospitalCity> hospitalCities) {
		this.hospitalCities = hospitalCities;
	}

	public List<String> getSpecialities() {
		return specialities;
	}

	public void setSpecialities(List<String> specialities) {
		this.specialities = specialities;
	}

	public DoctorSearchCriteria getDoctorSearchCriteria() {
		return doctorSearchCriteria;
	}

	public void setDoctorSearchCriteria(DoctorSearchCriteria doctorSearchCriteria) {
		this.doctorSearchCriteria = doctorSearchCriteria;
	}

	public List<Hospital> getHospitalsSearchResult() {
		return hospitalsSearchResult;
	}

	public void setHospitalsSearchResult(List<Hospital> hospitalsSearchResult) {
		this.hospitalsSearchResult = hospitalsSearchResult;
	}

	public Hospital getHospitalSearchResult() {
		return hospitalSearchResult;
	}

	public void setHospitalSearchResult(Hospital hospitalSearchResult) {
		this.hospitalSearchResult = hospitalSearchResult;
	}

	public CallService.LastContact getLastContact() {
		return lastContact;
	}

	public void setLastContact(CallService.LastContact lastContact) {
		this.lastContact = lastContact;
	}
}
