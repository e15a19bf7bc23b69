/*
 * Holds the full list of MedDictionaryItem, a filtered list and one selected item, each stored and
 * returned as given.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;

import java.util.List;

public class MedicalDictionaryModel extends AppModel {
	
	private List<MedDictionaryItem> medDictionaryItems;
	private List<MedDictionaryItem> filteredMedDictionaryItems;
	/**
	 * The selected item is not checked against either list.
	 */
	private MedDictionaryItem selectedMedDictionaryItem;
	
	public List<MedDictionaryItem> getMedDictionaryItems() {
		return medDictionaryItems;
	}

	/**
	 * Unlike HospitalSelectModel.setHospitalCities, this leaves the filtered list alone, so that
	 * list stays null or stale until it is set separately.
	 */
	public void setMedDictionaryItems(List<MedDictionaryItem> medDictionaryItems) {
		this.medDictionaryItems = medDictionaryItems;
	}

	public List<MedDictionaryItem> getFilteredMedDictionaryItems() {
		return filteredMedDictionaryItems;
	}

	public void setFilteredMedDictionaryItems(List<MedDictionaryItem> filteredMedDictionaryItems) {
		this.filteredMedDictionaryItems = filteredMedDictionaryItems;
	}

	public MedDictionaryItem getSelectedMedDictionaryItem() {
		return selectedMedDictionaryItem;
	}

	public void setSelectedMedDictionaryItem(MedDictionaryItem selectedMedDictionaryItem) {
		this.selectedMedDictionaryItem = selectedMedDictionaryItem;
	}
}
