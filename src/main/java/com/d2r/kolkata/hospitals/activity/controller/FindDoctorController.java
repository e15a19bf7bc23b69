/*
 * Handles the find-doctor screen. loadSavedInstances copies the city and speciality lists from the
 * launching intent into the model. The search result methods store hospitals and criteria in the
 * model before asking FindDoctorActivity to redraw.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.d2r.kolkata.hospitals.activity.model.FindDoctorModel;
import com.d2r.kolkata.hospitals.activity.view.FindDoctorActivity;
import com.d2r.kolkata.hospitals.beans.DoctorSearchCriteria;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class FindDoctorController extends AppController implements View.OnClickListener {

    @Override
    public void loadSavedInstances() {
        FindDoctorModel model = (FindDoctorModel) this.model;
        model.setHospitalCities((List) view.getIntent().getSerializableExtra(IntentConstants.HOSPITAL_CITIES));
        model.setSpecialities((List) view.getIntent().getSerializableExtra(IntentConstants.SPECIALITIES));
    }

    @Override
    public void onClick(View view) {
        if (view.getParent() instanceof Toolbar) {
            // Toolbar buttons go through onBackPressed rather than finish, so any back handling
            // the activity defines applies.
            this.view.onBackPressed();
        }
    }

    public void showSearchResult(List<Hospital> hospitals, DoctorSearchCriteria criteria) {
        // An empty result only shows an error naming the searched city and leaves the model
        // unchanged.
        if (hospitals.isEmpty()) {
            UtilService.getInstance().showErrorMessage(view, view.getString(R.string.error_find_doctor_no_result, criteria.getCity().getName()));
        } else {
            ((FindDoctorModel) model).setHospitalsSearchResult(hospitals);
            ((FindDoctorModel) model).setDoctorSearchCriteria(criteria);
            // The first hospital becomes the selected one, so the result screen opens with an
            // entry already chosen.
            Hospital hospital = hospitals.get(0);
            ((FindDoctorModel) model).setHospitalSearchResult(hospital);
            ((FindDoctorActivity) view).showSearchResult();
        }
    }

    /**
     * Changes only the selected hospital. The result list and criteria stay as showSearchResult
     * set them.
     */
    public void showHospitalSelection(Hospital hospital) {
        ((FindDoctorModel) model).setHospitalSearchResult(hospital);
        ((FindDoctorActivity) view).showHospitalSelection();
    }
}
