/*
 * Drives the emergency services screen from a model holding three values: the country list, the
 * device location, and the selected country with its contacts. loadSavedInstances fills those
 * values from the launching intent. Picking another country in the dialog starts
 * DownloadEmergencyContactsTask, and onUpdateEmergencyContacts replaces the same three values and
 * has the activity redraw. Tapping a contact places a call only when the located country matches
 * the selected one, ignoring case.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.d2r.kolkata.hospitals.activity.model.EmergencyServicesModel;
import com.d2r.kolkata.hospitals.activity.view.EmergencyServicesActivity;
import com.d2r.kolkata.hospitals.beans.Contact;
import com.d2r.kolkata.hospitals.beans.EmergencyContact;
import com.d2r.kolkata.hospitals.beans.EmergencyCountry;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkata.hospitals.task.DownloadEmergencyContactsTask;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class EmergencyServicesController extends AppController implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public void loadSavedInstances() {
        EmergencyServicesModel model = (EmergencyServicesModel) this.model;
        // These casts are unchecked. The extras must have been put as a List of country names, an
        // IpApiLocation and an EmergencyCountry, or a ClassCastException follows.
        model.setAllCountries((List<String>) view.getIntent().getSerializableExtra(IntentConstants.ALL_COUNTRIES));
        model.setLocation((IpApiLocation) view.getIntent().getSerializableExtra(IntentConstants.LOCATION));
        model.setEmergencyCountry((EmergencyCountry) view.getIntent().getSerializableExtra(IntentConstants.EMERGENCY_COUNTRY));
    }

    @Override
    public void onClick(View view) {
        // A toolbar button finishes the activity, and the id check below still runs afterwards.
        if (view.getParent() instanceof Toolbar) {
            getView().finish();
        }

        if (view.getId() == R.id.fab_country) {
            onSelectCountry();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.list_emergency_contacts) {
            onCallContact(i);
        }
    }

    public void onDownloadEmergencyContacts(String countryName) {
        new DownloadEmergencyContactsTask(this).execute(countryName);
    }

    /**
     * All three values that loadSavedInstances reads are replaced before the activity redraws. The
     * view therefore never reads a mix of old and new country data.
     */
    public void onUpdateEmergencyContacts(List<String> allCountries, IpApiLocation location, EmergencyCountry emergencyCountry) {
        ((EmergencyServicesModel) model).setAllCountries(allCountries);
        ((EmergencyServicesModel) model).setLocation(location);
        ((EmergencyServicesModel) model).setEmergencyCountry(emergencyCountry);
        ((EmergencyServicesActivity) view).updateEmergencyContacts();
    }

    public void onCallContact(int contactIndex) {
        EmergencyServicesModel model = (EmergencyServicesModel) this.model;
        IpApiLocation location = model.getLocation();
        EmergencyCountry emergencyCountry = model.getEmergencyCountry();
        // Countries are compared by name, ignoring case. On a mismatch no call is placed, and the
        // message names both the selected and the located country.
        if (!location.getCountry().equalsIgnoreCase(emergencyCountry.getName())) {
            // Issue a warning to the user that current country does not match selected country
            String message = view.getResources().getString(R.string.err_emergency_call_country_mismatch, emergencyCountry.getName(), location.getCountry());
            UtilService.getInstance().showErrorMessage(view, message);
            return;
        }

        List<EmergencyContact> emergencyContacts = emergencyCountry.getEmergencyContacts();
        // An index past the end of the contact list places no call.
        if (contactIndex < emergencyContacts.size()) {
            Contact emergencyContact = emergencyContacts.get(contactIndex);
            // A new LastContact is stored in the model and the same object is passed to the call,
            // so both refer to one record.
            CallService.LastContact lastContact = CallService.getInstance().getNewLastContact();
            ((EmergencyServicesModel) getModel()).setLastContact(lastContact);
            CallService.getInstance().callContact(getView(), emergencyContact, lastContact);
        }
    }

    public void onSelectCountry() {
        final Dialog dialog = new Dialog(view);
        dialog.setContentView(R.layout.dialog_emergency_country);

        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_countries);

        EmergencyServicesModel model = (EmergencyServicesModel) this.model;
        final List<String> countries = model.getAllCountries();

        final String selectedCountry = model.getEmergencyCountry().getName();

        // Remembers the button that matches the current country, so the dialog can scroll to it.
        RadioButton tempRadio = null;
        for (String country: countries) {
            RadioButton radioButton = new RadioButton(view);
            radioButton.setText(country);
            // Adding the button to the RadioGroup gives it a generated id, which check() below
            // needs.
            radioGroup.addView(radioButton);
            if (country.equalsIgnoreCase(selectedCountry)) {
                radioGroup.check(radioButton.getId());
                tempRadio = radioButton;
            }
        }

        if (tempRadio != null) {
            final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scroll_countries);
            final RadioButton radioButton = tempRadio;
            // Posted so it runs after the dialog has laid out its views and their sizes are known.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls so the checked button sits near the bottom with about three rows
                    // visible below it. For example, a bottom of 900, a view height of 400 and a
                    // row height of 40 give 900 - 400 + 120 = 620. ScrollView clamps out-of-range
                    // values, so a negative result near the top just stays at zero.
                    int scrollViewBottom = radioButton.getBottom() - scrollView.getHeight() + radioButton.getHeight() * 3;
                    scrollView.scrollTo(0, scrollViewBottom);
                }
            });
        }

        final Button select = (Button)dialog.findViewById(R.id.btn_select);
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton)(dialog.findViewById(radioButtonId));
                // With no country checked there is nothing to select, so the dialog stays open.
                if (radioButton == null) {
                    return;
                }
                String country = String.valueOf(radioButton.getText());
                // Choosing the current country again, in any letter case, starts no download, and
                // the dialog closes either way.
                if (!country.equalsIgnoreCase(selectedCountry)) {
                    onDownloadEmergencyContacts(country);
                }
                dialog.dismiss();
            }
        });

        Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
