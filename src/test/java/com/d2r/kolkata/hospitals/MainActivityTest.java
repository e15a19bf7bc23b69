/*
 * Robolectric test of the home screen. It starts the main activity and checks that every tile in
 * TILES is visible and has a click listener, and that the drawer root is a DrawerLayout. It then
 * taps the medicine schedule tile and expects the next activity to be the schedule screen with its
 * list shown.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineScheduleActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    /**
     * These are the eight tile ids the home screen must show. A tile added to the layout but not
     * listed here is not covered by the loop below.
     */
    private static final int[] TILES = {R.id.linear_layout_hospital_details, R.id.linear_layout_hospital_map,
            R.id.linear_layout_opd, R.id.linear_layout_find_doctor, R.id.linear_layout_emergency_services,
            R.id.linear_layout_active_alarms, R.id.linear_layout_medicine_schedule,
            R.id.linear_layout_medical_dictionary};

    @Test
    public void startShowsTilesAndDrawerAndATileStartsItsScreen() {
        MainActivity activity = startMain();
        for (int tile : TILES) {
            View view = activity.findViewById(tile);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(view.hasOnClickListeners());
        }
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);

        tap(activity, R.id.linear_layout_medicine_schedule);
        MedicineScheduleActivity schedule = next(activity, MedicineScheduleActivity.class);
        assertTrue(schedule.findViewById(R.id.list_medicine_schedules).isShown());
    }
}
