/*
 * Backs the hospital selection screen, whose city list and navigation indicator come from the
 * launching intent. showHospitalsByCity caches each city's hospitals, marks the city selected and
 * refills the filtered list before the activity redraws. Choosing a hospital either opens
 * HospitalActivity or shows it on a map, depending on the indicator. onStartOpdScheduleScreen
 * opens OpdActivity directly.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.d2r.kolkata.hospitals.activity.model.HospitalSelectModel;
import com.d2r.kolkata.hospitals.activity.view.HospitalActivity;
import com.d2r.kolkata.hospitals.activity.view.HospitalSelectActivity;
import com.d2r.kolkata.hospitals.activity.view.OpdActivity;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class HospitalSelectController extends AppController implements View.OnClickListener {

    @Override
    public void loadSavedInstances() {
        HospitalSelectModel model = (HospitalSelectModel) this.model;
        model.setHospitalCities((List<HospitalCity>) view.getIntent().getSerializableExtra(IntentConstants.HOSPITAL_CITIES));
        model.setNavigationIndicator(view.getIntent().getStringExtra(IntentConstants.NAVIGATION_INDICATOR));
    }

    public void showHospitalsByCity(HospitalCity city, List<Hospital> hospitals) {
        HospitalSelectModel model = ((HospitalSelectModel) this.model);
        // Only the first list for a city is cached, and later calls for the same city keep the
        // stored list. The filtered list below still takes the list passed in.
        if (null == model.getCityHospitalsMap().get(city)) {
            model.getCityHospitalsMap().put(city, hospitals);
        }

        model.setSelectedCity(city);

        // The filtered list is cleared and refilled in place, so anything holding this same list
        // object sees the new contents.
        model.getHospitalsFiltered().clear();
        model.getHospitalsFiltered().addAll(hospitals);

        ((HospitalSelectActivity) view).showHospitalsScreen();
    }

    @Override
    public void onClick(View view) {
        if (view.getParent() instanceof Toolbar) {
            this.view.onBackPressed();
        }
    }

    public void onStartNavigationHospitalOrMap(Hospital hospital) {

        String navigationIndicator = ((HospitalSelectModel) this.model).getNavigationIndicator();

        // The indicator is matched against the two string resources, and any other value does
        // nothing.
        if (navigationIndicator.equals(view.getString(R.string.hospital_select_hospital))) {
            Intent intent = new Intent(view, HospitalActivity.class);
            intent.putExtra(IntentConstants.HOSPITAL, hospital);
            view.startActivity(intent);
        } else if (navigationIndicator.equals(view.getString(R.string.hospital_select_map))) {
            UtilService.getInstance().onViewOnMap(view, hospital);
        }
    }

    public void onStartOpdScheduleScreen(Hospital hospital) {
        Intent intent = new Intent(view, OpdActivity.class);
        intent.putExtra(IntentConstants.HOSPITAL, hospital);
        view.startActivity(intent);
    }
}
