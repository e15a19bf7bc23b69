/*
 * Lists the emergency contacts of one country under the country's name, and lets the user tap a
 * contact, switch country with a floating button or go back. The constructor creates a controller
 * bound to a fresh model, and that controller handles these clicks. This class draws what the
 * model's EmergencyCountry holds, and it places a call once a permission result arrives.
 * updateEmergencyContacts is public, so it can be called again to redraw from whatever country the
 * model holds at that time.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.EmergencyContactsListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.EmergencyServicesController;
import com.d2r.kolkata.hospitals.activity.model.EmergencyServicesModel;
import com.d2r.kolkata.hospitals.beans.EmergencyCountry;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

/**
 * Activity that displays the list of emergency services available in a country
 * 
 */
public class EmergencyServicesActivity extends AppCompatActivity {

    private EmergencyServicesController controller;

    public EmergencyServicesActivity() {
        controller = new EmergencyServicesController();
        controller.init(this, new EmergencyServicesModel());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_services);

        initActivity();
        initListeners();

        UtilService.getInstance().checkAndShowRateThisApp(this);
    }

    private void initActivity() {
        // Saved state is loaded through the controller before the contacts are drawn from the
        // model.
        this.controller.loadSavedInstances();
        this.updateEmergencyContacts();
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    private void initListeners() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this.controller);

        ListView contactList = (ListView) findViewById(R.id.list_emergency_contacts);
        contactList.setOnItemClickListener(this.controller);

        FloatingActionButton fabCountry = (FloatingActionButton) findViewById(R.id.fab_country);
        fabCountry.setOnClickListener(this.controller);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v7.app.AppCompatActivity#onRequestPermissionsResult (int,
     * java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 with its first result granted leads to a call. A denial, another
        // code or an empty result array (as from a cancelled request) does nothing.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The call goes to the last contact stored in the model, not to anything carried in
            // the permission result.
            CallService.LastContact lastContact = ((EmergencyServicesModel) this.controller.getModel()).getLastContact();

            if (lastContact != null) {
                String contactNumber = lastContact.getContactNumber();
                // A null, empty or whitespace-only number is skipped rather than dialled.
                if (contactNumber != null && !contactNumber.trim().isEmpty()) {
                    CallService.getInstance().startCall(EmergencyServicesActivity.this, contactNumber);
                }
            }
        }
    }

    public void updateEmergencyContacts() {
        EmergencyServicesModel model = (EmergencyServicesModel) this.controller.getModel();
        // The model must already hold a country here, because its name and contacts are read
        // directly. Each call builds a fresh adapter over that country's contacts.
        EmergencyCountry emergencyCountry = model.getEmergencyCountry();

        // country
        TextView textViewCountry = (TextView) this.findViewById(R.id.text_view_country);
        textViewCountry.setText(emergencyCountry.getName());

        EmergencyContactsListAdapter adapter = new EmergencyContactsListAdapter(this,
                emergencyCountry.getEmergencyContacts());
        ListView contactList = (ListView) this.findViewById(R.id.list_emergency_contacts);
        contactList.setAdapter(adapter);
    }

}
