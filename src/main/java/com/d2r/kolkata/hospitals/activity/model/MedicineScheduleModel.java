/*
 * Holds one list of MedicineSchedule and returns the same reference, so callers that edit it
 * change the model's list.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.MedicineSchedule;

import java.util.List;

public class MedicineScheduleModel extends AppModel {

	private List<MedicineSchedule> medicineSchedules;

	public List<MedicineSchedule> getMedicineSchedules() {
		return medicineSchedules;
	}

	public void setMedicineSchedules(List<MedicineSchedule> medicineSchedules) {
		this.medicineSchedules = medicineSchedules;
	}
}
