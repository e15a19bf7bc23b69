/*
 * Lists the hospitals of the model's selected city, filters them as the user types, and starts a
 * download for the tapped hospital. The source list is the selected city's entry in the model's
 * city-to-hospitals map. The model's filtered hospital list is rebuilt in place and bound through
 * a new HospitalsListAdapter. On a tap, the model's navigation indicator is compared with three
 * string resources to pick the task. The hospital and map choices both download hospital details,
 * and the OPD choice downloads the OPD schedule.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.HospitalsListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.HospitalSelectController;
import com.d2r.kolkata.hospitals.activity.custom.ClearableEditText;
import com.d2r.kolkata.hospitals.activity.model.HospitalSelectModel;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.task.DownloadHospitalDetailsTask;
import com.d2r.kolkata.hospitals.task.DownloadOpdScheduleTask;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class HospitalSelectHospitalsFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {

	/**
	 * Assigned only by getInstance; it supplies the model, string lookups and the argument for the
	 * download tasks.
	 */
	private AppController controller;
	/**
	 * Set in onCreateView; every view lookup goes through it.
	 */
	private View rootView;

	public static HospitalSelectHospitalsFragment getInstance(AppController controller) {
		HospitalSelectHospitalsFragment instance = new HospitalSelectHospitalsFragment();
		instance.controller = controller;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hospital_select_hospitals, container, false);
		initFragment();
		initListeners();
		return rootView;
	}

	private void initFragment() {

		// This runs before the watcher is attached, so setText("") inside refreshHospitals does
		// not trigger a filter pass here.
		refreshHospitals(true);
	}

	private void initListeners() {
		ClearableEditText filter = (ClearableEditText) rootView.findViewById(R.id.filter_hospitals);
		filter.addTextChangedListener(this);

		ListView listView = (ListView) rootView.findViewById(R.id.list_hospitals);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Each edit re-filters the full hospital list of the selected city.
		onFilterHospitals();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (parent.getId() == R.id.list_hospitals) {

			onSelectHospital(position);
		}
	}

	/**
	 * The header is rewritten only when clearFilter is true, so it reports the list size at that
	 * moment and is not updated by later typing.
	 */
	public void refreshHospitals(boolean clearFilter) {

		List<Hospital> hospitals = null;

		if (controller instanceof HospitalSelectController) {

			hospitals = ((HospitalSelectModel) controller.getModel()).getHospitalsFiltered();
		}

		if (hospitals != null) {

			ListView listHospitals = (ListView) rootView.findViewById(R.id.list_hospitals);

			if (clearFilter) {
				listHospitals.requestFocus();

				ClearableEditText filterHospitals = (ClearableEditText) rootView.findViewById(R.id.filter_hospitals);
				filterHospitals.setText("");

				HospitalCity selectedCity = ((HospitalSelectModel) controller.getModel()).getSelectedCity();
				// With no selected city, the header shows 0 and an empty name even if the list has
				// entries. With a selected city whose filtered list holds 12 hospitals, it shows
				// 12 and that city's name.
				int count = selectedCity == null? 0 : hospitals.size();
				String name = selectedCity == null? "" : selectedCity.getName();
				
				TextView header = (TextView) rootView.findViewById(R.id.text_view_header);
				header.setText(controller.getView().getString(R.string.select_hospital_header, count, name));
			}

			// A new adapter is bound on every call, after any header update.
			HospitalsListAdapter hospitalsListAdapter = new HospitalsListAdapter(controller.getView(), hospitals);

			listHospitals.setAdapter(hospitalsListAdapter);
		}
	}

	public void onFilterHospitals() {

		try {

			ClearableEditText etFilterHospitals = (ClearableEditText) rootView.findViewById(R.id.filter_hospitals);
			String filterPattern = etFilterHospitals.getText().toString().toLowerCase();

			List<Hospital> hospitals = null;
			List<Hospital> hospitalsFiltered = null;

			if (controller instanceof HospitalSelectController) {

				HospitalSelectModel model = (HospitalSelectModel) controller.getModel();

				// The source is the map entry for the selected city. If there is no entry it is
				// null, and the pass leaves the filtered list and view untouched.
				hospitals = model.getCityHospitalsMap().get(model.getSelectedCity());
				hospitalsFiltered = model.getHospitalsFiltered();
			}

			if (hospitals != null && hospitalsFiltered != null) {

				// Emptied in place so that onSelectHospital, which reads this same list, sees the
				// new contents.
				hospitalsFiltered.clear();

				for (Hospital hospital : hospitals) {

					String hospitalName = hospital.getName().toLowerCase();
					hospitalName = hospitalName.replaceAll("[^a-zA-Z0-9 ]", "");

					// Five checks run in order, and the first match wins: whole-name prefix,
					// prefix of any name word, city-name prefix, whole-locality prefix, prefix of
					// any locality word. Only the hospital name has punctuation removed; the city
					// and locality are just lowercased.
					boolean selected = hospitalName.startsWith(filterPattern);

					if (!selected) {
						String[] keyWords = hospitalName.split(" ");
						for (String keyWord : keyWords) {

							selected = keyWord.startsWith(filterPattern);
							if (selected) {
								break;
							}
						}
					}

					if (!selected) {
						String hospitalCity = hospital.getCity().getName().toLowerCase();
						selected = hospitalCity.startsWith(filterPattern);
					}

					if (!selected) {
						String hospitalLocality = hospital.getLocality().toLowerCase();
						selected = hospitalLocality.startsWith(filterPattern);
					}

					if (!selected) {
						// For example, the locality "lake park road" matches the pattern "park"
						// through its second word.
						String[] keyWords = hospital.getLocality().toLowerCase().split(" ");
						for (String keyWord : keyWords) {

							selected = keyWord.startsWith(filterPattern);
							if (selected) {
								break;
							}
						}
					}

					if (selected) {

						hospitalsFiltered.add(hospital);
					}
				}

				// Passing false keeps the typed filter text in place.
				refreshHospitals(false);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * The position indexes the filtered list. The tap is ignored when either that list or the
	 * navigation indicator is null.
	 */
	public void onSelectHospital(int position) {

		List<Hospital> hospitals = null;
		String navigationIndicator = null;

		if (controller instanceof HospitalSelectController) {

			hospitals = ((HospitalSelectModel) controller.getModel()).getHospitalsFiltered();
			navigationIndicator = ((HospitalSelectModel) controller.getModel()).getNavigationIndicator();
		}

		if (hospitals != null && navigationIndicator != null) {
			Hospital hospital = hospitals.get(position);

			onInitNavigation(hospital, navigationIndicator);
		}
	}

	public void onInitNavigation(Hospital hospital, String navigationIndicator) {

		// The indicator is matched against localized strings fetched through the controller's
		// view. A value equal to none of the three starts no task.
		if (navigationIndicator.equals(controller.getView().getString(R.string.hospital_select_hospital))) {

			onDownloadHospitalDetails(hospital);
		}

		else if (navigationIndicator.equals(controller.getView().getString(R.string.hospital_select_map))) {

			onDownloadHospitalDetails(hospital);
		}

		else if (navigationIndicator.equals(controller.getView().getString(R.string.hospital_select_opd))) {

			onDownloadOpdSchedule(hospital);
		}
	}

	public void onDownloadHospitalDetails(Hospital hospital) {

		// Starts the details download for the hospital; the task receives the controller.
		new DownloadHospitalDetailsTask(controller).execute(hospital);
	}

	public void onDownloadOpdSchedule(Hospital hospital) {

		// Starts the OPD schedule download for the hospital; the task receives the controller.
		new DownloadOpdScheduleTask(controller).execute(hospital);
	}
}
