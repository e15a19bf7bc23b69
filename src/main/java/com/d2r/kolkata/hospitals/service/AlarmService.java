/*
 * Keeps at most one pending system alarm, pointing at the next due medicine reminder.
 * processAllAlarms runs from onReceive or from AlarmReceiver after each alarm fires. It loads all
 * medicine schedules, keeps the active ones and asks UtilService to group them per day, looking up
 * to seven days ahead. startAlarm gets the first group whose computed time is after now, packs its
 * text into intent extras and sets an exact wake-up alarm. If no group qualifies, stopAlarm
 * cancels the pending one.
 */
package com.d2r.kolkata.hospitals.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.d2r.kolkata.hospitals.beans.AlarmSchedule;
import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmService extends BroadcastReceiver {

    private static AlarmService instance = null;

    /**
     * The class keeps no per-instance state, so this shared instance and any instance that
     * receives a broadcast in onReceive behave the same.
     */
    public static synchronized AlarmService getInstance() {
        if(instance == null) {
            instance = new AlarmService();
        }

        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        processAllAlarms(context);
    }

    public void processAllAlarms(Context context) {
        // On API 26 and above the channel must exist before AlarmReceiver posts to it, so it is
        // created on every pass.
        createNotificationChannel(context);

        // STEP-1: Get all active alarms
        List<MedicineSchedule> medicineSchedules = new ArrayList<>();
        medicineSchedules.addAll(DataService.getInstance().getAllMedicineSchedules(context));
        List<AlarmSchedule> activeAllAlarmSchedules = new ArrayList<>();
        for(MedicineSchedule medicineSchedule : medicineSchedules) {
            if(medicineSchedule.isAlarmActive()) {
                activeAllAlarmSchedules.add(medicineSchedule);
            }
        }

        // STEP-2: Determine the next alarm to schedule
        Calendar day = Calendar.getInstance();
        // Candidates must be strictly after this moment, so an alarm due exactly now, or one
        // already past today, is skipped.
        Calendar currentTime = Calendar.getInstance();
        ClubbedAlarmSchedule alarmToSchedule = null;
        for(int index=0; index < 7; index++) {
            // The first pass stays on today and each later pass moves one day forward, so indexes
            // 0 to 6 cover today and the next six days. For example, a search starting on a Monday
            // ends on Sunday.
            day.add(Calendar.DAY_OF_MONTH, index == 0 ? 0 : 1);
            List<ClubbedAlarmSchedule> clubbedAlarmSchedules = UtilService.getInstance().clubAlarmSchedules(activeAllAlarmSchedules, day);
            if (!clubbedAlarmSchedules.isEmpty()) {
                alarmToSchedule = null;
                for (ClubbedAlarmSchedule clubbedAlarmSchedule : clubbedAlarmSchedules) {
                    // Groups are checked in the order clubAlarmSchedules returns them, and the
                    // first one after now wins, so that order decides which alarm is picked within
                    // a day.
                    UtilService.getInstance().applyClubbedAlarmDateTime(clubbedAlarmSchedule);

                    if (clubbedAlarmSchedule.getAlarmDateTime() != null && clubbedAlarmSchedule.getAlarmDateTime().after(currentTime)) {
                        alarmToSchedule = clubbedAlarmSchedule;
                        break;
                    }
                }

                // A later day is looked at only when nothing on this day is still ahead.
                if (alarmToSchedule != null) {
                    break;
                }
            }
        }

        // STEP-3: Set/stop the next alarm
        if(alarmToSchedule != null) {
            startAlarm(context, alarmToSchedule);
        } else {
            // No active alarm falls in the seven-day window, so any pending alarm is cancelled.
            stopAlarm(context);
        }

    }

    private void startAlarm(Context context, ClubbedAlarmSchedule alarmToSchedule) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        // Alarm type (e.g. Medicine)
        intent.putExtra(IntentConstants.ALARM_HEADER, alarmToSchedule.getAlarmSchedules().get(0).getAlarmType() + ":");

        // Short description of alarm (e.g. List of alarm contents)
        StringBuilder description = new StringBuilder();
        for(AlarmSchedule schedule : alarmToSchedule.getAlarmSchedules()) {
            if(schedule instanceof MedicineSchedule) {
                MedicineSchedule medicineSchedule = (MedicineSchedule) schedule;
                description.append(medicineSchedule.getMedicineName());
                description.append(", ");
            }
        }
        // Drops the trailing ", ", so names "A" and "B" read "A, B".
        if(description.length() > 0) {
            description.setLength(description.length() - 2);
        }
        intent.putExtra(IntentConstants.ALARM_SHORT_DESCRIPTION, description.toString());
        // The builder is reused for the long text, so it is cleared first.
        description.setLength(0);

        // Long description of alarm (e.g. List of alarm contents with more information)
        for(AlarmSchedule schedule : alarmToSchedule.getAlarmSchedules()) {
            if(schedule instanceof MedicineSchedule) {
                MedicineSchedule medicineSchedule = (MedicineSchedule) schedule;
                description.append(medicineSchedule.getMedicineName());
                description.append(" ");
                description.append(medicineSchedule.getMedicineType());
                // Each line reads name and type, then " - dose doseType" when a dose exists and ",
                // meal" when a meal dependency exists. For example: "Aspirin Tablet - 1 tab, After
                // food".
                description.append(medicineSchedule.getDose() == null ? "" : " - ");
                description.append(medicineSchedule.getDose() == null ? "" : medicineSchedule.getDose());
                description.append(medicineSchedule.getDose() == null ? "" : " ");
                description.append(medicineSchedule.getDoseType() == null ? "" : medicineSchedule.getDoseType());
                description.append(medicineSchedule.getMealDependency() == null ? "" : ", ");
                description.append(medicineSchedule.getMealDependency() == null ? "" : medicineSchedule.getMealDependency());
                description.append("\n");
            }
        }
        if(description.length() > 0) {
            // Removes the newline after the last line.
            description.setLength(description.length() - 1);
        }
        intent.putExtra(IntentConstants.ALARM_LONG_DESCRIPTION, description.toString());

        // Request code 1 with the same AlarmReceiver target matches any earlier pending intent.
        // FLAG_UPDATE_CURRENT therefore swaps in the new extras, and setExact replaces the old
        // alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmToSchedule.getAlarmDateTime().getTimeInMillis(), pendingIntent);
    }

    private void stopAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Built the same way as in startAlarm. Extras play no part in intent matching, so this
        // cancels that pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    private void createNotificationChannel(Context context) {
        // Channels exist only from API 26. Recreating a channel with an existing id keeps its
        // user-changed settings and only updates the name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = context.getString(R.string.channel_name);
            String channelDescription = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(IntentConstants.ALARM_NOTIFICATION_CHANNEL_ID, channelName, importance);
            channel.setDescription(channelDescription);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }
}
