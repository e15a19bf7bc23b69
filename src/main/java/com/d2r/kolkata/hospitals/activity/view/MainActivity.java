/*
 * Builds the launcher screen and sends every tile click and drawer selection to one
 * MainController. onCreate sets the layout and wires the toolbar, drawer, tiles and menu. It then
 * fills the banner container with an ad and finally asks the controller to check for user
 * messages.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.activity.model.MainModel;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkatahospitals.R;

/**
 * Launcher screen: the eight feature tiles and the navigation drawer, all handled by MainController.
 */
public class MainActivity extends AppCompatActivity {

	private MainController controller = new MainController();

	{
		controller.init(this, new MainModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views that initListeners and the ad service look up exist only after the layout is
		// set.
		setContentView(R.layout.activity_main);
		initListeners();
		AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
		controller.checkForUserMessages();
	}

	private void initListeners() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.main_drawer_open, R.string.main_drawer_close);
		drawer.addDrawerListener(toggle);
		// syncState makes the toolbar's drawer icon match whether the drawer is open.
		toggle.syncState();

		int[] tileIds = {R.id.linear_layout_hospital_details, R.id.linear_layout_hospital_map,
				R.id.linear_layout_opd, R.id.linear_layout_find_doctor,
				R.id.linear_layout_emergency_services, R.id.linear_layout_active_alarms,
				R.id.linear_layout_medicine_schedule, R.id.linear_layout_medical_dictionary};
		// The same controller listens to each tile, so it must tell the tiles apart by view id.
		for (int tileId : tileIds) {
			findViewById(tileId).setOnClickListener(controller);
		}

		NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(controller);
	}

}
