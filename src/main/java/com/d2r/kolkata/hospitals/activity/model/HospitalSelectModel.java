/*
 * Keeps the full city list beside a filtered copy, the chosen city, a city-to-hospitals map and a
 * filtered hospital list; the filtered city list stays null until setHospitalCities runs.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalSelectModel extends AppModel {
	
	private String navigationIndicator;
	private List<HospitalCity> hospitalCities;
	private List<HospitalCity> hospitalCitiesFiltered;
	private HospitalCity selectedCity;
	/**
	 * Both start empty instead of null, so callers can read them before any setter runs; HashMap
	 * lookups depend on HospitalCity's equals and hashCode.
	 */
	private Map<HospitalCity, List<Hospital>> cityHospitalsMap = new HashMap<>();
	private List<Hospital> hospitalsFiltered = new ArrayList<>();

	public String getNavigationIndicator() {
		return navigationIndicator;
	}

	public void setNavigationIndicator(String navigationIndicator) {
		this.navigationIndicator = navigationIndicator;
	}

	public List<HospitalCity> getHospitalCities() {
		return hospitalCities;
	}

	/**
	 * The filtered list is a separate copy, so each call resets any earlier filter, and trimming
	 * the copy leaves the full list intact: set three cities, remove one from the filtered list,
	 * and the full list still has three. A null argument throws NullPointerException from the
	 * copy.
	 */
	public void setHospitalCities(List<HospitalCity> hospitalCities) {
		this.hospitalCities = hospitalCities;
		this.hospitalCitiesFiltered = new ArrayList<>(hospitalCities);
	}

	public List<HospitalCity> getHospitalCitiesFiltered() {
		return hospitalCitiesFiltered;
	}

	public void setHospitalCitiesFiltered(List<HospitalCity> hospitalCitiesFiltered) {
		this.hospitalCitiesFiltered = hospitalCitiesFiltered;
	}

	public HospitalCity getSelectedCity() {
		return selectedCity;
	}

	public void setSelectedCity(HospitalCity selectedCity) {
		this.selectedCity = selectedCity;
	}

	public Map<HospitalCity, List<Hospital>> getCityHospitalsMap() {
		return cityHospitalsMap;
	}

	public void setCityHospitalsMap(Map<HospitalCity, List<Hospital>> cityHospitalsMap) {
		this.cityHospitalsMap = cityHospitalsMap;
	}

	public List<Hospital> getHospitalsFiltered() {
		return hospitalsFiltered;
	}

	public void setHospitalsFiltered(List<Hospital> hospitalsFiltered) {
		this.hospitalsFiltered = hospitalsFiltered;
	}
}
