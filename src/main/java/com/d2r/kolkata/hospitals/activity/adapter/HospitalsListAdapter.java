/*
 * Shows each Hospital in a selected city as a row with its name and a line that puts its city name
 * and locality into the hospital_locality format string. A new row is inflated on each call.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * List Adapter for Hospitals within selected city
 */
public class HospitalsListAdapter extends ArrayAdapter<Hospital> {
    private Activity activity;
    private List<Hospital> hospitals;

    public HospitalsListAdapter(Activity activity, List<Hospital> hospitals) {
        super(activity, R.layout.list_view_hospitals, hospitals);

        // Store items
        this.activity = activity;
        this.hospitals = hospitals;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_hospitals, null, true);

        // Get model item for Hospital at this position and populate row with data
        Hospital hospital = hospitals.get(position);
        TextView hospitalName = (TextView) view.findViewById(R.id.text_view_hospital_name);
        hospitalName.setText(hospital.getName());
        TextView city = (TextView) view.findViewById(R.id.text_view_city);
        // The two values fill the format string's arguments in order, city name then locality.
        // getCity() must not be null here, because its name is read with no check.
        city.setText(activity.getString(R.string.hospital_locality, hospital.getCity().getName(), hospital.getLocality()));

        return view;
    }
}
