/*
 * Shows a fixed list of OPD schedules, passed in when the fragment is created, in a ListView. Each
 * call to onCreateView inflates the layout and binds a new OpdDoctorListAdapter over that same
 * list. The fragment does no filtering and does not react to taps.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.d2r.kolkata.hospitals.activity.adapter.OpdDoctorListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.beans.OpdSchedule;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class OpdDoctorFragment extends Fragment {

	private AppController controller;
	/**
	 * The list is kept by reference exactly as the caller passed it, and it is rebound on every
	 * onCreateView.
	 */
	private List<OpdSchedule> opdSchedules;

	/**
	 * Puts the controller and the schedule list straight on the new instance.
	 */
	public static synchronized OpdDoctorFragment getInstance(AppController controller, List<OpdSchedule> opdSchedules) {
		OpdDoctorFragment instance = new OpdDoctorFragment();
		instance.controller = controller;
		instance.opdSchedules = opdSchedules;
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_opd_doctor, container, false);
		
		// The controller's view and the stored schedules are passed to the adapter.
		OpdDoctorListAdapter listAdapter = new OpdDoctorListAdapter(controller.getView(), opdSchedules);
		
		ListView listView = (ListView) rootView.findViewById(R.id.list_opd_schedule);
		listView.setAdapter(listAdapter);
		
		return rootView;
	}
}
