/*
 * Holds an alarm's schedule type, days, times and active flag, and turns them into a set of
 * prefixed text entries for storage and back again. getPersistenceValues writes one entry per
 * non-blank field. parseValue reads a single entry back into its matching field, so each stored
 * string is fed to it in turn. Subclasses supply the alarm type and share the protected id and
 * prefixes.
 */
package com.d2r.kolkata.hospitals.beans;

import android.support.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AlarmSchedule extends AppBean {

	/**
	 * These are fixed labels for the schedule types, the day codes and the medicine alarm type.
	 */
	public static final String SCHEDULE_TIME_EVERY_DAY = "Every Day";
	public static final String SCHEDULE_TIME_CERTAIN_DAYS = "Certain Days";
	public static final String SCHEDULE_DAY_MON = "Mo";
	public static final String SCHEDULE_DAY_TUE = "Tu";
	public static final String SCHEDULE_DAY_WED = "We";
	public static final String SCHEDULE_DAY_THU = "Th";
	public static final String SCHEDULE_DAY_FRI = "Fr";
	public static final String SCHEDULE_DAY_SAT = "Sa";
	public static final String SCHEDULE_DAY_SUN = "Su";
	public static final String ALARM_TYPE_MEDICINE = "Medicine Alarm";

	protected int id;

	protected final String SCHEDULE_TYPE = "SCHEDULE_TYPE=";

	protected final String SCHEDULE_DAYS = "SCHEDULE_DAYS=";

	protected final String SCHEDULE_TIME = "SCHEDULE_TIME=";

	/**
	 * Unlike the other prefixes this one has no '=', so the stored entry reads ALARM_ACTIVEtrue.
	 */
	protected final String ALARM_ACTIVE = "ALARM_ACTIVE";

	private String scheduleType;

	private String scheduleDays;

	private String scheduleTimes;

	private boolean alarmActive;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public AlarmSchedule() {}

	/**
	 * Copies only the four schedule fields; id stays at its default of 0.
	 */
	public AlarmSchedule(AlarmSchedule alarmSchedule) {
		this.scheduleType = alarmSchedule.scheduleType;
		this.scheduleDays = alarmSchedule.scheduleDays;
		this.scheduleTimes = alarmSchedule.scheduleTimes;
		this.alarmActive = alarmSchedule.alarmActive;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getScheduleDays() {
		return scheduleDays;
	}

	public void setScheduleDays(String scheduleDays) {
		this.scheduleDays = scheduleDays;
	}

	public String getScheduleTimes() {
		return scheduleTimes;
	}

	public void setScheduleTimes(String scheduleTimes) {
		this.scheduleTimes = scheduleTimes;
	}

	public boolean isAlarmActive() {
		return alarmActive;
	}

	public void setAlarmActive(boolean alarmActive) {
		this.alarmActive = alarmActive;
	}

	public abstract String getAlarmType();
	
	/**
	 * Checks the prefixes in order and strips the first one found; for example, SCHEDULE_DAYS=Mo
	 * sets scheduleDays to Mo. An entry that matches no prefix changes nothing. replaceFirst
	 * treats the prefix as a regex, and these prefixes match literally.
	 */
	protected void parseValue(String v) {
		if (v.startsWith(SCHEDULE_TYPE)) {
			scheduleType = v.replaceFirst(SCHEDULE_TYPE, "");
		} else if (v.startsWith(SCHEDULE_DAYS)) {
			scheduleDays = v.replaceFirst(SCHEDULE_DAYS, "");
		} else if (v.startsWith(SCHEDULE_TIME)) {
			scheduleTimes = v.replaceFirst(SCHEDULE_TIME, "");
		} else if (v.startsWith(ALARM_ACTIVE)) {
			// Boolean.parseBoolean gives false for anything other than true, ignoring case.
			alarmActive = Boolean.parseBoolean(v.replaceFirst(ALARM_ACTIVE, ""));
		}
	}

	/**
	 * The LinkedHashSet keeps the entries in the order type, days, times, active. Null or blank
	 * fields are left out, and alarmActive is written only when true, so on reading, a missing
	 * entry leaves the flag as it was.
	 */
	protected Set<String> getPersistenceValues() {
		Set<String> values = new LinkedHashSet<>();
		if (scheduleType != null && !scheduleType.trim().isEmpty()) {
			values.add(SCHEDULE_TYPE + scheduleType);
		}
		if (scheduleDays != null && !scheduleDays.trim().isEmpty()) {
			values.add(SCHEDULE_DAYS + scheduleDays);
		}
		if (scheduleTimes != null && !scheduleTimes.trim().isEmpty()) {
			values.add(SCHEDULE_TIME + scheduleTimes);
		}
		if (alarmActive) {
			values.add(ALARM_ACTIVE + alarmActive);
		}
		return values;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof AlarmSchedule) {
			AlarmSchedule alarmSchedule = (AlarmSchedule)obj;
			// Fields are compared null-safely. Neither id nor the concrete subclass takes part, so
			// two schedules with the same fields are equal.
			return (scheduleType == alarmSchedule.scheduleType || (scheduleType != null && this.scheduleType.equals(alarmSchedule.scheduleType))) &&
					(scheduleDays == alarmSchedule.scheduleDays || (scheduleDays != null && this.scheduleDays.equals(alarmSchedule.scheduleDays))) &&
					(scheduleTimes == alarmSchedule.scheduleTimes || (scheduleTimes != null && this.scheduleTimes.equals(alarmSchedule.scheduleTimes))) &&
					alarmActive == alarmSchedule.alarmActive;
		} else {
			return false;
		}
	}

}
