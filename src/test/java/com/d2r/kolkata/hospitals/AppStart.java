package com.d2r.kolkata.hospitals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of `mvn test`): builds MainActivity, the launcher, against the data
 * server stand-in and prints what the main screen shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        MainActivity activity = startMain();
        System.out.println("MainActivity started: " + activity.getTitle());
        printTexts(activity.findViewById(R.id.drawer_layout), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Message: " + ((TextView) dialog.findViewById(R.id.text_view_message)).getText());
        }
    }

    private void printTexts(View view, String indent) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
