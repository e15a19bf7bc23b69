/*
 * Shows one hospital's details from the model: name, address, contact types, and buttons for the
 * OPD schedule, map, email, website, sharing and an OPD call. The constructor creates a controller
 * bound to a fresh model, and that controller handles the buttons, the contact list and toolbar
 * navigation. This class decides from the hospital's data which buttons are visible. Each time the
 * window gains focus, the banner image is looked up in the image cache. On a miss the controller
 * downloads it; on a hit showHospitalBanner draws it once, guarded by bannerAdded.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.ContactTypesListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.HospitalController;
import com.d2r.kolkata.hospitals.activity.model.HospitalModel;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.ImageCacheService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

/**
 * Hospital Details view
 * 
 *
 */
public class HospitalActivity extends AppCompatActivity {

    private HospitalController controller;

    /**
     * Set once the banner has been drawn, so later focus gains don't redraw and re-animate it.
     * Nothing shown here resets it for the life of this instance.
     */
    private boolean bannerAdded = false;

    /**
     * 
     * Default constructor
     */
    public HospitalActivity() {
        controller = new HospitalController();
        controller.init(this, new HospitalModel());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);

        initActivity();
        initListeners();
    }

    /**
     * Initialize the activity
     */
    private void initActivity() {
        this.controller.loadSavedInstances();
        this.updateHospitalDetails();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    /**
     * Initialize all event listeners
     */
    private void initListeners() {
        // The hospital must already be in the model, which loadSavedInstances in initActivity
        // handles first. Making the toolbar the support action bar is what lets
        // onCreateOptionsMenu place the hospital menu on it.
        Hospital hospital = ((HospitalModel) this.controller.getModel()).getHospital();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitle(hospital.getName());
        // The subtitle joins the city name and the locality through a format string.
        toolbar.setSubtitle(getString(R.string.hospital_locality, hospital.getCity().getName(), hospital.getLocality()));
        toolbar.setNavigationOnClickListener(this.controller);

        ListView contactList = (ListView) findViewById(R.id.list_contact_types);
        contactList.setOnItemClickListener(this.controller);

        Button btnViewSchedule = (Button) findViewById(R.id.btn_view_opd_schedule);
        btnViewSchedule.setOnClickListener(this.controller);

        Button btnShareHospitalInfo = (Button) findViewById(R.id.btn_share_hospital_info);
        btnShareHospitalInfo.setOnClickListener(this.controller);

        Button btnViewMap = (Button) findViewById(R.id.btn_view_map);
        btnViewMap.setOnClickListener(this.controller);

        Button btnEmail = (Button) findViewById(R.id.btn_send_email);
        btnEmail.setOnClickListener(this.controller);

        Button btnViewWebsite = (Button) findViewById(R.id.btn_view_website);
        btnViewWebsite.setOnClickListener(this.controller);

        FloatingActionButton fabCallOPD = (FloatingActionButton) findViewById(R.id.fab_call_opd);
        fabCallOPD.setOnClickListener(this.controller);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v7.app.AppCompatActivity#onCreateOptionsMenu(android. view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hospital, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v7.app.AppCompatActivity#onOptionsItemSelected(android. view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menu_about:
            onStartAboutScreen();
            return true;
        case R.id.menu_report:
            UtilService.getInstance().onReportAProblem(this);
            return true;
        default:
            // Any other item goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }

    public void onStartAboutScreen() {
        Intent intent = new Intent(this, AboutActivity.class);
        super.startActivity(intent);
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
            CallService.LastContact lastContact = ((HospitalModel) this.controller.getModel()).getLastContact();

            if (lastContact != null) {
                String contactNumber = lastContact.getContactNumber();
                if (contactNumber != null && !contactNumber.trim().isEmpty()) {
                    CallService.getInstance().startCall(HospitalActivity.this, contactNumber);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The lookup repeats on every focus gain, for example when returning from another screen,
        // but bannerAdded keeps the drawing to once.
        if (hasFocus) {
            Hospital hospital = ((HospitalModel) this.controller.getModel()).getHospital();
            // see if we already got it in file cache
            Bitmap bannerImage = ImageCacheService.getInstance().getImageFromCache(
                    ImageCacheService.HOSPITAL_BANNER + hospital.getCity().getName() + "." + hospital.getCode());
            // The cache key is the banner prefix, the city name, a dot and the hospital code. The
            // hospital's banner is replaced by the lookup result, which can be null on a miss.
            hospital.setBanner(bannerImage);

            // On a cache miss the controller is asked to download the banner; on a hit it is drawn
            // here at once.
            if (hospital.getBanner() == null) {
                controller.downloadHospitalBanner();
            } else {
                this.showHospitalBanner();
            }
        }
    }

    /**
     * Hidden buttons use INVISIBLE rather than GONE, so they keep their space and the layout
     * doesn't shift between hospitals.
     */
    public void updateHospitalDetails() {
        Hospital hospital = ((HospitalModel) this.controller.getModel()).getHospital();

        // Name
        TextView textViewName = (TextView) this.findViewById(R.id.text_view_name);
        textViewName.setText(hospital.getName());

        // address
        TextView textViewAddress = (TextView) this.findViewById(R.id.text_view_address);
        textViewAddress.setText(hospital.getAddress());

        ContactTypesListAdapter adapter = new ContactTypesListAdapter(this, hospital.getContacts());
        ListView contactList = (ListView) this.findViewById(R.id.list_contact_types);
        contactList.setAdapter(adapter);

        // view OPD schedules
        Button btnViewOpdSchedule = (Button) this.findViewById(R.id.btn_view_opd_schedule);
        int visibility = hospital.isHasOpd() ? View.VISIBLE : View.INVISIBLE;
        btnViewOpdSchedule.setVisibility(visibility);
        // Only a hospital with OPD gets the blinking animation on its schedule button.
        if (hospital.isHasOpd()) {
            btnViewOpdSchedule.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_opd));
        }

        // geo location
        Button btnViewMap = (Button) this.findViewById(R.id.btn_view_map);
        // The map button needs a geo location. The email and website buttons need non-empty lists,
        // and these lists are read without null checks.
        visibility = hospital.getGeoLocation() != null ? View.VISIBLE : View.INVISIBLE;
        btnViewMap.setVisibility(visibility);

        visibility = !hospital.getEmails().isEmpty() ? View.VISIBLE : View.INVISIBLE;
        Button btnSendEmail = (Button) this.findViewById(R.id.btn_send_email);
        btnSendEmail.setVisibility(visibility);

        visibility = !hospital.getWebsites().isEmpty() ? View.VISIBLE : View.INVISIBLE;
        Button btnViewWebsite = (Button) this.findViewById(R.id.btn_view_website);
        btnViewWebsite.setVisibility(visibility);
    }

    public void showHospitalBanner() {
        // The image is read from the hospital, so the banner must have been set first, either from
        // the cache in onWindowFocusChanged or elsewhere before this call.
        if (!bannerAdded) {
            Hospital hospital = ((HospitalModel) this.controller.getModel()).getHospital();
            try {
                ImageView imageView = (ImageView) this.findViewById(R.id.image_view_hospital);
                Bitmap bannerImage = hospital.getBanner();
                imageView.setImageBitmap(bannerImage);
                UtilService.getInstance().scaleImage(imageView);
                imageView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                // The flag is set only after the image, scaling and animation have all completed.
                // If any of them throws, the flag stays false and a later call tries again.
                bannerAdded = true;
            } catch (Exception e) {
            }
        }
    }
}
