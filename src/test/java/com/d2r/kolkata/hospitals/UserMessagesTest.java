/*
 * Tests of the user messages the main screen shows as dialogs. messagesSince reads only the
 * dialogs opened after a given count, so each check sees what one call showed. The tests cover a
 * message shown once against one shown on every start, and a stored one-time id that skips older
 * ids. They also cover an exit message that suppresses the rest and finishes the activity, and
 * UtilService's filter by app version, Android version, maker, model and country.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.beans.UserMessage;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserMessagesTest extends AppTestCase {

    /** The messages of the dialogs shown since the given count of shown dialogs. */
    private List<String> messagesSince(int shownBefore) {
        List<String> messages = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // ShadowDialog keeps every dialog shown in the test, so slicing from shownBefore isolates
        // the new ones.
        for (Dialog dialog : shown.subList(shownBefore, shown.size())) {
            messages.add(((TextView) dialog.findViewById(R.id.text_view_message)).getText().toString());
        }
        return messages;
    }

    private static UserMessage message(int type, int id, String text) {
        UserMessage message = new UserMessage();
        message.setType(type);
        message.setId(id);
        message.setMessage(text);
        return message;
    }

    private static IpApiLocation location(String country) {
        IpApiLocation location = new IpApiLocation();
        location.setCountry(country);
        return location;
    }

    @Test
    public void startShowsTheOneTimeMessageOnceAndTheAlwaysMessageEachTime() {
        startMain();
        assertEquals(List.of("Welcome! Hospital data is now updated weekly.", "In an emergency dial 112."), messagesSince(0));
        int shown = ShadowDialog.getShownDialogs().size();
        // The second start leaves out the welcome text, so having shown it is remembered across
        // starts.
        startMain();
        assertEquals(List.of("In an emergency dial 112."), messagesSince(shown));
    }

    @Test
    public void anApplicableExitMessageHidesTheOthersAndItsButtonEndsTheApp() {
        MainActivity main = startMain();
        // The OPD tile's click listener is the MainController, which gives the test direct access
        // to showUserMessages.
        MainController controller = (MainController) shadowOf((View) main.findViewById(R.id.linear_layout_opd)).getOnClickListener();
        UserMessage notForThisModel = message(101, 9, "Not for you");
        // A model code that matches no device makes this message inapplicable, so it is neither
        // shown nor allowed to hide the others.
        notForThisModel.setModelCode("no-such-model");
        int shown = ShadowDialog.getShownDialogs().size();
        // stored last one-time id is 1 after the start: 5 is shown and stored, then 4 and 1 are not
        controller.showUserMessages(List.of(notForThisModel, message(201, 5, "Five"), message(201, 4, "Four"),
                message(201, 1, "One"), message(301, 2, "Always")), null);
        // The 301 message with id 2 is shown although 2 is below the stored one-time id, so that
        // id only filters the 201 messages.
        assertEquals(List.of("Five", "Always"), messagesSince(shown));

        shown = ShadowDialog.getShownDialogs().size();
        controller.showUserMessages(List.of(message(101, 3, "Update the app"), message(201, 6, "Six"),
                message(301, 2, "Always")), location("India"));
        // With an applicable 101 message present, only it is shown: Six and Always are held back.
        assertEquals(List.of("Update the app"), messagesSince(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageAppliesOnlyToTheVersionsDeviceAndCountryItNames() {
        MainActivity main = startMain();
        // These fix the device facts the cases compare against: Android 9, Samsung and SM-G991B.
        ShadowBuild.setVersionRelease("9");
        ShadowBuild.setManufacturer("Samsung");
        ShadowBuild.setModel("SM-G991B");
        UtilService util = UtilService.getInstance();
        String[][] cases = {
                // app version, android version, maker, model, country in the message; then applies?
                {null, null, null, null, null, "true"},
                {"1.0", null, null, null, null, "true"},
                {"1.1", null, null, null, null, "false"},
                {null, "9", null, null, null, "true"},
                {null, "1", null, null, null, "false"},
                {null, null, "samsung", "sm-g991b", null, "true"},
                {null, null, "Xiaomi", null, null, "false"},
                {null, null, null, "Pixel 8", null, "false"},
                {null, null, null, null, "india", "true"},
                {null, null, null, null, "Nepal", "false"}};
        for (String[] c : cases) {
            UserMessage message = message(301, 1, "m");
            message.setAppVersion(c[0]);
            message.setAndroidMajorVersion(c[1]);
            message.setManufacturer(c[2]);
            message.setModelCode(c[3]);
            message.setCountry(c[4]);
            // Matching ignores case: samsung and sm-g991b match the build, and india matches
            // India. With the app build used here, version 1.0 applies and 1.1 does not.
            assertEquals(Arrays.toString(c), Boolean.parseBoolean(c[5]),
                    util.isUserMessageApplicableForMe(main, message, location("India")));
        }
        UserMessage nepal = message(301, 1, "m");
        nepal.setCountry("Nepal");
        // With no location, or a location without a country, a country-specific message still
        // applies.
        assertTrue(util.isUserMessageApplicableForMe(main, nepal, null));
        assertTrue(util.isUserMessageApplicableForMe(main, nepal, location(null)));
    }
}
