/*
 * Tests the active alarms screen, opened from the main screen's tile. A medicine due only tomorrow
 * is stored first. The test then checks that today shows no alarms, that tomorrow shows both times
 * in order and that the day after shows none. Next, a medicine added through the hint's form shows
 * on the picked day and merges with the stored one on tomorrow's list. A day is picked by calling
 * the controller's calendar callback directly, and each step waits for background work through the
 * base class.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.controller.ActiveAlarmsController;
import com.d2r.kolkata.hospitals.activity.view.ActiveAlarmsActivity;
import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkatahospitals.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fixes the emulated screen size, so the layout measured here does not follow the default device
 * setting.
 */
@Config(qualifiers = "w360dp-h640dp")
public class ActiveAlarmsTest extends AppTestCase {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1: Monday, 2,
     * maps to "Mo".
     */
    static final String[] DAY_CODES = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};

    /** Robolectric's clock, which DateUtils.isToday reads, set to the real one that Calendar reads. */
    @Before
    public void setClock() {
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
    }

    @Test
    public void alarmsOfTodayAndOtherDaysAndTheFormFromTheHint() {
        // Tomorrow, so the stored medicine has no alarm today; if today is Friday, tomorrow's
        // DAY_OF_WEEK is 7 and gives "Sa".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // Stored through DataService before the app starts, so the screen finds it on its first
        // load.
        DataService.getInstance().addMedicineSchedule(RuntimeEnvironment.getApplication(),
                medicine("Zinc", "Capsule", "Certain Days", DAY_CODES[day.get(Calendar.DAY_OF_WEEK) - 1], "09:00 pm,08:00 am"));

        MainActivity main = startMain();
        tap(main, R.id.linear_layout_active_alarms);
        ActiveAlarmsActivity alarms = next(main, ActiveAlarmsActivity.class);
        assertEquals("No active alarms for today.", text(alarms, R.id.txt_alarm_hints));
        assertEquals("Alarms on " + new SimpleDateFormat("dd MMM, yyyy").format(Calendar.getInstance().getTime()),
                text(alarms, R.id.text_view_header));
        // An empty string means the list has no adapter or no rows.
        assertEquals("", shownAlarms(alarms));

        pickDay(alarms, day);
        assertEquals("No active alarms for tomorrow.", text(alarms, R.id.txt_alarm_hints));
        // Height 0 hides the empty-message block when the day has alarms; the -1 (MATCH_PARENT)
        // checked later shows it on a day without alarms.
        assertEquals(0, alarms.findViewById(R.id.linear_layout_empty_message).getLayoutParams().height);
        // The times come out in ascending order even though the medicine lists 09:00 pm first, and
        // each name carries the medicine's type.
        assertEquals("08:00 am: Zinc Capsule; 09:00 pm: Zinc Capsule; ", shownAlarms(alarms));

        day.add(Calendar.DATE, 1);
        pickDay(alarms, day);
        // Two days on, the hint names the date itself rather than a word for the day.
        String date = new SimpleDateFormat("dd MMM, yyyy").format(day.getTime());
        assertEquals("No active alarms for " + date + ".", text(alarms, R.id.txt_alarm_hints));
        assertEquals(-1, alarms.findViewById(R.id.linear_layout_empty_message).getLayoutParams().height);
        assertEquals("", shownAlarms(alarms));

        // The second hint opens the add form.
        tap(alarms, R.id.txt_alarm_hints2);
        MedicineAddActivity add = next(alarms, MedicineAddActivity.class);
        ((EditText) add.findViewById(R.id.editText_medicine)).setText("Aspirin");
        ((Spinner) add.findViewById(R.id.spinner_schedule_type)).setSelection(1);
        ((Switch) add.findViewById(R.id.switch_alarm)).setChecked(true);
        // Lets the form finish the work started by its setup and by the changes above before Save
        // is tapped.
        waitForTasks();
        tap(add, R.id.btn_save);
        MedicineScheduleTest.returnResult(alarms, add);
        // Lets the alarms screen finish the work started by the returned result.
        waitForTasks();
        assertEquals("Alarms on " + date, text(alarms, R.id.text_view_header));
        // Type and time are not set in the form, so this row shows the form's defaults: Round
        // Tablet at 08:00 am.
        assertEquals("08:00 am: Aspirin Round Tablet; ", shownAlarms(alarms));

        // Back to tomorrow: the new medicine also shows there, listed before Zinc in the 08:00 am
        // row, while 09:00 pm stays Zinc only.
        day.add(Calendar.DATE, -1);
        pickDay(alarms, day);
        assertEquals("08:00 am: Aspirin Round Tablet, Zinc Capsule; 09:00 pm: Zinc Capsule; ", shownAlarms(alarms));
    }

    /**
     * Builds a medicine with its alarm on; times is one comma-separated string such as "09:00
     * pm,08:00 am".
     */
    static MedicineSchedule medicine(String name, String type, String scheduleType, String days, String times) {
        MedicineSchedule medicine = new MedicineSchedule();
        medicine.setMedicineName(name);
        medicine.setMedicineType(type);
        medicine.setScheduleType(scheduleType);
        medicine.setScheduleDays(days);
        medicine.setScheduleTimes(times);
        medicine.setAlarmActive(true);
        return medicine;
    }

    /** The date the user picks on the calendar, passed on as CalendarView passes it. */
    private void pickDay(ActiveAlarmsActivity alarms, Calendar day) {
        // Reads the activity's private controller field by reflection, so renaming that field
        // breaks this test.
        ActiveAlarmsController controller = ReflectionHelpers.getField(alarms, "controller");
        // The month is Calendar's zero-based month, the form in which CalendarView reports it.
        controller.onSelectedDayChange((CalendarView) alarms.findViewById(R.id.calender),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Waits for the picked day's alarms to load.
        waitForTasks();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of the list: each time with the names of its alarms. */
    private static String shownAlarms(Activity activity) {
        ListView list = activity.findViewById(R.id.list_alarms);
        StringBuilder shown = new StringBuilder();
        ListAdapter rows = list.getAdapter();
        // rows is null before any list has been set, and the loop then adds nothing.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Each row is built anew through getView without a recycled view, so its nested list
            // gets its own adapter.
            View row = rows.getView(i, null, list);
            shown.append(((TextView) row.findViewById(R.id.text_view_time)).getText()).append(": ");
            // Inside a row, a nested list with the same id, list_alarms, holds the names for that
            // time.
            ListAdapter names = ((ListView) row.findViewById(R.id.list_alarms)).getAdapter();
            for (int j = 0; j < names.getCount(); j++) {
                View name = names.getView(j, null, list);
                // Names are joined with ", " and each row ends in "; ", which gives, for example,
                // "08:00 am: Aspirin Round Tablet, Zinc Capsule; ".
                shown.append(j > 0 ? ", " : "").append(((TextView) name.findViewById(R.id.text_view_alarm_name)).getText());
            }
            shown.append("; ");
        }
        return shown.toString();
    }
}
