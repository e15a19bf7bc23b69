/*
 * Acts for the single-hospital screen, whose Hospital arrives as an intent extra and lives in the
 * model. Button clicks route to the website, email, map, share, OPD call and OPD schedule actions.
 * A tap in the contact list calls that contact through CallService after recording a new
 * LastContact in the model. The OPD schedule download hands the hospital to
 * DownloadOpdScheduleTask, updateOpdSchedule opens OpdActivity with it, and downloadHospitalBanner
 * starts a separate banner task.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.d2r.kolkata.hospitals.activity.model.HospitalModel;
import com.d2r.kolkata.hospitals.activity.view.OpdActivity;
import com.d2r.kolkata.hospitals.beans.Contact;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.CallService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkata.hospitals.task.DownloadHospitalBannerTask;
import com.d2r.kolkata.hospitals.task.DownloadOpdScheduleTask;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class HospitalController extends AppController implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public void loadSavedInstances() {
        // The cast assumes the extra holds a Hospital. A missing extra leaves the model's hospital
        // null.
        Hospital hospital = (Hospital) view.getIntent().getSerializableExtra(IntentConstants.HOSPITAL);
        ((HospitalModel) model).setHospital(hospital);
    }

    @Override
    public void onClick(View view) {
        // A toolbar button finishes the activity, and the switch below still runs.
        if (view.getParent() instanceof Toolbar) {
            getView().finish();
        }

        // Ids not listed fall to the default case and do nothing.
        switch (view.getId()) {
            case R.id.btn_view_website:
                onViewWebsite();
                break;

            case R.id.btn_send_email:
                onSendEmail();
                break;

            case R.id.btn_view_map:
                onViewOnMap();
                break;

            case R.id.btn_share_hospital_info:
                onShareHospitalInfo();
                break;

            case R.id.fab_call_opd:
                callOpdNumber();
                break;

            case R.id.btn_view_opd_schedule:
                onDownloadOpdSchedule();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.list_contact_types) {
            onCallContact(i);
        }
    }

    public void onCallContact(int contactIndex) {
        List<Contact> contacts = ((HospitalModel) getModel()).getHospital().getContacts();
        // An index past the end of the contact list places no call.
        if (contactIndex < contacts.size()) {
            Contact contact = contacts.get(contactIndex);
            // The same LastContact object is kept in the model and passed to the call.
            CallService.LastContact lastContact = CallService.getInstance().getNewLastContact();
            ((HospitalModel) getModel()).setLastContact(lastContact);
            CallService.getInstance().callContact(getView(), contact, lastContact);
        }
    }

    public void onDownloadOpdSchedule() {
        Hospital hospital = ((HospitalModel) model).getHospital();
        // The banner is cleared on the model's own Hospital before the object goes to the task, so
        // it is gone from the model afterwards too.
        hospital.setBanner(null);
        new DownloadOpdScheduleTask(this).execute(hospital);
    }

    public void updateOpdSchedule() {
        Hospital hospital = ((HospitalModel) model).getHospital();
        // Clearing the banner keeps it out of the serialized intent extra. This also removes it
        // from the model's Hospital.
        hospital.setBanner(null);
        Intent intent = new Intent(view, OpdActivity.class);
        intent.putExtra(IntentConstants.HOSPITAL, hospital);
        view.startActivity(intent);
    }

    public void callOpdNumber() {
        List<Contact> contacts = ((HospitalModel) model).getHospital().getContacts();
        boolean opdFound = false;
        if (null != contacts) {
            // Call the first contact marked as OPD
            for (Contact contact: contacts) {
                if (contact.isOpd()) {
                    CallService.LastContact lastContact = CallService.getInstance().getNewLastContact();
                    ((HospitalModel) getModel()).setLastContact(lastContact);
                    CallService.getInstance().callContact(getView(), contact, lastContact);
                    opdFound = true;
                    break;
                }
            }
        }

        // This message shows both when the contact list is null and when no contact is marked OPD.
        if (!opdFound) {
            UtilService.getInstance().showInfoMessage(view, view.getString(R.string.err_no_opd));
        }
    }

    public void downloadHospitalBanner() {
        Hospital hospital = ((HospitalModel) model).getHospital();
        // Unlike the OPD paths, this path leaves the banner as it is when the hospital goes to the
        // banner task.
        new DownloadHospitalBannerTask(this).execute(hospital);
    }

    public void onShareHospitalInfo() {
        Hospital hospital = ((HospitalModel) model).getHospital();
        String hospitalInfo = view.getString(R.string.share_hospital_info, hospital.getName(), hospital.getAddress(),
                hospital.getEmails(), hospital.getWebsites());
        UtilService.getInstance().shareContent(view, hospitalInfo);
    }

    public void onViewOnMap() {
        Hospital hospital = ((HospitalModel) model).getHospital();
        UtilService.getInstance().onViewOnMap(view, hospital);
    }

    public void onSendEmail() {
        try {
            Hospital hospital = ((HospitalModel) model).getHospital();
            // Exactly one address is sent at once, and zero or several go to the chooser dialog
            // below.
            if (hospital.getEmails().size() == 1) {
                String email = hospital.getEmails().get(0);
                UtilService.getInstance().sendEmail(view, email);
            } else {
                // There are multiple email addresses, so provision user with selection capability
                final Dialog dialog = new Dialog(view);
                dialog.setContentView(R.layout.dialog_send_email_multiple);

                final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_emails);
                RadioButton firstButton = null;
                // Adding each button to the group gives it a generated id. The first address is
                // then checked so Send has a default.
                for (String email: hospital.getEmails()) {
                    RadioButton radioButton = new RadioButton(view);
                    radioButton.setText(email);
                    radioGroup.addView(radioButton);
                    if (null == firstButton) {
                        firstButton = radioButton;
                    }
                }

                if (null != firstButton) {
                    radioGroup.check(firstButton.getId());
                }

                final Button sendEmail = (Button)dialog.findViewById(R.id.btn_send_email);
                sendEmail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int radioButtonId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = (RadioButton)(dialog.findViewById(radioButtonId));
                        String email = String.valueOf(radioButton.getText());
                        // HospitalController.this.view is needed because the listener's own
                        // parameter, named view, hides the controller's field.
                        UtilService.getInstance().sendEmail(HospitalController.this.view, email);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onViewWebsite() {
        try {
            // Only the first website is opened. An empty or missing list, or no app able to view
            // the link, ends silently in the catch.
            String url = ((HospitalModel) model).getHospital().getWebsites().get(0);
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.startActivity(intent);
        }catch(Exception e){
        }

    }
}
