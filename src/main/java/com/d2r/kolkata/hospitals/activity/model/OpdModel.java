/*
 * Holds the Hospital whose OPD specialities OpdSpecialityFragment lists and filters through
 * getHospital().getOpdSpecialties(), plus a CallService.LastContact, both kept as plain
 * references.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.CallService;

public class OpdModel extends AppModel {

	private Hospital hospital;
	private CallService.LastContact lastContact;
	
	public Hospital getHospital() {
		return hospital;
	}
	
	public void setHospital(Hospital hospital) {
		this.hospital = hospital;
	}

	public CallService.LastContact getLastContact() {
		return lastContact;
	}

	public void setLastContact(CallService.LastContact lastContact) {
		this.lastContact = lastContact;
	}
}
