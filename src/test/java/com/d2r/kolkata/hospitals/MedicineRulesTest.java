/*
 * Robolectric tests of the medicine rules beneath the screens. They cover the DataService store
 * (ids, order, edit and delete) and the round trip of a MedicineSchedule through its persistence
 * values. They also cover UtilService grouping one day's alarms by time, AlarmService choosing the
 * next alarm across the week, and the add/edit form's ordered checks and dose filter. The store
 * and alarm tests share the application and the DataService singleton held in fields. The form
 * tests build MedicineAddActivity directly from an intent and read its controller by reflection.
 */
package com.d2r.kolkata.hospitals;

import static com.d2r.kolkata.hospitals.ActiveAlarmsTest.DAY_CODES;
import static com.d2r.kolkata.hospitals.ActiveAlarmsTest.medicine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.d2r.kolkata.hospitals.activity.controller.MedicineAddController;
import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.beans.AlarmSchedule;
import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.AlarmService;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MedicineRulesTest extends AppTestCase {

    /**
     * These are shared by the tests and by the ids and nextAlarm helpers, which read back through
     * the same store.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataService data = DataService.getInstance();

    @Test
    public void medicineStoreGivesNewIdsNewestFirstAndRemovesWholeIds() {
        // Eleven entries take the ids into two digits. The order 11,10,9 down to 1 therefore shows
        // that ids are compared as numbers: a text order would put 10 and 11 among the single
        // digits.
        for (int i = 1; i <= 11; i++) {
            data.addMedicineSchedule(app, medicine("M" + i, null, null, null, null));
        }
        assertEquals("11,10,9,8,7,6,5,4,3,2,1", ids());
        // Index 10 is the oldest entry, M1, because the list is newest first.
        MedicineSchedule first = data.getAllMedicineSchedules(app).get(10);
        assertEquals("M1", first.getMedicineName());
        first.setMedicineName("N1");
        data.editMedicineSchedule(app, first);
        // An edit keeps the entry's id and position instead of moving it to the top as a new
        // entry.
        assertEquals("11,10,9,8,7,6,5,4,3,2,1", ids());
        assertEquals("N1", data.getAllMedicineSchedules(app).get(10).getMedicineName());

        // Removing id 1 must leave ids 10 and 11 in place, even though their text contains 1.
        data.removeMedicineSchedule(app, first);
        assertEquals("11,10,9,8,7,6,5,4,3,2", ids());
        MedicineSchedule added = medicine("M12", null, null, null, null);
        data.addMedicineSchedule(app, added);
        // The new id 12 follows the previous highest id, 11, and does not reuse the freed id 1.
        assertEquals(12, added.getId());
        // Index 1 is id 11. After it is removed, 12 stays first and 10 follows.
        data.removeMedicineSchedule(app, data.getAllMedicineSchedules(app).get(1));
        assertEquals("12,10,9,8,7,6,5,4,3,2", ids());
        assertEquals("M12", data.getAllMedicineSchedules(app).get(0).getMedicineName());
    }

    @Test
    public void medicineScheduleComesBackFromItsStoredValues() {
        MedicineSchedule medicine = medicine("Aspirin", "Syrup", "Certain Days", "Mo,We", "08:00 am,08:00 pm");
        medicine.setId(7);
        medicine.setDoctorName("Dr Roy");
        medicine.setPatientName("Anu");
        medicine.setPurpose("Fever");
        medicine.setDose("1.5");
        medicine.setDoseType("ml");
        medicine.setMealDependency("After Meal");
        medicine.setCategoryFlag("Star");
        // Rebuilding from the id string and the persistence values must give an equal object, and
        // so must the copy constructor.
        MedicineSchedule back = new MedicineSchedule("7", medicine.getPersistenceValues());
        assertEquals(medicine, back);
        assertEquals(medicine, new MedicineSchedule(medicine));
        assertEquals(Arrays.asList("1.5", "ml", "Mo,We", "08:00 am,08:00 pm", "Star"), Arrays.asList(back.getDose(),
                back.getDoseType(), back.getScheduleDays(), back.getScheduleTimes(), back.getCategoryFlag()));
        assertTrue(back.isAlarmActive());

        // Under the German default locale the decimal separator is a comma. The dose 2.50 must
        // still come back as 2.5, with a point and without the trailing zero.
        Locale.setDefault(Locale.GERMANY);
        medicine.setDose("2.50");
        assertEquals("2.5", new MedicineSchedule("7", medicine.getPersistenceValues()).getDose());
        // The default locale is restored so later code in the same JVM sees US formatting.
        Locale.setDefault(Locale.US);
        // A zero dose and a blank purpose are read back as null, and a false alarm flag stays
        // false.
        medicine.setDose("0");
        medicine.setPurpose(" ");
        medicine.setAlarmActive(false);
        back = new MedicineSchedule("7", medicine.getPersistenceValues());
        assertNull(back.getDose());
        assertNull(back.getPurpose());
        assertFalse(back.isAlarmActive());
    }

    @Test
    public void alarmsOfADayClubbedByTimeInTimeOrder() {
        // The inactive, no-days, no-times and No Schedule entries must all be left out of the
        // groups below.
        MedicineSchedule off = medicine("Off", null, "Every Day", null, "06:00 am");
        off.setAlarmActive(false);
        List<AlarmSchedule> schedules = Arrays.asList(
                medicine("A", null, "Every Day", null, "08:00 pm,08:00 am"),
                medicine("B", null, "Certain Days", "We,Mo", "08:00 AM"),
                medicine("C", null, "Certain Days", "Tu", "07:00 am"),
                medicine("NoDays", null, "Certain Days", null, "05:00 am"),
                medicine("NoTimes", null, "Every Day", null, null),
                medicine("None", null, "No Schedule", null, "04:00 am"),
                off,
                medicine("F", null, "Every Day", null, "12:15 am"));
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // On Monday, F at 12:15 am comes first because it is just after midnight. A's 08:00 am and
        // B's 08:00 AM form one group despite the case of AM. A's evening time gets its own group,
        // and C runs only on Tuesday.
        assertEquals("12:15 am F; 08:00 am A B; 08:00 pm A; ", clubbed(schedules, day, Calendar.MONDAY));
        day.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        // On Tuesday B drops out and C adds 07:00 am, so the 08:00 am group holds only A.
        assertEquals("12:15 am F; 07:00 am C; 08:00 am A; 08:00 pm A; ", clubbed(schedules, day, Calendar.TUESDAY));
    }

    @Test
    public void alarmServiceSetsTheNextActiveTimeOfTheWeek() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // The current minute is formatted as a schedule time, so every medicine below is due at
        // exactly now on its days.
        String time = new SimpleDateFormat("hh:mm a").format(now.getTime());
        Calendar inTwoDays = (Calendar) now.clone();
        inTwoDays.add(Calendar.DATE, 2);
        // Calendar.DAY_OF_WEEK starts at SUNDAY as 1, so subtracting 1 gives a zero-based index
        // into DAY_CODES for today and for two days ahead.
        data.addMedicineSchedule(app, medicine("Today", null, "Certain Days", DAY_CODES[now.get(Calendar.DAY_OF_WEEK) - 1], time));
        data.addMedicineSchedule(app, medicine("Later", null, "Certain Days", DAY_CODES[inTwoDays.get(Calendar.DAY_OF_WEEK) - 1], time));
        MedicineSchedule daily = medicine("Daily", null, "Every Day", null, time);
        daily.setAlarmActive(false);
        data.addMedicineSchedule(app, daily);
        // Today's entry, due at exactly now, is not chosen. With Daily off, the next alarm is the
        // one two days ahead.
        assertEquals(inTwoDays.getTimeInMillis(), nextAlarm());

        daily.setAlarmActive(true);
        data.editMedicineSchedule(app, daily);
        now.add(Calendar.DATE, 1);
        // With Daily on, its time tomorrow comes before the entry two days ahead.
        assertEquals(now.getTimeInMillis(), nextAlarm());

        for (MedicineSchedule medicine : data.getAllMedicineSchedules(app)) {
            medicine.setAlarmActive(false);
            data.editMedicineSchedule(app, medicine);
        }
        // nextAlarm returns -1 here, meaning no alarm is left set once every medicine's alarm is
        // off.
        assertEquals(-1, nextAlarm());
    }

    @Test
    public void formChecksInOrderAndLimitsTheDose() {
        // A null medicine builds an add form. The controller is read from its field by reflection.
        MedicineAddActivity add = form(null);
        MedicineAddController controller = ReflectionHelpers.getField(add, "controller");
        // The medicine starts with no name, dose or days and the same time listed twice, so each
        // fix below reveals the next check in order.
        MedicineSchedule medicine = medicine(null, null, "Certain Days", null, "08:00 am,08:00 am");
        medicine.setDoseType("Tablet");
        invalid(controller, medicine, "Enter the medicine name.");
        medicine.setMedicineName("Aspirin");
        invalid(controller, medicine, "Enter the dose.");
        medicine.setDose("1");
        medicine.setDoseType(null);
        invalid(controller, medicine, "Select the dose type.");
        medicine.setDoseType("Tablet");
        invalid(controller, medicine, "Select at least one day.");
        medicine.setScheduleDays("Mo");
        // The duplicate time is reported only once the days are valid.
        invalid(controller, medicine, "The time 08:00 am is set twice.");
        medicine.setScheduleTimes(null);
        invalid(controller, medicine, "An alarm needs a schedule time.");
        medicine.setScheduleTimes("08:00 am");
        assertTrue(controller.onValidate(medicine));

        MedicineAddActivity edit = form(medicine);
        controller = ReflectionHelpers.getField(edit, "controller");
        // Rebuilt from the same stored values, the copy matches what the edit form was opened with
        // and is refused as unchanged. Changing the days then makes it valid.
        MedicineSchedule same = new MedicineSchedule("0", medicine.getPersistenceValues());
        invalid(controller, same, "Nothing has changed.");
        same.setScheduleDays("Mo,Tu");
        assertTrue(controller.onValidate(same));

        EditText dose = add.findViewById(R.id.editText_dose);
        // Four whole digits or three decimals are refused, and a refused setText leaves the field
        // empty.
        dose.setText("1234");
        assertEquals("", dose.getText().toString());
        dose.setText("12.345");
        assertEquals("", dose.getText().toString());
        // Appending 4 to 123 is refused (four whole digits), .45 is accepted, and 6 is refused (a
        // third decimal), which leaves 123.45.
        dose.setText("123");
        dose.append("4");
        dose.append(".45");
        dose.append("6");
        assertEquals("123.45", dose.getText().toString());
    }

    /**
     * Expects the check to fail and the latest message dialog to show the given text.
     */
    private void invalid(MedicineAddController controller, MedicineSchedule medicine, String message) {
        assertFalse(controller.onValidate(medicine));
        assertEquals(message, latestDialogMessage());
    }

    private String ids() {
        StringBuilder ids = new StringBuilder();
        for (MedicineSchedule medicine : data.getAllMedicineSchedules(app)) {
            ids.append(ids.length() > 0 ? "," : "").append(medicine.getId());
        }
        return ids.toString();
    }

    /**
     * Renders each group as its time followed by its medicine names and a semicolon, and checks
     * that every group is for the requested day.
     */
    private static String clubbed(List<AlarmSchedule> schedules, Calendar day, int dayOfWeek) {
        StringBuilder shown = new StringBuilder();
        for (ClubbedAlarmSchedule clubbed : UtilService.getInstance().clubAlarmSchedules(schedules, day)) {
            assertEquals(dayOfWeek, clubbed.getDayOfWeek());
            shown.append(clubbed.getTime());
            for (AlarmSchedule schedule : clubbed.getAlarmSchedules()) {
                shown.append(' ').append(((MedicineSchedule) schedule).getMedicineName());
            }
            shown.append("; ");
        }
        return shown.toString();
    }

    /** Runs AlarmService and gives the time of the one alarm it left set, or -1 when none is. */
    private long nextAlarm() {
        AlarmService.getInstance().processAllAlarms(app);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<?> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // More than one pending alarm would mean the service set several alarms instead of only
        // the next.
        assertTrue(alarms.size() <= 1);
        return alarms.isEmpty() ? -1 : shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs();
    }

    private static MedicineAddActivity form(MedicineSchedule medicine) {
        // An empty list goes under medicines, and the schedule goes under medicine only for an
        // edit form. setup() brings the activity to the resumed, visible state.
        Intent intent = new Intent().putExtra("medicines", new ArrayList<MedicineSchedule>());
        if (medicine != null) {
            intent.putExtra("medicine", medicine);
        }
        return Robolectric.buildActivity(MedicineAddActivity.class, intent).setup().get();
    }
}
