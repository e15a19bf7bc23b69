/*
 * Renders one list row per OPD schedule, showing the doctor's initial, name and further details.
 * Optional fields that are missing are not left blank; their whole containing layout is removed
 * from the row. If a schedule has no doctor, the row is returned as inflated, with nothing filled
 * in.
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

public class OpdDoctorListAdapter extends ArrayAdapter<OpdSchedule> {
    private Activity activity;
    private List<OpdSchedule> opdSchedules;
    
    public OpdDoctorListAdapter(Activity activity, 
            List<OpdSchedule> opdSchedules) {
        super(activity, R.layout.list_view_opd_doctor, opdSchedules);
        this.activity = activity;
        this.opdSchedules = opdSchedules;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        
        // Inflating a fresh row each time matters here because sections are removed from the view
        // tree below; a reused row could arrive with sections already missing.
        view = layoutInflater.inflate(R.layout.list_view_opd_doctor, null, true);
        
        final OpdSchedule opdSchedule = opdSchedules.get(position);

        if(opdSchedule.getDoctor() != null) {
        	TextView txtInitial = (TextView) view.findViewById(R.id.text_view_initial);
        	txtInitial.setText(opdSchedule.getDoctor().getInitial());
        	
        	TextView txtDoctor = (TextView) view.findViewById(R.id.text_view_doctor);
        	txtDoctor.setText(opdSchedule.getDoctor().getName());
        	
            // The designation is only checked for null, while degree, language and schedule also
            // count as missing when they are blank or whitespace.
            if(opdSchedule.getDoctor().getDesignation() != null) {
            	TextView txtDesignation = (TextView) view.findViewById(R.id.text_view_designation);
            	txtDesignation.setText(opdSchedule.getDoctor().getDesignation());
            }
            else {
            	LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_designation);
            	// The section is detached from its parent rather than hidden, so it takes no space
            	// in the row.
            	ViewGroup parentView = (ViewGroup) linearLayout.getParent();
            	parentView.removeView(linearLayout);
            }

            // For example, a degree of "  " trims to empty, so the degree layout is removed.
            if(opdSchedule.getDoctor().getDegree() != null && !opdSchedule.getDoctor().getDegree().trim().isEmpty()) {
            	TextView txtDegree = (TextView) view.findViewById(R.id.text_view_degree);
            	txtDegree.setText(opdSchedule.getDoctor().getDegree());
            }
            else {
            	LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_degree);
            	ViewGroup parentView = (ViewGroup) linearLayout.getParent();
            	parentView.removeView(linearLayout);
            }
            
            if(opdSchedule.getDoctor().getLanguage() != null && !opdSchedule.getDoctor().getLanguage().trim().isEmpty()) {
            	TextView txtLanguage = (TextView) view.findViewById(R.id.text_view_language);
            	txtLanguage.setText(opdSchedule.getDoctor().getLanguage());
            }
            else {
            	LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_language);
            	ViewGroup parentView = (ViewGroup) linearLayout.getParent(); 
            	parentView.removeView(linearLayout);
            }
            
            // The schedule text belongs to the OpdSchedule, not the doctor, but it is only shown
            // inside the branch for a present doctor.
            if(opdSchedule.getSchedule() != null && !opdSchedule.getSchedule().trim().isEmpty()) {
            	TextView txtSchedule = (TextView) view.findViewById(R.id.text_view_schedule);
            	txtSchedule.setText(opdSchedule.getSchedule());
            }
            else {
            	LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_schedule);
            	ViewGroup parentView = (ViewGroup) linearLayout.getParent();
            	parentView.removeView(linearLayout);
            }
        }

        return view;
    }
}
