/*
 * Tests of phone calls from the hospital and OPD screens under the CALL_PHONE permission. A
 * contact with several numbers opens a picker dialog titled with the contact name. Picking a
 * number asks for the permission with request code 100 unless it is already held. The ACTION_CALL
 * intent for the picked number starts only after a grant. The helpers pick a number, check the
 * request and read the next started intent.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.d2r.kolkata.hospitals.activity.view.HospitalActivity;
import com.d2r.kolkata.hospitals.activity.view.OpdActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PhoneCallsTest extends AppTestCase {

    private static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};

    @Test
    public void hospitalContactWithSeveralNumbersIsCalledOnceThePermissionIsGranted() {
        HospitalActivity hospital = openHospital(startMain(), R.id.linear_layout_hospital_details, 0, 0,
                HospitalActivity.class);
        clickRow(hospital, R.id.list_contact_types, 0);
        pickNumber("Reception", 1);
        assertCallPermissionAsked(hospital);
        // A grant for request 100 places the call to the second Reception number.
        hospital.onRequestPermissionsResult(100, CALL_PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall(hospital, "03322220002");
    }

    @Test
    public void opdScreenCallsThePickedNumberOnlyWhenThePermissionIsGrantedAndAtOnceWhenHeld() {
        OpdActivity opd = openHospital(startMain(), R.id.linear_layout_opd, 0, 1, OpdActivity.class);
        tap(opd, R.id.fab_call_opd);
        pickNumber("OPD Booking", 1);
        assertCallPermissionAsked(opd);
        // A denied result starts nothing. The later grant still calls the number picked earlier,
        // so the choice is kept until the permission is granted.
        opd.onRequestPermissionsResult(100, CALL_PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(opd).getNextStartedActivity());
        opd.onRequestPermissionsResult(100, CALL_PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall(opd, "03344440002");

        // With the permission already held, picking the first number calls at once with no
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(opd, R.id.fab_call_opd);
        pickNumber("OPD Booking", 0);
        assertCall(opd, "03344440001");
    }

    @Test
    public void hospitalOpdButtonCallsTheOpdContactOrSaysThereIsNone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HospitalActivity hospital = openHospital(startMain(), R.id.linear_layout_hospital_details, 0, 0,
                HospitalActivity.class);
        tap(hospital, R.id.fab_call_opd);
        assertCall(hospital, "03322220010");
        // No permission request is made when the permission is already held.
        assertNull(shadowOf(hospital).getLastRequestedPermission());

        // The second hospital has no OPD contact, so the button shows err_no_opd instead of
        // calling.
        HospitalActivity noOpd = openHospital(startMain(), R.id.linear_layout_hospital_details, 1, 0,
                HospitalActivity.class);
        tap(noOpd, R.id.fab_call_opd);
        assertEquals(noOpd.getString(R.string.err_no_opd), latestDialogMessage());
        assertNull(shadowOf(noOpd).getNextStartedActivity());
    }

    private void pickNumber(String contactName, int index) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(contactName, shadowOf(picker).getTitle().toString());
        shadowOf(picker).clickOnItem(index);
        waitForTasks();
    }

    private void assertCallPermissionAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(CALL_PHONE, request.requestedPermissions);
        // Draining that first started activity leaves the next read to show that no call intent
        // started before the permission was granted.
        shadowOf(activity).getNextStartedActivity(); // the permission dialog
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertCall(Activity activity, String number) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no call", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data must be a tel: URI holding the digits exactly as stored.
        assertEquals("tel:" + number, call.getDataString());
    }
}
