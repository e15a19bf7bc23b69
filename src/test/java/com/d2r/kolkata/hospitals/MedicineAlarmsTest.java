/*
 * End-to-end Robolectric test of medicine alarms. Zinc is stored due in one hour. Aspirin is
 * stored due at three hours and at one hour, with its alarm off. The test then opens the schedule
 * screen, turns on the first row's alarm and confirms. It expects one RTC_WAKEUP alarm at the
 * shared time whose intent names both medicines, and a notification when AlarmReceiver handles
 * that intent. One alarm must be set again after the receiver runs and again after a boot
 * broadcast.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineScheduleActivity;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.AlarmReceiver;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MedicineAlarmsTest extends AppTestCase {

    @Test
    public void alarmSetFromTheScheduleScreenNotifiesAndIsSetAgainAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar first = Calendar.getInstance();
        first.add(Calendar.HOUR_OF_DAY, 1);
        // Seconds and milliseconds are cleared because the schedule times hold only hours and
        // minutes, so the expected trigger falls on a whole minute.
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        Calendar later = (Calendar) first.clone();
        later.add(Calendar.HOUR_OF_DAY, 2);
        // Times are formatted in the same hh:mm a shape as the schedule time strings used
        // throughout these tests.
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        DataService.getInstance().addMedicineSchedule(app,
                ActiveAlarmsTest.medicine("Zinc", "Capsule", "Every Day", null, time.format(first.getTime())));
        MedicineSchedule aspirin = ActiveAlarmsTest.medicine("Aspirin", "Round Tablet", "Every Day", null,
                time.format(later.getTime()) + "," + time.format(first.getTime()));
        aspirin.setDose("1");
        aspirin.setDoseType("Tablet");
        aspirin.setMealDependency("After Meal");
        aspirin.setAlarmActive(false);
        DataService.getInstance().addMedicineSchedule(app, aspirin);

        MainActivity main = startMain();
        tap(main, R.id.linear_layout_medicine_schedule);
        MedicineScheduleActivity schedule = next(main, MedicineScheduleActivity.class);
        ((ListView) schedule.findViewById(R.id.list_medicine_schedules)).getChildAt(0)
                .findViewById(R.id.image_button_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        waitForTasks();

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Two medicines due at the same minute share a single alarm instead of one alarm each.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        assertEquals(first.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals("Medicine Alarm:", fired.getStringExtra("alarm.header"));
        // The short text joins the names with commas. The long text gives each medicine its own
        // line, with dose and meal details only where they are set; Zinc has none.
        assertEquals("Aspirin, Zinc", fired.getStringExtra("alarm.short.description"));
        assertEquals("Aspirin Round Tablet - 1 Tablet, After Meal\nZinc Capsule",
                fired.getStringExtra("alarm.long.description"));

        // The alarm is cancelled before the receiver runs, so the later count of one shows that
        // the receiver itself sets the next alarm.
        alarmManager.cancel(alarms.get(0).operation);
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("alarm.notification.channel.id", notification.getChannelId());
        assertEquals("Medicine Alarms", notificationManager.getNotificationChannel(notification.getChannelId()).getName());
        assertEquals("Medicine Alarm:", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aspirin, Zinc", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        alarmManager.cancel(alarms.get(0).operation);
        // With no alarm left set, the boot broadcast must restore the same trigger time once its
        // handling has finished.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitForTasks();
        alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(first.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
    }
}
