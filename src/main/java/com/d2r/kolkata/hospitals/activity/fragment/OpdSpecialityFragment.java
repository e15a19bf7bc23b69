/*
 * Lists a hospital's OPD specialities under a text filter, and selecting one switches the host
 * OpdActivity to that speciality's schedule tab. The fragment is built through getInstance, which
 * stores the controller. onCreateView then reads the specialities from the OpdModel's hospital and
 * binds the list and the filter. Each edit of the filter rebuilds the list adapter from a fresh
 * match over the hospital's full list. Every method that does work first checks that the
 * controller is an OpdController; with any other controller the layout is shown, but listView and
 * filter stay null.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.d2r.kolkata.hospitals.activity.adapter.OpdSpecialityListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.OpdController;
import com.d2r.kolkata.hospitals.activity.custom.ClearableEditText;
import com.d2r.kolkata.hospitals.activity.model.OpdModel;
import com.d2r.kolkata.hospitals.activity.view.OpdActivity;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.List;

public class OpdSpecialityFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
	
	private ListView listView;
	private ClearableEditText filter;
	private AppController controller;
	
	/**
	 * Returns a new fragment on each call and stores the controller directly on it, because every
	 * later callback reads the controller from that field.
	 */
	public static synchronized OpdSpecialityFragment getInstance(AppController controller) {
		OpdSpecialityFragment opdSpecialityFragment = new OpdSpecialityFragment();
		opdSpecialityFragment.controller = controller;
		return opdSpecialityFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_opd_speciality, container, false);
		
		if(controller instanceof OpdController) {
		
			List<OpdSpecialty> specialties = ((OpdModel)controller.getModel()).getHospital().getOpdSpecialties();
			
			filter = (ClearableEditText) rootView.findViewById(R.id.filter_opd_speciality);
			filter.addTextChangedListener(this);
			listView = (ListView) rootView.findViewById(R.id.list_opd_speciality);
			// Starts with the hospital's full speciality list; filtering later swaps in a new
			// adapter rather than changing this one.
			OpdSpecialityListAdapter specialityListAdapter = new OpdSpecialityListAdapter(controller.getView(), specialties);
			listView.setAdapter(specialityListAdapter);
			listView.setOnItemClickListener(this);
			listView.requestFocus();
		}
		
		return rootView;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		if(controller instanceof OpdController) {
		
			OpdActivity activity = (OpdActivity)controller.getView();
		
			if(adapterView.getId() == R.id.list_opd_speciality) {
				
				// Captured before the tab is selected; afterwards the keyboard is hidden only if
				// the filter field had focus when the item was tapped.
				boolean hadFocus = filter.hasFocus();
				
				// The item comes from whichever adapter is current, which may hold the filtered
				// list, so position is not an index into the hospital's list; the speciality's own
				// index picks the tab, e.g. index 2 selects tab 3.
				OpdSpecialty selectedSpeciality = (OpdSpecialty) adapterView.getItemAtPosition(position);
				
				// schedule tabs start after the speciality list tab
				activity.getOpdScheduleTab().getTabAt(selectedSpeciality.getIndex()+1).select();
				
				if(hadFocus && view != null) {
					InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including clearing the field, which brings back the full list
		// because every name starts with the empty string.
		onFilterSpecialities();
	}
	
	private void onFilterSpecialities() {
		
		if(controller instanceof OpdController) {
			
			List<OpdSpecialty> opdSpecialties = ((OpdModel)controller.getModel()).getHospital().getOpdSpecialties();
			
			String filterString = filter.getText().toString().toLowerCase();
			
			List<OpdSpecialty> filteredOpdSpecialties = new ArrayList<>();
			
			for(OpdSpecialty specialty : opdSpecialties) {
				
				// The name is lower-cased and stripped of punctuation, so "Ear, Nose & Throat"
				// becomes "ear nose  throat"; the filter text is only lower-cased, so typing
				// "ear," matches nothing.
				String specialityName = specialty.getName().toLowerCase().replaceAll("[^a-zA-Z0-9 ]", "");
				
				boolean addSpeciality = specialityName.startsWith(filterString);
				
				if(!addSpeciality) {
					// Otherwise any single word may match: "thr" fails the whole-name check on
					// "ear nose  throat" but matches the word "throat". Doubled spaces yield empty
					// words, which never match a non-empty filter.
					String[] fields = specialityName.split(" ");
					
					for(String field : fields) {
						if(field.startsWith(filterString)) {
							addSpeciality = true;
							break;
						}
					}
				}
				
				if(addSpeciality) {
					filteredOpdSpecialties.add(specialty);
				}
			}
			
			// A new adapter is built from the matches each time, and the hospital's own list is
			// never changed.
			OpdSpecialityListAdapter specialityListAdapter = new OpdSpecialityListAdapter(controller.getView(), filteredOpdSpecialties);
			listView.setAdapter(specialityListAdapter);
		}
	}
}
