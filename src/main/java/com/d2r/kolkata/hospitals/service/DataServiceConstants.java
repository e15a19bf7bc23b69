/*
 * Names the two SharedPreferences files and the keys DataService reads and writes, plus the
 * view-count threshold.
 */
package com.d2r.kolkata.hospitals.service;

public interface DataServiceConstants {

    String SHARED_PREF_APP = "com.d2r.kolkata.hospitals.app";

    String RATE_THIS_APP_COMPLETE = "rate.this.app.complete";

    String OPD_SCHEDULE_VIEW_COUNT = "opd.schedule.view.count";
    /**
     * The stored view counter therefore cycles from 0 to 50 and counts as reached only at 50.
     */
    int OPD_SCHEDULE_VIEW_COUNT_THRESHOLD = 50;

    String LAST_ONE_TIME_MESSAGE_ID = "last.one.time.message.id";

    String SHARED_PREF_MEDICINE = "shared.pref.medicine";

    String MEDICINE_SCHEDULE_IDS = "medicine.schedule.ids";
    String MEDICINE_SCHEDULE_COUNTER = "medicine.schedule.counter";
    String MEDICINE_SCHEDULE = "medicine.schedule.";
}
