/*
 * Shows one hospital chosen from the doctor search results. It displays the hospital's name, its
 * city and locality, the search criteria as a sub-header, and all OPD schedules of all its
 * specialties merged into one list. Both the view and the call button read the hospital from
 * FindDoctorModel.getHospitalSearchResult. The call follows the same path as
 * OpdController.callOpdNumber: the first OPD contact is dialled after a fresh LastContact is
 * stored in the model, and an info message appears when there is none.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.FindDoctorSchedulesListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.FindDoctorController;
import com.d2r.kolkata.hospitals.activity.model.FindDoctorModel;
import com.d2r.kolkata.hospitals.beans.Contact;
import com.d2r.kolkata.hospitals.beans.DoctorSearchCriteria;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.OpdSchedule;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.List;

public class FindDoctorSchedulesFragment extends Fragment
				implements FloatingActionButton.OnClickListener {

	private View rootView;
	private AppController controller;

	/**
	 * The controller is set here and must be in place before onCreateView, which builds the view
	 * from its model.
	 */
	public static synchronized FindDoctorSchedulesFragment getInstance(AppController
	                                                                   controller) {
		FindDoctorSchedulesFragment fragment = new FindDoctorSchedulesFragment();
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
		rootView = inflater.inflate(R.layout.fragment_find_doctor_schedules,
						container, false);
		initFragment();
		initListeners();
		return rootView;
	}

	public void initFragment() {
		showHospitalSelection();
	}

	public void initListeners() {
		FloatingActionButton fabCallOpd = (FloatingActionButton) rootView.findViewById(
						R.id.fab_call_opd);
		fabCallOpd.setOnClickListener(this);
	}

	@Override
	public void onClick(View component) {
		int componentId = component.getId();
		switch (componentId) {
			case R.id.fab_call_opd:
				onCallOpdNumber();
				break;
		}
	}

	public void showHospitalSelection() {
		if (controller instanceof FindDoctorController) {
			FindDoctorModel model = (FindDoctorModel) controller.getModel();
			Hospital hospital = model.getHospitalSearchResult();
			DoctorSearchCriteria searchCriteria = model.getDoctorSearchCriteria();
			// With no selected hospital or no criteria, all the texts and the list keep their
			// layout defaults.
			if (hospital != null && searchCriteria != null) {
				TextView textViewHeader = (TextView) rootView.findViewById(R.id.text_view_header);
				textViewHeader.setText(hospital.getName());

				TextView textViewCity = (TextView) rootView.findViewById(R.id.text_view_city);
				// The string is formatted with the city name first and the locality second.
				textViewCity.setText(controller.getView().getString(
								R.string.hospital_locality,
								hospital.getCity().getName(), hospital.getLocality()));

				TextView textViewSubHeader = (TextView) rootView.findViewById(R.id
								.text_view_sub_header);
				// Same sub-header as the hospitals list: a missing name or specialty is shown as
				// "any".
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

				// With no specialty list, the adapter is never set and the schedule list stays
				// empty.
				if (hospital.getOpdSpecialties() != null) {
					// Schedules are merged in specialty order, and specialties with a null
					// schedule list are skipped. For example, A with 2 schedules, B with null and
					// C with 1 give 3 rows: A, A, C.
					List<OpdSchedule> opdSchedules = new ArrayList<>();
					for (OpdSpecialty opdSpecialty : hospital.getOpdSpecialties()) {
						if (opdSpecialty.getOpdSchedules() != null) {
							opdSchedules.addAll(opdSpecialty.getOpdSchedules());
						}
					}

					ListView listViewSchedules = (ListView) rootView.findViewById(R.id
									.list_schedule);
					FindDoctorSchedulesListAdapter schedulesListAdapter =
									new FindDoctorSchedulesListAdapter(controller.getView(),
													opdSchedules);
					listViewSchedules.setAdapter(schedulesListAdapter);
				}
			}
		}
	}

	/**
	 * Unlike showHospitalSelection, this has no instanceof check and casts the model straight to
	 * FindDoctorModel.
	 */
	public void onCallOpdNumber() {
		Hospital hospital = ((FindDoctorModel) controller.getModel()).getHospitalSearchResult();
		boolean opdNumberFound = false;
		if (hospital.getContacts() != null) {
			for (Contact hospitalContact : hospital.getContacts()) {
				if (hospitalContact.isOpd()) {
					// The loop breaks after the first OPD contact, so at most one call is placed
					// per click.
					opdNumberFound = true;
					CallService.LastContact lastContact =
									CallService.getInstance().getNewLastContact();
					((FindDoctorModel) controller.getModel()).setLastContact(lastContact);
					CallService.getInstance().callContact(controller.getView(),
									hospitalContact, lastContact);
					break;
				}
			}
		}

		// Covers both a null contact list and a list with no OPD contact.
		if (!opdNumberFound) {
			UtilService.getInstance().showInfoMessage(controller.getView(),
							controller.getView().getString(R.string.err_no_opd));
		}
	}

}
