/*
 * Tests the find-doctor screen: the form checks, the search with its progress dialog, the
 * hospitals page and one hospital's schedules page. search puts the pager back on the form page,
 * fills the name and the three spinners, taps Search and judges the outcome by the latest dialog.
 * A new dialog with a message view is an error, and search returns its text; otherwise the search
 * must have moved the pager to the results page, and search returns null. page finds the view of
 * the first fragment of a given type, and row builds list rows through the adapter.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.fragment.FindDoctorHospitalsFragment;
import com.d2r.kolkata.hospitals.activity.fragment.FindDoctorSchedulesFragment;
import com.d2r.kolkata.hospitals.activity.view.FindDoctorActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FindDoctorTest extends AppTestCase {

    /**
     * Spinner texts that leave the specialty or locality unset.
     */
    private static final String ANY_SPECIALTY = "Any Specialty";
    private static final String ANY_LOCALITY = "Any Locality";

    @Test
    public void findDoctorSearchesWithProgressAndShowsOneHospitalsSchedules() {
        FindDoctorActivity activity = openTile(R.id.linear_layout_find_doctor, FindDoctorActivity.class);
        // An empty name with no specialty is rejected before any search.
        assertEquals("Enter a doctor name or select a specialty.",
                search(activity, "", ANY_SPECIALTY, "Kolkata", ANY_LOCALITY));

        assertNull(search(activity, "Dr. Anil", ANY_SPECIALTY, "Kolkata", ANY_LOCALITY));
        // The progress dialog is the newest dialog after a good search; it has no message view,
        // which is why search returned null.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both Kolkata hospitals were searched, and the dialog is closed afterwards.
        assertEquals("Searched 2 of 2 hospitals", text(progress.getWindow().getDecorView(), R.id.text_view_progress));
        assertFalse(progress.isShowing());
        View hospitals = page(activity, FindDoctorHospitalsFragment.class);
        assertEquals("1 hospital found", text(hospitals, R.id.text_view_header));
        // The title prefix is dropped from the name, and an unset specialty reads as any.
        assertEquals("Doctor: Anil, Specialty: any, City: Kolkata", text(hospitals, R.id.text_view_sub_header));
        ListView list = hospitals.findViewById(R.id.list_hospitals);
        View row = row(list, 0);
        assertEquals("City General Hospital", text(row, R.id.text_view_hospital));

        list.performItemClick(row, 0, 0);
        waitForTasks();
        // Tapping a hospital moves the pager to the schedules page, index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        View schedules = page(activity, FindDoctorSchedulesFragment.class);
        assertEquals("City General Hospital", text(schedules, R.id.text_view_header));
        ListView scheduleList = schedules.findViewById(R.id.list_schedule);
        assertEquals(1, scheduleList.getAdapter().getCount());
        assertEquals("Dr. Anil Sen", text(row(scheduleList, 0), R.id.text_view_doctor));

        schedules.findViewById(R.id.fab_call_opd).performClick();
        // Without CALL_PHONE granted, the call button asks for it with code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void formNeedsANameOfThreeLettersAfterInitialsOrASpecialty() {
        // Running the checks on a recreated screen shows that the form still works after a
        // rotation.
        FindDoctorActivity activity = rotate(openTile(R.id.linear_layout_find_doctor, FindDoctorActivity.class));
        String missing = "Enter a doctor name or select a specialty.";
        String tooShort = "Enter at least 3 letters of the doctor's name.";
        // A name made only of spaces counts as missing.
        assertEquals(missing, search(activity, "   ", ANY_SPECIALTY, "Kolkata", ANY_LOCALITY));
        assertEquals(tooShort, search(activity, "ab", ANY_SPECIALTY, "Kolkata", ANY_LOCALITY));
        // Title prefixes are removed before counting, which leaves two letters, so the name is too
        // short.
        assertEquals(tooShort, search(activity, "Dr. AB", ANY_SPECIALTY, "Kolkata", ANY_LOCALITY));
        // A name that is too short is refused even when a specialty is picked.
        assertEquals(tooShort, search(activity, "Prof. Dr. ab", "Cardiology", "Kolkata", ANY_LOCALITY));
        // A specialty alone is enough to search.
        assertNull(search(activity, "", "Cardiology", "Kolkata", ANY_LOCALITY));
        assertEquals("Doctor: any, Specialty: Cardiology, City: Kolkata",
                text(page(activity, FindDoctorHospitalsFragment.class), R.id.text_view_sub_header));
    }

    @Test
    public void searchMatchesDoctorSpecialtyAndLocalityOrSaysNothingWasFound() {
        FindDoctorActivity activity = openTile(R.id.linear_layout_find_doctor, FindDoctorActivity.class);
        // A lowercase, partial name still matches, finding one hospital with one doctor.
        assertNull(search(activity, "rita b", ANY_SPECIALTY, "Kolkata", ANY_LOCALITY));
        ListView list = page(activity, FindDoctorHospitalsFragment.class).findViewById(R.id.list_hospitals);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", text(row(list, 0), R.id.text_view_doctor_count));

        // The earlier search by name must leave the cached hospital's other doctors in place.
        assertNull(search(activity, "", "Cardiology", "Kolkata", ANY_LOCALITY));
        View hospitals = page(activity, FindDoctorHospitalsFragment.class);
        // By specialty both hospitals match, and the first has two cardiology doctors.
        assertEquals("2 hospitals found", text(hospitals, R.id.text_view_header));
        list = hospitals.findViewById(R.id.list_hospitals);
        assertEquals("City General Hospital", text(row(list, 0), R.id.text_view_hospital));
        assertEquals("2", text(row(list, 0), R.id.text_view_doctor_count));
        assertEquals("Lakeview Medical College", text(row(list, 1), R.id.text_view_hospital));

        // Adding a locality keeps only the hospital in it.
        assertNull(search(activity, "", "Cardiology", "Kolkata", "Salt Lake"));
        list = page(activity, FindDoctorHospitalsFragment.class).findViewById(R.id.list_hospitals);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lakeview Medical College", text(row(list, 0), R.id.text_view_hospital));

        // Each no-match message names the city searched, whether the name, the specialty or the
        // city finds nobody.
        assertEquals("No doctor found in Kolkata.", search(activity, "sen", "Paediatrics", "Kolkata", ANY_LOCALITY));
        assertEquals("No doctor found in Howrah.", search(activity, "", "Cardiology", "Howrah", "Shibpur"));
        assertEquals("No doctor found in Durgapur.", search(activity, "", "Cardiology", "Durgapur", ANY_LOCALITY));
    }

    /** Fills the form, taps Search and returns the error shown, or null when the search found hospitals. */
    private String search(FindDoctorActivity activity, String name, String specialty, String city, String locality) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);
        // Lets the page change settle before the form fields are filled.
        waitForTasks();
        ((EditText) activity.findViewById(R.id.edit_text_doctor)).setText(name);
        select(activity, R.id.spinner_specialty, specialty);
        select(activity, R.id.spinner_city, city);
        select(activity, R.id.spinner_locality, locality);
        // Kept to tell whether tapping Search showed a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(activity, R.id.button_search);
        Dialog shown = ShadowDialog.getLatestDialog();
        // No new dialog, or a new one without a message view such as the progress dialog, means
        // the search went ahead.
        if (shown == before || shown.findViewById(R.id.text_view_message) == null) {
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
            return null;
        }
        return latestDialogMessage();
    }

    private void select(FindDoctorActivity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals, so the spinners hold the texts themselves.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Waiting after each pick lets any listener of that spinner run before the next
                // one is set, in the order specialty, city, locality.
                waitForTasks();
                return;
            }
        }
        // Fails, naming the item, when the spinner does not offer it.
        throw new AssertionError(item + " not offered");
    }

    private View page(FindDoctorActivity activity, Class<? extends Fragment> type) {
        // Only the activity's own fragment manager is searched, and the first fragment of the type
        // wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view fails here with an assertion rather than a null pointer.
        assertNotNull(view);
        return view.getText().toString();
    }
}
