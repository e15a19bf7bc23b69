/*
 * Provides the doctor search form. The specialty and city spinners are filled from the
 * FindDoctorModel, and the locality spinner is refilled from the chosen city. On search, the form
 * is turned into a DoctorSearchCriteria, which is checked and then passed, with the model's city
 * list, to a new FindDoctorTask. The specialty and locality lists start with an "any" entry at
 * position 0, so a selection at position 0 becomes null in the criteria. The city list has no such
 * entry, so its spinner position indexes the model's city list directly.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.FindDoctorController;
import com.d2r.kolkata.hospitals.activity.model.FindDoctorModel;
import com.d2r.kolkata.hospitals.beans.DoctorSearchCriteria;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkata.hospitals.task.FindDoctorTask;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.List;

public class FindDoctorFragment extends Fragment
				implements Button.OnClickListener, AdapterView
				.OnItemSelectedListener {

	private View rootView;
	private AppController controller;

	/**
	 * The controller is set here rather than passed at construction. Every handler reads it, so it
	 * must be set before onCreateView.
	 */
	public static synchronized FindDoctorFragment getInstance(AppController
					                                                          controller) {
		FindDoctorFragment fragment = new FindDoctorFragment();
		fragment.controller = controller;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
					savedInstanceState) {
		// rootView must be assigned before the two helpers run, because both look up their views
		// through it.
		rootView = inflater.inflate(R.layout.fragment_find_doctor, container,
						false);
		initFragment();
		initListeners();
		return rootView;
	}

	private void initFragment() {
		if (controller instanceof FindDoctorController) {
			try {
				FindDoctorModel model = (FindDoctorModel) controller.getModel();

				// Works on a copy, so inserting the "any" entry leaves the model's list unchanged.
				List<String> specialities = new ArrayList<>(model.getSpecialities());
				specialities.add(0, controller.getView().getString(R.string.any_specialty));

				Spinner spinnerSpecialty = (Spinner) rootView.findViewById(R.id.spinner_specialty);
				UtilService.getInstance().initSpinnerData(controller.getView(),
								spinnerSpecialty, specialities);

				Spinner spinnerCity = (Spinner) rootView.findViewById(R.id.spinner_city);
				// Names are added in model order, so a spinner position equals the index into
				// getHospitalCities().
				List<String> cities = new ArrayList<>();
				for (HospitalCity city : model.getHospitalCities()) {
					cities.add(city.getName());
				}
				UtilService.getInstance().initSpinnerData(controller.getView(),
								spinnerCity, cities);
			}
			catch (Exception e) {
				e.printStackTrace();
				UtilService.getInstance().showErrorMessage(controller.getView(),
								controller.getView().getString(R.string.err_general), true);
			}
		}
	}

	private void initListeners() {
		Spinner spinnerCity = (Spinner) rootView.findViewById(R.id.spinner_city);
		// Only the city spinner has a listener. Specialty and locality are read only when the
		// search runs.
		spinnerCity.setOnItemSelectedListener(this);

		Button buttonSearch = (Button) rootView.findViewById(R.id.button_search);
		buttonSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View component) {
		int componentId = component.getId();
		switch (componentId) {
			case R.id.button_search:
				onSearch();
				break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View component,
	                           int position, long id) {
		int parentId = parent.getId();
		switch (parentId) {
			case R.id.spinner_city:
				onChangeCity();
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void onChangeCity() {
		if (controller instanceof FindDoctorController) {
			FindDoctorModel model = (FindDoctorModel) controller.getModel();
			Spinner spinnerCity = (Spinner) rootView.findViewById(R.id.spinner_city);

			// For example, choosing position 1 loads the localities of model city 1, with "any
			// locality" inserted at position 0.
			int cityIndex = spinnerCity.getSelectedItemPosition();
			Spinner spinnerLocality = (Spinner) rootView.findViewById(R.id.spinner_locality);
			List<String> localities;
			HospitalCity city = model.getHospitalCities().get(cityIndex);
			localities = new ArrayList<>(city.getLocalities());
			localities.add(0, controller.getView().getString(R.string.any_locality));

			UtilService.getInstance().initSpinnerData(controller.getView(),
							spinnerLocality, localities);
		}
	}

	private void onSearch() {
		// An invalid form shows its error inside validateSearch and stops here, so no task starts.
		DoctorSearchCriteria searchCriteria = getFormData();
		if (!validateSearch(searchCriteria)) {
			return;
		}

		FindDoctorModel model = (FindDoctorModel) controller.getModel();
		List<HospitalCity> hospitalCities = model.getHospitalCities();

		FindDoctorTask findDoctorTask = new FindDoctorTask(controller);
		findDoctorTask.execute(hospitalCities, searchCriteria);
	}

	private DoctorSearchCriteria getFormData() {
		DoctorSearchCriteria searchCriteria = new DoctorSearchCriteria();

		FindDoctorModel model = (FindDoctorModel) controller.getModel();

		TextView editTextDoctor = (TextView) rootView.findViewById(R.id
						.edit_text_doctor);
		// String.valueOf turns the field's CharSequence into a String before trimming.
		String doctorName = String.valueOf(editTextDoctor.getText());
		doctorName = doctorName.trim();
		// A blank name, or one of initials alone, is never set on the criteria, which is why
		// validateSearch tests the name against null.
		if (!doctorName.isEmpty()) {
			String[] genericNameExcludeWords = controller.getView().getResources().
							getStringArray(R.array.doctor_name_exclude_initials);
			// Exclude words are tried in array order against the already-stripped name, so several
			// prefixes can be removed in turn. For example, "dr abc" with the word "dr" becomes
			// "abc". Only the name is lower-cased, so a word must be lower case to ever match. A word
			// that ends in a letter must not run on into the name: "drake" keeps its "dr".
			for (String word : genericNameExcludeWords) {
				// Appending a space keeps charAt in range when the name is exactly the word. For
				// example, "dr" with the word "dr" reads a space, gets stripped to empty, and then
				// becomes null. A word ending in "." strips whatever follows, so "dr.abc" with
				// "dr." becomes "abc".
				if (doctorName.toLowerCase().startsWith(word) && (word.endsWith(".")
								|| !Character.isLetter((doctorName + " ").charAt(word.length())))) {
					doctorName = doctorName.substring(word.length());
					doctorName = doctorName.trim();
				}
			}
			searchCriteria.setDoctorName(doctorName.isEmpty() ? null : doctorName);
		}

		Spinner spinnerSpecialty = (Spinner) rootView.findViewById(R.id.spinner_specialty);
		// Position 0 is the "any specialty" entry, so the specialty stays null.
		if (spinnerSpecialty.getSelectedItemPosition() != 0) {
			searchCriteria.setSpecialty(String.valueOf(spinnerSpecialty.getSelectedItem()));
		}

		Spinner spinnerCity = (Spinner) rootView.findViewById(R.id.spinner_city);
		// The city is always set, because this spinner has no "any" entry.
		searchCriteria.setCity(model.getHospitalCities().
						get(spinnerCity.getSelectedItemPosition()));

		Spinner spinnerLocality = (Spinner) rootView.findViewById(R.id.spinner_locality);
		// Position 0 is "any locality", which gives null.
		searchCriteria.setLocality(
						spinnerLocality.getSelectedItemPosition() == 0 ? null :
						String.valueOf(spinnerLocality.getSelectedItem()));

		return searchCriteria;
	}

	/**
	 * Only the name and specialty decide whether a search is valid; city and locality never make
	 * it fail. For example, "dr ab" is stripped to "ab" in getFormData and is then rejected for
	 * its length of 2, while a name of 3 or more characters passes even with no specialty.
	 */
	private boolean validateSearch(DoctorSearchCriteria searchCriteria) {
		boolean validSearch = true;
		// Check if doctor name and specialty is absent
		if (searchCriteria.getDoctorName() == null && searchCriteria.getSpecialty() == null) {
			validSearch = false;
			UtilService.getInstance().showErrorMessage(controller.getView(),
							controller.getView().getString(
											R.string.error_doctor_name_or_specialty_missing));
		}
		// Check if doctor name has 1 or 2 characters
		else if ((searchCriteria.getDoctorName() != null) && (searchCriteria
						.getDoctorName().length()>= 1) && (searchCriteria
						.getDoctorName().length() <= 2)) {
			validSearch = false;
			UtilService.getInstance().showErrorMessage(controller.getView(),
							controller.getView().getString(
											R.string.error_doctor_name_length));
		}
		return validSearch;
	}

}
