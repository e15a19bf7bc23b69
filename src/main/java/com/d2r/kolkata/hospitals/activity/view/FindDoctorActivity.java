/*
 * Hosts a doctor search flow as ViewPager pages: a first page, a search-result page at index 1 and
 * a hospital-selection page at index 2. The constructor builds a controller bound to its model;
 * that controller is given to the pager adapter and also handles toolbar navigation.
 * showSearchResult and showHospitalSelection first have the adapter refresh the matching page,
 * then slide to it. Back steps one page left until the first page. A granted permission result
 * places a call to the model's last contact.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.d2r.kolkata.hospitals.activity.adapter.FindDoctorPagerAdapter;
import com.d2r.kolkata.hospitals.activity.controller.FindDoctorController;
import com.d2r.kolkata.hospitals.activity.model.FindDoctorModel;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

/**
 * Find Doctor Activity
 * 
 * 
 */
public class FindDoctorActivity extends AppCompatActivity {

    private FindDoctorController controller;

    /**
     * Default Constructor
     */
    public FindDoctorActivity() {
        this.controller = new FindDoctorController();
        controller.init(this, new FindDoctorModel());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager's fragments are not restored from a saved state: only the adapter's getItem
        // hands them the controller, so the adapter builds them anew.
        super.onCreate(null);
        setContentView(R.layout.activity_find_doctor);

        initActivity();
        initListeners();

        UtilService.getInstance().checkAndShowRateThisApp(this);
    }

    /**
     * Initialize the activity
     */
    private void initActivity() {
        this.controller.loadSavedInstances();

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter receives the controller, so the fragments it builds share this activity's
        // controller and model.
        viewPager.setAdapter(new FindDoctorPagerAdapter(controller, getSupportFragmentManager()));
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    /**
     * Initialize all listeners
     */
    private void initListeners() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setNavigationOnClickListener(this.controller);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v7.app.AppCompatActivity#onRequestPermissionsResult (int,
     * java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 with a granted first result places a call, and only to a non-blank
        // number held as the model's last contact.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallService.LastContact lastContact = ((FindDoctorModel) this.controller.getModel()).getLastContact();

            if (lastContact != null) {
                String contactNumber = lastContact.getContactNumber();
                if (contactNumber != null && !contactNumber.trim().isEmpty()) {
                    CallService.getInstance().startCall(FindDoctorActivity.this, contactNumber);
                }
            }
        }
    }

    /**
     * Show the search result screen
     */
    public void showSearchResult() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        ((FindDoctorPagerAdapter) viewPager.getAdapter()).showSearchResult();
        // The adapter refreshes its result page before the pager moves, so index 1 already holds
        // the new results when it slides into view.
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Display the hospital select screen
     */
    public void showHospitalSelection() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        ((FindDoctorPagerAdapter) viewPager.getAdapter()).showHospitalSelection();
        // Index 2 is refreshed first for the same reason before the animated slide.
        viewPager.setCurrentItem(2, true);
    }

    @Override
    public void onBackPressed() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        final int currentItem = viewPager.getCurrentItem();

        // Back moves from page 2 to page 1 and from page 1 to page 0. Only on page 0 does the
        // default back handling run, which normally closes the activity.
        if (currentItem > 0) {
            viewPager.setCurrentItem(currentItem - 1, true);
        } else {
            super.onBackPressed();
        }
    }
}
