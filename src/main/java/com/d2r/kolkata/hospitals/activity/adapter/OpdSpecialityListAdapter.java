/*
 * Renders one row per OPD specialty, with its name and its doctor count, which is the size of its
 * schedule list.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class OpdSpecialityListAdapter extends ArrayAdapter<OpdSpecialty> {
    private Activity activity;
    private List<OpdSpecialty> opdSpecialties;
    
    public OpdSpecialityListAdapter(Activity activity, 
            List<OpdSpecialty> opdSpecialties) {
        super(activity, R.layout.list_view_opd_doctor, opdSpecialties);
        this.activity = activity;
        this.opdSpecialties = opdSpecialties;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        
        // A new row is inflated on every call; the passed view is not reused.
        view = layoutInflater.inflate(R.layout.list_view_opd_speciality, null, true);
        
        OpdSpecialty opdSpecialty = opdSpecialties.get(position);

    		TextView txtSpecialty = (TextView) view.findViewById(R.id.text_view_speciality);
    		txtSpecialty.setText(opdSpecialty.getName());
    		
    		TextView txtDoctorCount = (TextView) view.findViewById(R.id.text_view_doctor_count);
    		// Each OpdSchedule counts as one doctor, so a specialty with three schedules shows 3.
    		int countDoctor = opdSpecialty.getOpdSchedules().size();
    		txtDoctorCount.setText(String.valueOf(countDoctor));
    		// Only a count of exactly one swaps the label to the singular doctor string; every
    		// other count, including zero, keeps the label from the layout.
    		if(countDoctor == 1) {
    			TextView txtDoctors = (TextView) view.findViewById(R.id.txt_view_doctors);
    			txtDoctors.setText(view.getResources().getString(R.string.doctor));
    		}

        return view;
    }
}
