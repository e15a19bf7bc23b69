/*
 * Shows one hospital's OPD schedule as tabbed pages, with the hospital's name and locality in the
 * toolbar and a button to call it. An OpdController is given this activity and a new model in the
 * instance initializer. It loads the saved instances and the schedule, then serves as the listener
 * for navigation, the call button and back presses. The pager adapter receives the controller and
 * builds the pages, and the tabs and pages are linked both ways. When the call permission is
 * granted, the call goes to the number the model kept as its last contact.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.d2r.kolkata.hospitals.activity.adapter.OpdSchedulePagerAdapter;
import com.d2r.kolkata.hospitals.activity.controller.OpdController;
import com.d2r.kolkata.hospitals.activity.model.OpdModel;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

public class OpdActivity extends AppCompatActivity {

	private OpdController controller = new OpdController();

	{
		controller.init(OpdActivity.this, new OpdModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager's fragments are not restored from a saved state: only the adapter's getItem
		// hands them the controller and their schedules, so the adapter builds them anew.
		super.onCreate(null);
		setContentView(R.layout.activity_opd);
		initActivity();
		// initListeners reads the hospital from the model, so it runs after initActivity's loading
		// calls.
		initListeners();
		UtilService.getInstance().checkAndShowRateThisApp(OpdActivity.this);
	}

	private void initActivity() {
		controller.loadSavedInstances();
		controller.showOpdSchedule();
		AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
	}

	private void initListeners() {
		Hospital hospital = ((OpdModel)controller.getModel()).getHospital();
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		// The toolbar becomes the action bar, so the options menu inflated later appears on it.
		setSupportActionBar(toolbar);
		toolbar.setTitle(hospital.getName());
		toolbar.setSubtitle(getString(R.string.hospital_locality, hospital.getCity().getName(), hospital.getLocality()));
		toolbar.setNavigationOnClickListener(controller);
		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager)findViewById(R.id.container);
		viewPager.setAdapter(new OpdSchedulePagerAdapter(controller, getSupportFragmentManager()));
		TabLayout opdScheduleTab = (TabLayout)findViewById(R.id.tab_speciality);
		// These two listeners keep tab and page in step: swiping selects the tab, and choosing a
		// tab moves the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(opdScheduleTab));
		opdScheduleTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab_call_opd);
		fab.setOnClickListener(controller);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.opd, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_report:
			UtilService.getInstance().onReportAProblem(this);
			return true;
		case R.id.menu_about:
			onStartAboutScreen();
			return true;
		}
		// Items other than report and about fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request 100 is the call permission request; the number comes from the model's last contact.
		if (requestCode == 100 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			CallService.LastContact lastContact = ((OpdModel)controller.getModel()).getLastContact();
			if (lastContact != null) {
				String contactNumber = lastContact.getContactNumber();
				// A null or blank number starts no call.
				if (contactNumber != null && !contactNumber.trim().isEmpty()) {
					CallService.getInstance().startCall(OpdActivity.this, contactNumber);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The controller alone decides what back does. super is not called, so the activity closes
		// only if the controller closes it.
		controller.onBack();
	}

	public TabLayout getOpdScheduleTab() {
		// Looks up the tab layout on each call rather than caching it.
		return (TabLayout)findViewById(R.id.tab_speciality);
	}

	public void onStartAboutScreen(){
		Intent aboutIntent = new Intent(this, AboutActivity.class);
		startActivity(aboutIntent);
	}
}
