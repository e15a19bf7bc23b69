package com.d2r.kolkata.hospitals.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.d2r.kolkata.hospitals.beans.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * Places phone calls. Without CALL_PHONE the permission is requested with code 100, and the
 * activity's onRequestPermissionsResult calls startCall with the number kept in its LastContact.
 */
public class CallService {

    private static CallService instance = null;

    private CallService() {
    }

    public static synchronized CallService getInstance() {
        if (instance == null) {
            instance = new CallService();
        }
        return instance;
    }

    /**
     * The number last chosen for a call; models keep it across the permission request.
     */
    public static class LastContact implements Serializable {

        private String contactNumber;

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }
    }

    public LastContact getNewLastContact() {
        return new LastContact();
    }

    /**
     * With one number it is called at once; with several the user picks one from a list. A contact
     * without numbers places no call.
     */
    public void callContact(final Activity activity, Contact contact, final LastContact lastContact) {
        final List<String> numbers = contact.getPhoneNumbers();
        if (numbers.size() == 1) {
            callNumber(activity, numbers.get(0), lastContact);
        } else if (numbers.size() > 1) {
            new AlertDialog.Builder(activity)
                    .setTitle(contact.getName())
                    .setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callNumber(activity, numbers.get(which), lastContact);
                        }
                    })
                    .show();
        }
    }

    private void callNumber(Activity activity, String number, LastContact lastContact) {
        lastContact.setContactNumber(number);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startCall(activity, number);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 100);
        }
    }

    public void startCall(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

}
