/*
 * Supplies the two pages of a hospital-selection pager: the city list at PAGE_SELECT_CITY and the
 * hospital list at PAGE_SELECT_HOSPITAL. Each page is created through getInstance with the shared
 * AppController. getItem stores the fragments it creates so that refreshHospitals can forward to
 * the hospitals page, which must therefore have been created first.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.fragment.HospitalSelectCitiesFragment;
import com.d2r.kolkata.hospitals.activity.fragment.HospitalSelectHospitalsFragment;

public class HospitalSelectPagerAdapter extends FragmentPagerAdapter {
    private AppController controller;
    private HospitalSelectCitiesFragment hospitalSelectCities;
    private HospitalSelectHospitalsFragment hospitalSelectHospitals;
    /**
     * This must equal the number of positions handled in getItem; any other position returns null.
     */
    private final int PAGES_COUNT = 2;
    /**
     * These are public so callers can choose a page by index. They are final fields with constant
     * values, which lets them serve as case labels.
     */
    public final int PAGE_SELECT_CITY = 0;
    public final int PAGE_SELECT_HOSPITAL = 1;

    public HospitalSelectPagerAdapter(AppController controller, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.controller = controller;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PAGE_SELECT_CITY:
                hospitalSelectCities = HospitalSelectCitiesFragment.getInstance(controller);
                return hospitalSelectCities;
            case PAGE_SELECT_HOSPITAL:
                hospitalSelectHospitals =  HospitalSelectHospitalsFragment.getInstance(controller);
                return hospitalSelectHospitals;
            default:
                return null;
        }
    }

    public void refreshHospitals() {
        // This passes true to the hospitals fragment's refresh. hospitalSelectHospitals is null
        // until getItem(PAGE_SELECT_HOSPITAL) has run.
        hospitalSelectHospitals.refreshHospitals(true);
    }

    @Override
    public int getCount() {
        return PAGES_COUNT;
    }
}
