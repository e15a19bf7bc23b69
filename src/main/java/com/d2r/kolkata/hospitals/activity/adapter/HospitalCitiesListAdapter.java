/*
 * Shows each HospitalCity as a row with its name and its state. Rows are inflated new for each
 * position and read from the list passed to the constructor.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class HospitalCitiesListAdapter extends ArrayAdapter<HospitalCity> {
    private Activity activity;
    private List<HospitalCity> hospitalCities;

    public HospitalCitiesListAdapter(Activity activity, List<HospitalCity> hospitalCities) {
        super(activity, R.layout.list_view_hospital_cities, hospitalCities);

        // Store items
        this.activity = activity;
        this.hospitalCities = hospitalCities;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_hospital_cities, null, true);

        // Get model item for City at this position and populate row with data
        HospitalCity city = hospitalCities.get(position);
        TextView cityName = (TextView) view.findViewById(R.id.text_view_city);
        cityName.setText(city.getName());
        TextView state = (TextView) view.findViewById(R.id.text_view_state);
        // A null state becomes "", so the state line is blank for cities that have none.
        state.setText(city.getState() == null?"":city.getState());

        return view;
    }
}
