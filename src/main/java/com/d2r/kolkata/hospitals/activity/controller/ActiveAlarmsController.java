/*
 * Controls the active alarms screen. loadAllAlarms copies every medicine schedule from DataService
 * into the model. A date picked on the calendar makes onShowAlarmsList group those schedules for
 * that date, store the grouped list and the date in the model, and ask the activity to redraw.
 * loadAllAlarms must run before a date is shown or the add screen is opened, since both read the
 * schedules it stores. A toolbar click closes the screen and the hint text opens the medicine add
 * screen.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;

import com.d2r.kolkata.hospitals.activity.model.ActiveAlarmsModel;
import com.d2r.kolkata.hospitals.activity.view.ActiveAlarmsActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.beans.AlarmSchedule;
import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActiveAlarmsController extends AppController implements View.OnClickListener, AdapterView.OnItemClickListener, CalendarView.OnDateChangeListener {

    @Override
    public void onClick(View view) {
        // A toolbar button finishes the activity, and the id check below still runs afterwards.
        if (view.getParent() instanceof Toolbar) {
            getView().finish();
        }

        if (view.getId() == R.id.txt_alarm_hints2) {
            onStartMedicineAddActivity();
        }
    }

    @Override
    public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
        if (calendarView.getId() == R.id.calender) {
            // The Calendar starts from the current moment, so only year, month and day change and
            // the time of day is kept. The month is zero-based as in Calendar, so 5 March arrives
            // as month 2.
            Calendar selectedDay = Calendar.getInstance();
            selectedDay.set(Calendar.YEAR, year);
            selectedDay.set(Calendar.MONTH, month);
            selectedDay.set(Calendar.DATE, dayOfMonth);
            onShowAlarmsList(selectedDay);
        }
    }

    public void loadAllAlarms() {
        // The schedules are copied into a fresh ArrayList, so the model holds a
        // List<AlarmSchedule> that can be cast to ArrayList for the intent extra.
        List<AlarmSchedule> schedules = new ArrayList<>();

        List<? extends AlarmSchedule> alarmSchedules = DataService.getInstance().getAllMedicineSchedules(view);
        schedules.addAll(alarmSchedules);

        ((ActiveAlarmsModel) model).setAlarmSchedules(schedules);
    }

    public void onShowAlarmsList(Calendar calendar) {
        List<AlarmSchedule> alarmSchedules = ((ActiveAlarmsModel) model).getAlarmSchedules();
        List<ClubbedAlarmSchedule> clubbedAlarmSchedules = UtilService.getInstance().clubAlarmSchedules(alarmSchedules, calendar);
        ((ActiveAlarmsModel) model).setClubbedAlarmSchedules(clubbedAlarmSchedules);
        ((ActiveAlarmsModel) model).setFilteredDate(calendar);
        ((ActiveAlarmsActivity) view).showAlarmsList();
    }

    public void onStartMedicineAddActivity() {
        Intent intent = new Intent(view, MedicineAddActivity.class);
        // The raw cast to ArrayList lets the list go to putExtra as a Serializable. It holds when
        // the list came from loadAllAlarms.
        intent.putExtra(IntentConstants.MEDICINES, (ArrayList) ((ActiveAlarmsModel) model).getAlarmSchedules());
        view.startActivityForResult(intent, IntentConstants.REQUEST_CODE_MEDICINE_ADD);
    }

    @Override
    public void loadSavedInstances() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
