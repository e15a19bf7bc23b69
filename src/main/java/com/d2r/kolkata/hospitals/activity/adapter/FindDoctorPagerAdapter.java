/*
 * Supplies the three pages of a find-doctor pager: a search page at position 0, a hospitals page
 * at 1 and a schedules page at 2. Each page is created through its fragment's getInstance with the
 * shared AppController. getItem stores each fragment it creates, so that showSearchResult and
 * showHospitalSelection can forward calls to them. Both forwarding methods need getItem to have
 * already run for the pages they use.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.fragment.FindDoctorFragment;
import com.d2r.kolkata.hospitals.activity.fragment.FindDoctorHospitalsFragment;
import com.d2r.kolkata.hospitals.activity.fragment.FindDoctorSchedulesFragment;

public class FindDoctorPagerAdapter extends FragmentPagerAdapter {
    private AppController controller;
    /**
     * These are set only inside getItem and stay null until the pager asks for that position.
     */
    private FindDoctorFragment findDoctorFragment;
    private FindDoctorHospitalsFragment hospitalsFragment;
    private FindDoctorSchedulesFragment schedulesFragment;

    public FindDoctorPagerAdapter(AppController controller, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.controller = controller;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                findDoctorFragment = FindDoctorFragment.getInstance(controller);
                return findDoctorFragment;
            case 1:
                hospitalsFragment = FindDoctorHospitalsFragment.getInstance(controller);
                return hospitalsFragment;
            case 2:
                schedulesFragment = FindDoctorSchedulesFragment.getInstance(controller);
                return schedulesFragment;
            default:
                return null;
        }
    }

    public void showSearchResult() {
        // This needs getItem(1) to have run first, because hospitalsFragment is read with no null
        // check; the schedules page is refreshed only if it already exists.
        hospitalsFragment.showSearchResult();
        if (schedulesFragment != null) {
            schedulesFragment.showHospitalSelection();
        }
    }

    public void showHospitalSelection() {
        // This needs getItem(2) to have run first; until then schedulesFragment is null.
        schedulesFragment.showHospitalSelection();
    }

    @Override
    public int getCount() {
        // This must match the cases in getItem, which cover positions 0 to 2; any other position
        // returns null.
        return 3;
    }
}
