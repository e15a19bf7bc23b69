/*
 * Browses a medical dictionary in a ViewPager whose first page is a list and whose page 1 shows
 * one entry's details. The constructor creates a controller bound to its model and shares it with
 * the pager adapter and the toolbar. showMedicalDictionaryItemDetails has the adapter prepare the
 * details page, then slides to it. Back returns page by page, and the activity itself handles back
 * only from page 0.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.d2r.kolkata.hospitals.activity.adapter.MedicalDictionaryPagerAdapter;
import com.d2r.kolkata.hospitals.activity.controller.MedicalDictionaryController;
import com.d2r.kolkata.hospitals.activity.model.MedicalDictionaryModel;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkatahospitals.R;

/**
 * Medical Dictionary Activity
 * 
 * 
 */
public class MedicalDictionaryActivity extends AppCompatActivity {

    private MedicalDictionaryController controller;

    public MedicalDictionaryActivity() {
        this.controller = new MedicalDictionaryController();
        this.controller.init(this, new MedicalDictionaryModel());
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
        setContentView(R.layout.activity_medical_dictionary);

        initActivity();
        initListeners();
    }

    /**
     * Initialize the activity
     */
    private void initActivity() {
        this.controller.loadSavedInstances();

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter receives the controller, so the pages it builds share it. loadSavedInstances
        // runs before the adapter exists.
        viewPager.setAdapter(new MedicalDictionaryPagerAdapter(controller, getSupportFragmentManager()));
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    /**
     * Initialize the listeners
     */
    private void initListeners() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setNavigationOnClickListener(this.controller);
    }

    @Override
    public void onBackPressed() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        final int currentItem = viewPager.getCurrentItem();
        // A current page below 1 means the first page, where the default back handling runs and
        // normally closes the activity.
        if (currentItem < 1) {
            super.onBackPressed();
        } else {
            // go back to list page
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    /**
     * Show medical dictionary item details
     */
    public void showMedicalDictionaryItemDetails() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        ((MedicalDictionaryPagerAdapter) viewPager.getAdapter()).showDictionaryDetails();
        // The details are prepared before the slide, so page 1 doesn't appear showing the previous
        // entry.
        viewPager.setCurrentItem(1, true);
    }
}
