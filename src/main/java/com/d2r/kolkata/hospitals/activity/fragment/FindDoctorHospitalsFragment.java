/*
 * Lists the hospitals found by the latest doctor search held in FindDoctorModel. It shows a count
 * header, a sub-header restating the search criteria, and rows from
 * FindDoctorHospitalsListAdapter. Tapping a row looks up the hospital at that position in the
 * model's result list and passes it to FindDoctorController.showHospitalSelection. Positions line
 * up because the adapter is given that same list. showSearchResult reads views through rootView,
 * so it can only work after onCreateView has inflated the layout.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.FindDoctorHospitalsListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.FindDoctorController;
import com.d2r.kolkata.hospitals.activity.model.FindDoctorModel;
import com.d2r.kolkata.hospitals.beans.DoctorSearchCriteria;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class FindDoctorHospitalsFragment extends Fragment implements
				AdapterView.OnItemClickListener {

	private View rootView;
	private AppController controller;

	/**
	 * The controller is injected here, and every method depends on it being a FindDoctorController
	 * backed by a FindDoctorModel.
	 */
	public static synchronized FindDoctorHospitalsFragment getInstance(AppController
	                                                                   controller) {
		FindDoctorHospitalsFragment fragment = new FindDoctorHospitalsFragment();
		fragment.controller = controller;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
					savedInstanceState) {
		// The layout must be inflated before initFragment, because showSearchResult finds its
		// views in rootView.
		rootView = inflater.inflate(R.layout.fragment_find_doctor_hospitals,
						container, false);
		initFragment();
		initListeners();
		return rootView;
	}

	public void initFragment() {
		showSearchResult();
	}

	private void initListeners() {
		ListView listViewHospitals = (ListView) rootView.findViewById(R.id.list_hospitals);
		listViewHospitals.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View component, int position, long id) {
		int parentId = parent.getId();
		switch (parentId) {
			case R.id.list_hospitals:
				onSelectHospital(position);
				break;
		}
	}

	/**
	 * hospitalIndex is the row position, which is also the index into getHospitalsSearchResult().
	 */
	private void onSelectHospital(int hospitalIndex) {
		if (controller instanceof FindDoctorController) {
			Hospital hospital = ((FindDoctorModel) controller.getModel())
							.getHospitalsSearchResult().get(hospitalIndex);
			FindDoctorController findDoctorController = (FindDoctorController) controller;
			findDoctorController.showHospitalSelection(hospital);
		}
	}

	public void showSearchResult() {
		if (controller instanceof FindDoctorController) {
			FindDoctorModel model = (FindDoctorModel) controller.getModel();
			List<Hospital> hospitals = model.getHospitalsSearchResult();
			DoctorSearchCriteria searchCriteria = model.getDoctorSearchCriteria();
			// If either the results or the criteria are missing, the header, sub-header and list
			// keep their layout defaults.
			if (hospitals != null && searchCriteria != null) {
				TextView textViewHeader = (TextView) rootView.findViewById(R.id.text_view_header);
				// Exactly one hospital uses the singular string; any other count, zero included,
				// uses the plural string. For example, 3 results format the plural string with 3.
				String header =
								hospitals.size() == 1 ? controller.getView().getString(R
												.string.find_doctor_hospitals_header_single, hospitals.size()) :
								controller.getView().getString(R.string
												.find_doctor_hospitals_header_multi, hospitals.size());
				textViewHeader.setText(header);

				TextView textViewSubHeader = (TextView) rootView.findViewById(R.id
								.text_view_sub_header);
				// A missing doctor name or specialty is shown as the "any" string. The city is
				// read without a null check, because getFormData always sets it.
				String subHeader = controller.getView().getString(
								R.string.find_doctor_hospitals_sub_header,
								searchCriteria.
									getDoctorName() == null ? controller.getView().getString
												(R.string.any) : searchCriteria.getDoctorName(),
								searchCriteria.getSpecialty() == null ? controller.getView
												().getString(R.string.any) : searchCriteria.
												getSpecialty(),
								searchCriteria.getCity().getName());
				textViewSubHeader.setText(subHeader);

				ListView listViewHospitals = (ListView) rootView.findViewById(R.id.list_hospitals);
				// The adapter gets the model's own result list, which keeps row positions aligned
				// with onSelectHospital.
				FindDoctorHospitalsListAdapter hospitalsListAdapter =
								new FindDoctorHospitalsListAdapter(controller.getView(),
												hospitals);
				listViewHospitals.setAdapter(hospitalsListAdapter);
			}
		}
	}

}
