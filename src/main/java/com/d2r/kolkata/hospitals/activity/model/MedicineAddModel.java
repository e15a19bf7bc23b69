/*
 * Holds one MedicineSchedule alongside a list of them; the two are independent, so setting the
 * single schedule neither adds it to the list nor changes the list.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.MedicineSchedule;

import java.util.List;

public class MedicineAddModel extends AppModel {

	private MedicineSchedule medicineSchedule;
	private List<MedicineSchedule> medicineSchedules;
	
	public MedicineSchedule getMedicineSchedule() {
		return medicineSchedule;
	}
	
	public void setMedicineSchedule(MedicineSchedule medicineSchedule) {
		this.medicineSchedule = medicineSchedule;
	}

	public List<MedicineSchedule> getMedicineSchedules() {
		return medicineSchedules;
	}

	public void setMedicineSchedules(List<MedicineSchedule> medicineSchedules) {
		this.medicineSchedules = medicineSchedules;
	}
}
