/*
 * Shows each OpdSchedule as a doctor card with the doctor's initial and name, plus optional
 * sections for specialty, designation, degree, language and schedule text. Each optional section
 * is filled when its value is present. When the value is missing, the section's container
 * LinearLayout is removed from its parent, so the section takes no space. Rows are inflated new on
 * every call. This matters because a reused row would already lack any sections removed for an
 * earlier schedule.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.OpdSchedule;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * List Adapter for Doctor OPD Schedules within a selected hospital
 */
public class FindDoctorSchedulesListAdapter extends ArrayAdapter<OpdSchedule> {
    private Activity activity;
    private List<OpdSchedule> opdSchedules;

    public FindDoctorSchedulesListAdapter(Activity activity, List<OpdSchedule> opdSchedules) {
        super(activity, R.layout.list_view_find_doctor_schedules, opdSchedules);
        // Store items
        this.opdSchedules = opdSchedules;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_find_doctor_schedules, null, true);

        // Get model item for Doctor's OPD Schedule at this position and populate row with data
        OpdSchedule schedule = opdSchedules.get(position);
        // A schedule with no doctor leaves the inflated row as its XML defines it, with no text
        // set and no sections removed.
        if (schedule.getDoctor() != null) {
            TextView initial = (TextView) view.findViewById(R.id.text_view_initial);
            initial.setText(schedule.getDoctor().getInitial());
            TextView doctor = (TextView) view.findViewById(R.id.text_view_doctor);
            doctor.setText(schedule.getDoctor().getName());
            // Specialty and designation are checked only for null, so an empty or blank value
            // still shows its section with no text. Degree, language and schedule also treat blank
            // values as missing.
            if (schedule.getOpdSpecialty() != null) {
                TextView speciality = (TextView) view.findViewById(R.id.text_view_speciality);
                speciality.setText(schedule.getOpdSpecialty().getName());
            }
            else {
                // The section is taken out of the view tree rather than hidden. getParent returns
                // a ViewParent, which is cast to ViewGroup so that removeView can be called.
                LinearLayout linearLayoutSpeciality = (LinearLayout) view.findViewById(R.id.linear_layout_speciality);
                ((ViewGroup)linearLayoutSpeciality.getParent()).removeView(linearLayoutSpeciality);
            }
            if (schedule.getDoctor().getDesignation() != null) {
                TextView designation = (TextView) view.findViewById(R.id.text_view_designation);
                designation.setText(schedule.getDoctor().getDesignation());
            }
            else {
                LinearLayout linearLayoutDesignation = (LinearLayout) view.findViewById(R.id.linear_layout_designation);
                ((ViewGroup)linearLayoutDesignation.getParent()).removeView(linearLayoutDesignation);
            }
            // trim().isEmpty() treats whitespace-only values such as "  " as missing, so the
            // degree section is removed.
            if (schedule.getDoctor().getDegree() != null && !schedule.getDoctor().getDegree().trim().isEmpty()) {
                TextView degree = (TextView) view.findViewById(R.id.text_view_degree);
                degree.setText(schedule.getDoctor().getDegree());
            }
            else {
                LinearLayout linearLayoutDegree = (LinearLayout) view.findViewById(R.id.linear_layout_degree);
                ((ViewGroup)linearLayoutDegree.getParent()).removeView(linearLayoutDegree);
            }
            // Language uses the same blank check as degree.
            if (schedule.getDoctor().getLanguage() != null && !schedule.getDoctor().getLanguage().trim().isEmpty()) {
                TextView language = (TextView) view.findViewById(R.id.text_view_language);
                language.setText(schedule.getDoctor().getLanguage());
            }
            else {
                LinearLayout linearLayoutLanguage = (LinearLayout) view.findViewById(R.id.linear_layout_language);
                ((ViewGroup)linearLayoutLanguage.getParent()).removeView(linearLayoutLanguage);
            }
            // The schedule text uses the same check: "Mon 10am" is shown, while "" or "  " removes
            // the section.
            if (schedule.getSchedule() != null && !schedule.getSchedule().trim().isEmpty()) {
                TextView opdSchedule = (TextView) view.findViewById(R.id.text_view_schedule);
                opdSchedule.setText(schedule.getSchedule());
            }
            else {
                LinearLayout linearLayoutSchedule = (LinearLayout) view.findViewById(R.id.linear_layout_schedule);
                ((ViewGroup)linearLayoutSchedule.getParent()).removeView(linearLayoutSchedule);
            }
        }

        return view;
    }
}
