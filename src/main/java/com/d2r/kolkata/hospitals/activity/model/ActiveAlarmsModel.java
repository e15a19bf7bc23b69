/*
 * Holds two alarm lists, one of AlarmSchedule and one of ClubbedAlarmSchedule, plus a Calendar
 * filter date; each is stored and returned as given, with no checks or copies, and nothing keeps
 * the two lists in step.
 */
package com.d2r.kolkata.hospitals.activity.model;

import com.d2r.kolkata.hospitals.beans.AlarmSchedule;
import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;

import java.util.Calendar;
import java.util.List;

public class ActiveAlarmsModel extends AppModel {

	private List<AlarmSchedule> alarmSchedules; 
	private List<ClubbedAlarmSchedule> clubbedAlarmSchedules; 
	
	/**
	 * Calendar is mutable and the setter keeps the caller's reference, so later changes to that
	 * object show up here.
	 */
	private Calendar filteredDate;

	public List<AlarmSchedule> getAlarmSchedules() {
		return alarmSchedules;
	}

	public void setAlarmSchedules(List<AlarmSchedule> alarmSchedules) {
		this.alarmSchedules = alarmSchedules;
	}

	public List<ClubbedAlarmSchedule> getClubbedAlarmSchedules() {
		return clubbedAlarmSchedules;
	}

	public void setClubbedAlarmSchedules(List<ClubbedAlarmSchedule> clubbedAlarmSchedules) {
		this.clubbedAlarmSchedules = clubbedAlarmSchedules;
	}

	public Calendar getFilteredDate() {
		return filteredDate;
	}

	public void setFilteredDate(Calendar filteredDate) {
		this.filteredDate = filteredDate;
	}
}
