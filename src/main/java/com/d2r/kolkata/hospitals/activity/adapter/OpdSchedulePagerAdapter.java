/*
 * Pages through OPD information for a hospital: page 0 lists the specialties, and each later page
 * lists the doctors of one specialty, all read from the controller's OpdModel.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.OpdController;
import com.d2r.kolkata.hospitals.activity.fragment.OpdDoctorFragment;
import com.d2r.kolkata.hospitals.activity.fragment.OpdSpecialityFragment;
import com.d2r.kolkata.hospitals.activity.model.OpdModel;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;

import java.util.List;

public class OpdSchedulePagerAdapter extends FragmentPagerAdapter {
	private AppController	controller;
	
	public OpdSchedulePagerAdapter(AppController controller, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.controller = controller;
	}

	@Override
	public int getCount() {
		List<OpdSpecialty> opdSpecialties = ((OpdModel) controller.getModel()).getHospital().getOpdSpecialties();
		
		// There is one page per specialty plus the leading specialty list, so 3 specialties give 4
		// pages; with no specialty list there are no pages at all.
		return opdSpecialties == null ? 0 : opdSpecialties.size() + 1;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		// Fragments are built only for an OpdController; any other controller gets null for every
		// position.
		if(this.controller instanceof OpdController) {
			List<OpdSpecialty> opdSpecialties = ((OpdModel) controller.getModel()).getHospital().getOpdSpecialties();
			if(position == 0) {
				fragment = OpdSpecialityFragment.getInstance(this.controller);
			}
			else {
				// Pages are shifted by one for the list page, so position 2 shows the specialty at
				// index 1.
				OpdSpecialty opdSpecialty = opdSpecialties.get(position - 1);
				fragment = OpdDoctorFragment.getInstance(this.controller, opdSpecialty.getOpdSchedules());
			}
		}
		
		return fragment;
	}

}
