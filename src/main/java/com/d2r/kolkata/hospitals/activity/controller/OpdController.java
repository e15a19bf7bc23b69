/*
 * Runs the OPD screen for one hospital passed in the launching intent. loadSavedInstances copies
 * that hospital into the OpdModel, and callOpdNumber later reads it from there, so
 * loadSavedInstances must run before any call. showOpdSchedule reads the intent again and builds a
 * row of tabs: an "all specialities" tab first, then one tab per OPD specialty. Back navigation
 * first returns the row to that first tab, and it finishes the activity only when that tab is
 * already selected.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.d2r.kolkata.hospitals.activity.model.OpdModel;
import com.d2r.kolkata.hospitals.beans.Contact;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

public class OpdController extends AppController implements View.OnClickListener, AdapterView.OnItemClickListener {

	public void loadSavedInstances() {
		Hospital hospital = (Hospital) getView().getIntent().
						getSerializableExtra(IntentConstants.HOSPITAL);
		((OpdModel) getModel()).setHospital(hospital);
	}

	public void onClick(View component) {
		// A click on a toolbar child counts as back navigation. The id switch still runs after it,
		// so a toolbar child with a matched id would trigger both actions.
		if (component.getParent() instanceof Toolbar) {
			onBack();
		}
		int componentId = component.getId();
		switch (componentId) {
			case R.id.fab_call_opd:
				callOpdNumber();
				break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View component, int
					position, long id) {
	}

	public void showOpdSchedule() {
		Hospital hospital = (Hospital) getView().getIntent().
						getSerializableExtra(IntentConstants.HOSPITAL);
		// With no specialty list, no tabs are added at all, not even the "all specialities" one.
		if (hospital.getOpdSpecialties() != null) {
			TabLayout tabLayoutSpecialty = (TabLayout) getView().findViewById(
							R.id.tab_speciality);
			// This tab always sits at position 0, which is the position onBack treats as the home
			// tab.
			tabLayoutSpecialty.addTab(tabLayoutSpecialty.newTab().setText(
							getView().getString(R.string.all_specialities)));
			for (OpdSpecialty opdSpecialty : hospital.getOpdSpecialties()) {
				tabLayoutSpecialty.addTab(
								tabLayoutSpecialty.newTab().setText(opdSpecialty.getName()));
			}
		}
	}

	public void callOpdNumber() {
		Hospital hospital = ((OpdModel) getModel()).getHospital();
		boolean opdNumberFound = false;
		if (hospital.getContacts() != null) {
			// Only the first contact flagged as OPD is dialled. A fresh LastContact is stored in
			// the model before the call starts.
			for (Contact hospitalContact : hospital.getContacts()) {
				if (hospitalContact.isOpd()) {
					opdNumberFound = true;
					CallService.LastContact lastContact =
									CallService.getInstance().getNewLastContact();
					((OpdModel) getModel()).setLastContact(lastContact);
					CallService.getInstance().callContact(getView(),
									hospitalContact, lastContact);
					break;
				}
			}
		}

		// Covers both a null contact list and a list with no OPD contact.
		if (!opdNumberFound) {
			UtilService.getInstance().showInfoMessage(getView(),
							getView().getString(R.string.err_no_opd));
		}
	}

	public void onBack() {
		TabLayout tabLayoutSpecialty = (TabLayout) getView().findViewById(
						R.id.tab_speciality);
		// For example, with tab 2 selected, back selects tab 0. A second back then closes the
		// screen.
		if (tabLayoutSpecialty.getSelectedTabPosition() != 0) {
			tabLayoutSpecialty.getTabAt(0).select();
		}
		else {
			getView().finish();
		}
	}

}
