package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * List Adapter for Hospitals with their doctor and specialty counts
 */
public class FindDoctorHospitalsListAdapter extends ArrayAdapter<Hospital> {
    private Activity activity;
    private List<Hospital> hospitals;

    public FindDoctorHospitalsListAdapter(Activity activity, List<Hospital> hospitals) {
        super(activity, R.layout.list_view_find_doctor_hospitals, hospitals);

        // Store items
        this.activity = activity;
        this.hospitals = hospitals;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_find_doctor_hospitals, null, true);

        // Get model item for Hospital at this position and populate row with data
        if (hospitals != null) {
            Hospital hospital = hospitals.get(position);
            TextView hospitalName = (TextView) view.findViewById(R.id.text_view_hospital);
            hospitalName.setText(hospital.getName());
            TextView city = (TextView) view.findViewById(R.id.text_view_city);
            // getCity() must be non-null. The format string receives the city name first and then
            // the locality.
            city.setText(activity.getString(R.string.hospital_locality, hospital.getCity().getName(), hospital.getLocality()));
            TextView count = (TextView) view.findViewById(R.id.text_view_doctor_count);
            // The figure is the number of OPD schedules across all specialties. For example,
            // specialties with 3 and 2 schedules give 5.
            int doctorCount = calculateTotalDoctors(hospital);
            count.setText(String.valueOf(doctorCount));
            TextView doctorsLabel = (TextView) view.findViewById(R.id.txt_view_doctors);
            // The plural label is used only above 1, so both 0 and 1 get the singular string.
            doctorsLabel.setText(doctorCount > 1?R.string.doctors:R.string.doctor);
            TextView opdSpecialtiesCount = (TextView) view.findViewById(R.id.text_view_speciality_count);
            int opdSpecialtyCount = (hospital.getOpdSpecialties() == null)?0:hospital.getOpdSpecialties().size();
            // The number appears only for more than 2 specialties. With 2 or fewer the names are
            // listed instead, further down.
            opdSpecialtiesCount.setText((opdSpecialtyCount > 2)?String.valueOf(opdSpecialtyCount):"");
            // Collapse the empty specialty count view if there are less than or equal to 2 specialties
            if (opdSpecialtyCount <= 2) {
                // New WRAP_CONTENT params replace the ones from the layout, which also drops any
                // weight or gravity set there.
                LinearLayout.LayoutParams lpSpecialtyCount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpSpecialtyCount.setMargins(0, 0, 0, 0);
                opdSpecialtiesCount.setLayoutParams(lpSpecialtyCount);
            }
            // Display list of specialties if count is less than or equal to 2
            TextView opdSpecialities = (TextView) view.findViewById(R.id.text_view_specialities);
            // With more than 2 specialties this view keeps whatever text the layout defines.
            if (opdSpecialtyCount <= 2) {
                StringBuilder sbSpecs = new StringBuilder();
                if (hospital.getOpdSpecialties() != null) {
                    for (OpdSpecialty opdSpecialty : hospital.getOpdSpecialties()) {
                        sbSpecs.append(opdSpecialty.getName()).append(", ");
                    }
                }
                if (sbSpecs.length() > 0) sbSpecs.setLength(sbSpecs.length() - 2); // Remove last ", "
                opdSpecialities.setText(sbSpecs.toString());
            }
        }

        return view;
    }

    /**
     * Calculate total number of doctors within this hospital
     * by summing number of doctors in all OPD specialties within this hospital
     */
    private int calculateTotalDoctors(Hospital hospital) {
        int totalDoctors = 0;
        List<OpdSpecialty> opdSpecialties = hospital.getOpdSpecialties();
        if (opdSpecialties != null) {
            for (OpdSpecialty opdSpecialty : hospital.getOpdSpecialties()) {
                if (opdSpecialty.getOpdSchedules() != null) {
                    totalDoctors += opdSpecialty.getOpdSchedules().size();
                }
            }
        }
        return totalDoctors;
    }
}
