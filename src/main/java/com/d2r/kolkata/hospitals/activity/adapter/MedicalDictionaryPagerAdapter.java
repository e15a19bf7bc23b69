/*
 * Supplies the two pages of a view pager for the medical dictionary: page 0 is the items list and
 * page 1 is the details view, both built from the shared AppController. The adapter keeps the
 * fragments it creates so that callers can push a details refresh to page 1 through it.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.fragment.MedicalDictionaryDetailsFragment;
import com.d2r.kolkata.hospitals.activity.fragment.MedicalDictionaryItemsFragment;

public class MedicalDictionaryPagerAdapter extends FragmentPagerAdapter {
	private AppController	controller;
	private MedicalDictionaryItemsFragment medicalDictionaryItemsFragment;
	private MedicalDictionaryDetailsFragment medicalDictionaryDetailsFragment;
	
	public MedicalDictionaryPagerAdapter(AppController controller, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.controller = controller;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		switch(position) {
			case 0:
				medicalDictionaryItemsFragment = MedicalDictionaryItemsFragment.getInstance(controller);
				return medicalDictionaryItemsFragment;

			case 1:
				medicalDictionaryDetailsFragment = MedicalDictionaryDetailsFragment.getInstance(controller);
				return medicalDictionaryDetailsFragment;
		}
		return null;
	}
	
	/**
	 * Forwards to the details fragment stored by getItem(1), so the pager must have created page 1
	 * before this is called.
	 */
	public void showDictionaryDetails() {
		this.medicalDictionaryDetailsFragment.showDictionaryDetails();
	}

}
