/*
 * Stores app settings and medicine schedules in two private SharedPreferences files through one
 * lazily created shared instance. The app file keeps a rate-this-app flag, an OPD schedule view
 * counter that wraps back to zero, and the last one-time message id. The medicine file keeps a
 * comma-separated id list, an id counter that only grows, and one string set per schedule keyed by
 * MEDICINE_SCHEDULE plus its id. A schedule gets its id from addMedicineSchedule, and
 * editMedicineSchedule and removeMedicineSchedule then use that id to address it.
 */
package com.d2r.kolkata.hospitals.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.d2r.kolkata.hospitals.beans.MedicineSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataService implements DataServiceConstants {

    private static DataService instance = null;

    private DataService() {
    }

    public static synchronized DataService getInstance() {
        if (instance == null) {
            instance = new DataService();
        }
        return instance;
    }

    private SharedPreferences getSharedPreferencesApp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREF_APP, Context.MODE_PRIVATE);
    }

    private SharedPreferences getSharedPreferencesMedicine(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREF_MEDICINE, Context.MODE_PRIVATE);
    }

    public boolean isRateThisAppComplete(Context context) {
        // Defaults to false until setRateThisAppComplete has stored a value.
        return getSharedPreferencesApp(context).getBoolean(RATE_THIS_APP_COMPLETE, false);
    }

    public void setRateThisAppComplete(Context context, boolean complete) {
        SharedPreferences sharedPreferences = getSharedPreferencesApp(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RATE_THIS_APP_COMPLETE, complete);
        // commit writes synchronously on the calling thread; its boolean result is ignored here
        // and in the other writers.
        editor.commit();
    }

    public boolean isOpdScheduleViewCountThresholdReached(Context context) {
        int viewCount = getSharedPreferencesApp(context).getInt(OPD_SCHEDULE_VIEW_COUNT, 0);
        // Zero is excluded so a fresh or just-reset counter never counts as reached. Because
        // addOpdScheduleViewCount keeps the value at most OPD_SCHEDULE_VIEW_COUNT_THRESHOLD, only
        // a stored value equal to it returns true.
        return (viewCount != 0 && viewCount % OPD_SCHEDULE_VIEW_COUNT_THRESHOLD == 0);
    }

    public void addOpdScheduleViewCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferencesApp(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int viewCount = sharedPreferences.getInt(OPD_SCHEDULE_VIEW_COUNT, 0);
        viewCount++;
        // With a threshold of 50, a stored 49 becomes 50 and is kept, so the check above fires.
        // The next call computes 51 and stores 0.
        if (viewCount > OPD_SCHEDULE_VIEW_COUNT_THRESHOLD) {
            // The counter starts over once it has passed the threshold.
            viewCount = 0;
        }
        editor.putInt(OPD_SCHEDULE_VIEW_COUNT, viewCount);
        editor.commit();
    }

    public int getLastOneTimeMessageId(Activity activity) {
        return getSharedPreferencesApp(activity).getInt(LAST_ONE_TIME_MESSAGE_ID, 0);
    }

    public void setLastOneTimeMessageId(Activity activity, int lastOneTimeMessageId) {
        SharedPreferences sharedPreferences = getSharedPreferencesApp(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LAST_ONE_TIME_MESSAGE_ID, lastOneTimeMessageId);
        editor.commit();
    }

    public List<MedicineSchedule> getAllMedicineSchedules(Context context) {
        SharedPreferences sharedPreferencesMedicine = getSharedPreferencesMedicine(context);
        // The stored list looks like "1,3,4". When it is absent, the empty default splits into one
        // blank entry that the loop skips.
        String medicineScheduleIdsAsString = sharedPreferencesMedicine.getString(MEDICINE_SCHEDULE_IDS, "");
        medicineScheduleIdsAsString = medicineScheduleIdsAsString.trim();
        String[] medicineScheduleIds = medicineScheduleIdsAsString.split(",");

        List<MedicineSchedule> medicineSchedules = new ArrayList<>();
        for (String medicineScheduleId : medicineScheduleIds) {
            if (!medicineScheduleId.trim().isEmpty()) {
                // A listed id whose set is missing still yields a schedule, built from an empty
                // set rather than dropped.
                Set<String> medicineSchedulePersistenceValues = sharedPreferencesMedicine.getStringSet(MEDICINE_SCHEDULE + medicineScheduleId, new HashSet<String>());
                MedicineSchedule medicineSchedule = new MedicineSchedule(medicineScheduleId, medicineSchedulePersistenceValues);
                medicineSchedules.add(medicineSchedule);
            }
        }
        // Ids are appended in creation order, so reversing puts the newest schedule first: "1,3"
        // gives [3, 1].
        Collections.reverse(medicineSchedules);
        return medicineSchedules;
    }

    public void addMedicineSchedule(Context context, MedicineSchedule medicineSchedule) {
        SharedPreferences sharedPreferencesMedicine = getSharedPreferencesMedicine(context);
        // The counter only grows and removeMedicineSchedule leaves it alone, so a removed id is
        // never handed out again.
        int lastMedicineScheduleCounter = sharedPreferencesMedicine.getInt(MEDICINE_SCHEDULE_COUNTER, 0);
        lastMedicineScheduleCounter++;
        // The caller's object receives its new id here, before anything is saved.
        medicineSchedule.setId(lastMedicineScheduleCounter);

        String medicineScheduleIdsAsString = sharedPreferencesMedicine.getString(MEDICINE_SCHEDULE_IDS, "");
        if (!medicineScheduleIdsAsString.isEmpty()) {
            medicineScheduleIdsAsString += ",";
        }
        // With counter 2 and list "1,2", the new id is 3 and the list becomes "1,2,3". An empty
        // list becomes just "3".
        medicineScheduleIdsAsString += lastMedicineScheduleCounter;

        SharedPreferences.Editor editor = sharedPreferencesMedicine.edit();
        editor.putInt(MEDICINE_SCHEDULE_COUNTER, lastMedicineScheduleCounter);
        editor.putString(MEDICINE_SCHEDULE_IDS, medicineScheduleIdsAsString);
        editor.putStringSet(MEDICINE_SCHEDULE + lastMedicineScheduleCounter, medicineSchedule.getPersistenceValues());
        // The counter, the id list and the schedule's values go out in one commit, so they are
        // written together.
        editor.commit();
    }

    public void editMedicineSchedule(Context context, MedicineSchedule medicineSchedule) {
        SharedPreferences sharedPreferencesMedicine = getSharedPreferencesMedicine(context);
        SharedPreferences.Editor editor = sharedPreferencesMedicine.edit();
        // Overwrites the set for an id already assigned by addMedicineSchedule. The id list is not
        // touched, so the schedule appears in getAllMedicineSchedules only if its id is already
        // listed.
        editor.putStringSet(MEDICINE_SCHEDULE + medicineSchedule.getId(), medicineSchedule.getPersistenceValues());
        editor.commit();
    }

    public void removeMedicineSchedule(Context context, MedicineSchedule medicineSchedule) {
        SharedPreferences sharedPreferencesMedicine = getSharedPreferencesMedicine(context);
        SharedPreferences.Editor editor = sharedPreferencesMedicine.edit();

        String medicineScheduleIdsAsString = sharedPreferencesMedicine.getString(MEDICINE_SCHEDULE_IDS, "");
        String medicineScheduleIdAsString = String.valueOf(medicineSchedule.getId());
        // Rebuild the id list without the removed id
        StringBuilder remainingIds = new StringBuilder();
        for (String medicineScheduleId : medicineScheduleIdsAsString.split(",")) {
            // Entries are compared trimmed and blank ones are dropped. Removing 3 from "1,3,5"
            // leaves "1,5", and every copy of a repeated id is removed.
            if (!medicineScheduleId.trim().isEmpty() && !medicineScheduleId.trim().equals(medicineScheduleIdAsString)) {
                if (remainingIds.length() > 0) {
                    remainingIds.append(",");
                }
                remainingIds.append(medicineScheduleId);
            }
        }
        medicineScheduleIdsAsString = remainingIds.toString();

        editor.putString(MEDICINE_SCHEDULE_IDS, medicineScheduleIdsAsString);
        // Deletes the schedule's value set in the same commit as the updated list.
        editor.remove(MEDICINE_SCHEDULE + medicineSchedule.getId());

        editor.commit();
    }
}
