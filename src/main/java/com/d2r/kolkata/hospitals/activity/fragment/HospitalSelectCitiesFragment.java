/*
 * Shows the list of hospital cities, narrows it as the user types in the filter box, and opens the
 * tapped city. Every step reads the HospitalSelectModel behind the controller and does nothing
 * unless the controller is a HospitalSelectController. Typing rebuilds the model's filtered city
 * list in place, then binds it to the ListView through a new adapter. A tap indexes into that same
 * filtered list, so positions line up with what the adapter shows. A chosen city's hospitals come
 * from the model's city-to-hospitals map, or from a download task when the map has none.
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

import com.d2r.kolkata.hospitals.activity.adapter.HospitalCitiesListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.HospitalSelectController;
import com.d2r.kolkata.hospitals.activity.custom.ClearableEditText;
import com.d2r.kolkata.hospitals.activity.model.HospitalSelectModel;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.task.DownloadHospitalsByCityTask;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class HospitalSelectCitiesFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {

	/**
	 * Assigned only by getInstance; it supplies the model, the getView() used for string lookups
	 * and adapters, and the argument for the download task.
	 */
	private AppController controller;
	/**
	 * The inflated layout; every findViewById here goes through it, so no helper may run before
	 * onCreateView has set it.
	 */
	private View rootView;

	/**
	 * Puts the controller straight on the new instance instead of passing it in a constructor.
	 */
	public static HospitalSelectCitiesFragment getInstance(AppController controller) {
		HospitalSelectCitiesFragment instance = new HospitalSelectCitiesFragment();
		instance.controller = controller;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hospital_select_cities, container, false);
		// rootView must be assigned first, because both init methods look up views in it.
		initFragment();
		initListeners();
		return rootView;
	}

	private void initFragment() {

		if (controller instanceof HospitalSelectController) {

			HospitalSelectModel model = (HospitalSelectModel) controller.getModel();

			TextView header = (TextView) rootView.findViewById(R.id.text_view_header);
			// The count in the header is the size of the full city list, not the filtered one.
			header.setText(controller.getView().getString(R.string.select_city_header, model.getHospitalCities().size()));
		}

		// This runs before initListeners attaches the watcher, so clearing the filter text here
		// does not start a filter pass.
		refreshCities(true);
	}

	private void initListeners() {
		ClearableEditText filter = (ClearableEditText) rootView.findViewById(R.id.filter_cities);
		filter.addTextChangedListener(this);

		ListView listView = (ListView) rootView.findViewById(R.id.list_cities);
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

		// Each edit runs a complete filter pass over all cities.
		onFilterCities();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (parent.getId() == R.id.list_cities) {

			onSelectCity(position);
		}
	}

	/**
	 * Builds a new adapter over the model's filtered list on every call. With clearFilter true it
	 * also focuses the list and empties the filter box. Once the watcher is attached, that
	 * setText("") triggers onFilterCities, and an empty pattern matches every city because
	 * startsWith("") is true.
	 */
	public void refreshCities(boolean clearFilter) {

		List<HospitalCity> cities = null;

		if (controller instanceof HospitalSelectController) {

			cities = ((HospitalSelectModel) controller.getModel()).getHospitalCitiesFiltered();
		}

		// Null when the controller is not a HospitalSelectController or the model has no filtered
		// list; in that case the ListView is left unchanged.
		if (cities != null) {

			HospitalCitiesListAdapter hospitalCitiesListAdapter = new HospitalCitiesListAdapter(controller.getView(), cities);

			ListView listCities = (ListView) rootView.findViewById(R.id.list_cities);
			listCities.setAdapter(hospitalCitiesListAdapter);
			if (clearFilter) {
				listCities.requestFocus();

				ClearableEditText filterCities = (ClearableEditText) rootView.findViewById(R.id.filter_cities);
				filterCities.setText("");
			}
		}
	}

	public void onFilterCities() {

		try {

			ClearableEditText etFilterCities = (ClearableEditText) rootView.findViewById(R.id.filter_cities);
			// The pattern is lowercased but its punctuation is kept, so a pattern containing "("
			// or "-" can never match the stripped city name.
			String filterPattern = etFilterCities.getText().toString().toLowerCase();

			List<HospitalCity> hospitalCities = null;
			List<HospitalCity> hospitalCitiesFiltered = null;

			if (controller instanceof HospitalSelectController) {

				HospitalSelectModel model = (HospitalSelectModel) controller.getModel();

				hospitalCities = model.getHospitalCities();
				hospitalCitiesFiltered = model.getHospitalCitiesFiltered();
			}

			if (hospitalCities != null && hospitalCitiesFiltered != null) {

				// The model's list object is emptied in place rather than replaced, because
				// onSelectCity reads that same list.
				hospitalCitiesFiltered.clear();

				for (HospitalCity hospitalCity : hospitalCities) {

					String cityName = hospitalCity.getName().toLowerCase();
					// Every character other than ASCII letters, digits and spaces is removed. For
					// example, "Salt Lake (Sector V)" becomes "salt lake sector v".
					cityName = cityName.replaceAll("[^a-zA-Z0-9 ]", "");

					// Four checks run in order, and the first one that matches wins: whole-name
					// prefix, prefix of any name word, whole-state prefix, prefix of any state
					// word. For "salt lake sector v", the pattern "lake" fails the first check but
					// matches the word "lake".
					boolean selected = cityName.startsWith(filterPattern);

					if (!selected) {
						String[] keyWords = cityName.split(" ");
						for (String keyWord : keyWords) {

							selected = keyWord.startsWith(filterPattern);
							if (selected) {
								break;
							}
						}
					}

					if (!selected) {
						// The state is lowercased but not stripped of punctuation.
						String cityState = hospitalCity.getState().toLowerCase();
						selected = cityState.startsWith(filterPattern);
					}

					if (!selected) {
						String[] keyWords = hospitalCity.getState().toLowerCase().split(" ");
						for (String keyWord : keyWords) {

							selected = keyWord.startsWith(filterPattern);
							if (selected) {
								break;
							}
						}
					}

					if (selected) {

						hospitalCitiesFiltered.add(hospitalCity);
					}
				}

				// Passing false keeps the typed text; clearing it would fire the watcher again and
				// wipe out the user's input.
				refreshCities(false);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * The position indexes the filtered list, which is the list the current adapter was built
	 * from.
	 */
	public void onSelectCity(int position) {

		List<HospitalCity> hospitalCitiesFiltered = null;

		if (controller instanceof HospitalSelectController) {

			HospitalSelectModel model = (HospitalSelectModel) controller.getModel();

			hospitalCitiesFiltered = model.getHospitalCitiesFiltered();
		}

		if (hospitalCitiesFiltered != null) {
			HospitalCity hospitalCity = hospitalCitiesFiltered.get(position);

			if (controller instanceof HospitalSelectController) {
				HospitalSelectController selectController = (HospitalSelectController) controller;

				HospitalSelectModel model = (HospitalSelectModel) selectController.getModel();

				// The lookup uses the HospitalCity object as the map key; a null result means no
				// hospitals are cached for that city yet.
				List<Hospital> hospitals = model.getCityHospitalsMap().get(hospitalCity);

				if (hospitals != null) {

					selectController.showHospitalsByCity(hospitalCity, hospitals);

				} else {

					// Fetches the city's hospitals in a task that receives the controller; nothing
					// is shown from here in this branch.
					new DownloadHospitalsByCityTask(controller).execute(hospitalCity);
				}
			}
		}
	}
}
