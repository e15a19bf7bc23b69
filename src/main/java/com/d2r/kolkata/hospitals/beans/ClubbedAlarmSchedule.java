/*
 * Plain bean that groups a list of AlarmSchedule entries under one day of the week and one time
 * string, with a Calendar for the alarm's moment.
 */
package com.d2r.kolkata.hospitals.beans;

import java.util.Calendar;
import java.util.List;

public class ClubbedAlarmSchedule extends AppBean {

    private int dayOfWeek;
    private String time;
    /**
     * The list is stored as given, not copied, and stays null until set.
     */
    private List<AlarmSchedule> alarmSchedules;
    /**
     * The Calendar is kept by reference, so a caller that later moves it also changes this value.
     */
    private Calendar alarmDateTime;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<AlarmSchedule> getAlarmSchedules() {
        return alarmSchedules;
    }

    public void setAlarmSchedules(List<AlarmSchedule> alarmSchedules) {
        this.alarmSchedules = alarmSchedules;
    }

    public Calendar getAlarmDateTime() {
        return alarmDateTime;
    }

    public void setAlarmDateTime(Calendar alarmDateTime) {
        this.alarmDateTime = alarmDateTime;
    }
}
