/*
 * Holds one Hospital and a CallService.LastContact as plain references; its fields match
 * OpdModel's, but the two classes share nothing beyond AppModel.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.CallService;

public class HospitalModel extends AppModel {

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
