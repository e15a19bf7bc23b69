/*
 * Tests the emergency services screen: it opens on the country it located, lists that country's
 * contacts, and places a call only when the shown country is the located one. chooseCountry works
 * the floating button's country dialog, checking that only the shown country is marked before
 * picking another, and click taps a list row and then waits for queued work. Calls depend on the
 * CALL_PHONE permission: when it is granted a tap starts a call intent, and when it is not the
 * screen requests it with code 100.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.EmergencyServicesActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EmergencyServicesTest extends AppTestCase {

    @Test
    public void emergencyServicesShowsTheLocatedCountryAndCallsOnlyThere() {
        EmergencyServicesActivity activity = openTile(R.id.linear_layout_emergency_services, EmergencyServicesActivity.class);
        // The screen opens on the located country, India in this run.
        assertEquals("India", country(activity));
        ListView list = activity.findViewById(R.id.list_emergency_contacts);
        // India offers five contacts; row 1 lists two numbers joined by a comma and a space.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Police", text(row(list, 1), R.id.text_view_name));
        assertEquals("100, 112", text(row(list, 1), R.id.text_view_phone_numbers));

        // With the permission granted, the tap below starts the call rather than asking for
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(list, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Row 0 calls its number directly, 112 here.
        assertEquals("tel:112", call.getDataString());

        chooseCountry(activity, "Nepal");
        assertEquals("Nepal", country(activity));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tourist Police", text(row(list, 1), R.id.text_view_name));
        click(list, 0);
        // When the shown country is not the located one, the call is stopped and a message names
        // both countries instead.
        assertEquals("You selected Nepal, but you are in India.", latestDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void countryDialogMarksTheShownCountryAndSwitchingBackAllowsCalls() {
        EmergencyServicesActivity activity = openTile(R.id.linear_layout_emergency_services, EmergencyServicesActivity.class);
        ListView list = activity.findViewById(R.id.list_emergency_contacts);
        chooseCountry(activity, "Bangladesh");
        assertEquals("Bangladesh", country(activity));
        assertEquals("999", text(row(list, 0), R.id.text_view_phone_numbers));

        // Picking the shown country again only closes the dialog; nothing is downloaded.
        Dialog dialog = chooseCountry(activity, "Bangladesh");
        // The latest dialog is still the one just closed, so picking the same country opened no
        // new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        chooseCountry(activity, "India");
        assertEquals("India", country(activity));
        assertEquals(5, list.getAdapter().getCount());
        click(list, 0);
        // Back on the located country the call goes ahead, but the permission was not granted in
        // this test, so the screen asks for it with code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** Opens the country dialog through the FAB, checks that it marks the shown country, and picks another. */
    private Dialog chooseCountry(EmergencyServicesActivity activity, String name) {
        String shown = country(activity);
        tap(activity, R.id.fab_country);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.radio_countries);
        // Three countries are offered, one radio button each.
        assertEquals(3, group.getChildCount());
        RadioButton pick = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Only the button whose text equals the shown country may be checked.
            assertEquals(button.getText().toString().equals(shown), button.isChecked());
            if (button.getText().toString().equals(name)) {
                pick = button;
            }
        }
        // name must match one of the button texts; otherwise pick stays null and the click fails.
        pick.performClick();
        dialog.findViewById(R.id.btn_select).performClick();
        // Lets the work the selection starts finish before the dialog and the list are checked.
        waitForTasks();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static String country(EmergencyServicesActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_country)).getText().toString();
    }

    private void click(ListView list, int position) {
        // The row view is built through the adapter and passed with its position as both the
        // position and the id.
        list.performItemClick(row(list, position), position, position);
        waitForTasks();
    }

    private static View row(ListView list, int position) {
        // Building a fresh row from the adapter, with no view to reuse, reads the data even for
        // rows the list has not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
