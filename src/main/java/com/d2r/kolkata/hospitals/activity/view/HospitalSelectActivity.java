/*
 * Lets the user pick a hospital across ViewPager pages, with at least a first page and a hospitals
 * page at index 1. The constructor builds a controller bound to its model; that controller feeds
 * both the pager adapter and toolbar navigation. The toolbar subtitle comes from the model's
 * navigation indicator once loadSavedInstances has run. showHospitalsScreen refreshes the
 * adapter's hospital list before sliding to page 1. Back walks the pages leftward until page 0
 * hands it to the activity.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.d2r.kolkata.hospitals.activity.adapter.HospitalSelectPagerAdapter;
import com.d2r.kolkata.hospitals.activity.controller.HospitalSelectController;
import com.d2r.kolkata.hospitals.activity.model.HospitalSelectModel;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkatahospitals.R;

/**
 * Hospital Select Screen
 * 
 *
 */
public class HospitalSelectActivity extends AppCompatActivity {

    private HospitalSelectController controller;

    /**
     * Default Constructor
     */
    public HospitalSelectActivity() {
        this.controller = new HospitalSelectController();
        this.controller.init(this, new HospitalSelectModel());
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
        setContentView(R.layout.activity_hospital_select);

        initActivity();
        initListeners();
    }

    /**
     * Initialize the activity
     */
    private void initActivity() {
        this.controller.loadSavedInstances();

        // update title
        HospitalSelectModel model = (HospitalSelectModel) this.controller.getModel();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The subtitle is set once here and is not changed anywhere in this class.
        toolbar.setSubtitle(model.getNavigationIndicator());

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter receives the controller, so the pages it builds share this activity's
        // controller and model.
        viewPager.setAdapter(new HospitalSelectPagerAdapter(controller, getSupportFragmentManager()));
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    /**
     * Initialize all listeners
     */
    private void initListeners() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setNavigationOnClickListener(this.controller);
    }

    /**
     * Show the Hospitals screen
     */
    public void showHospitalsScreen() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        final HospitalSelectPagerAdapter adapter = (HospitalSelectPagerAdapter) viewPager.getAdapter();
        // Refreshing first means page 1 already holds the new hospitals when it slides in.
        adapter.refreshHospitals();

        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void onBackPressed() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        final int currentItem = viewPager.getCurrentItem();

        // Only on the first page does the default back handling run; otherwise back moves one page
        // left.
        if (currentItem == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }
}
