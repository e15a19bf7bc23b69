/*
 * Robolectric tests of the medical dictionary screen, opened from its home tile. Helpers read the
 * visible row texts, type into the filter box and wait for tasks, and read the HTML last loaded
 * into the details WebView through its shadow. The tests check that the filter matches names by
 * substring regardless of case. Picking a row must move the ViewPager to page 1 with that item's
 * header and details. After a rotation the list still opens the right item, and back first returns
 * to page 0 and then finishes the activity.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.MedicalDictionaryActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;

import java.util.List;

public class MedicalDictionaryTest extends AppTestCase {

    private List<String> items(MedicalDictionaryActivity dictionary) {
        // Reuses the row reader from HospitalJobsTest, which takes each row's text_view_item text
        // from list_items.
        return HospitalJobsTest.rows(dictionary, R.id.list_items, R.id.text_view_item);
    }

    private void filter(MedicalDictionaryActivity dictionary, String text) {
        ((EditText) dictionary.findViewById(R.id.filter_items)).setText(text);
        // Waiting for tasks lets the filtering started by the text change finish before the rows
        // are read.
        waitForTasks();
    }

    private String details(MedicalDictionaryActivity dictionary) {
        // data is the HTML string most recently passed to loadDataWithBaseURL on the details view.
        return shadowOf((WebView) dictionary.findViewById(R.id.web_view_details)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dictionaryTileListsItemsAndShowsTheDetailsPage() {
        MedicalDictionaryActivity dictionary = openTile(R.id.linear_layout_medical_dictionary, MedicalDictionaryActivity.class);
        assertEquals(List.of("Anaemia", "Asthma", "Fever"), items(dictionary));
        filter(dictionary, "ast");
        assertEquals(List.of("Asthma"), items(dictionary));
        clickRow(dictionary, R.id.list_items, 0);

        assertEquals(1, ((ViewPager) dictionary.findViewById(R.id.container)).getCurrentItem());
        assertEquals("Asthma:", ((TextView) dictionary.findViewById(R.id.text_view_header)).getText().toString());
        // The page text doubles as the failure message, so a mismatch shows what was actually
        // loaded. The newline in the expected phrase shows that line breaks in the entry's text
        // are kept.
        assertTrue(details(dictionary), details(dictionary).contains("the airways\nnarrow and swell"));
    }

    @Test
    public void filterMatchesWithinNamesAndBackReturnsToTheList() {
        MedicalDictionaryActivity dictionary = openTile(R.id.linear_layout_medical_dictionary, MedicalDictionaryActivity.class);
        // Each row is a filter text followed by the names expected to remain. Upper-case VER still
        // finds Fever, a matches two names, xyz matches none, and an empty filter restores all
        // three.
        String[][] filters = {{"VER", "Fever"}, {"a", "Anaemia", "Asthma"}, {"xyz"}, {"", "Anaemia", "Asthma", "Fever"}};
        for (String[] filter : filters) {
            filter(dictionary, filter[0]);
            // The tail of the row from index 1 on is the expected list, and the filter text labels
            // any failure.
            assertEquals(filter[0], List.of(filter).subList(1, filter.length), items(dictionary));
        }
        // Rotation recreates the activity, so the reference is replaced. The last filter was
        // empty, so row 2 is Fever.
        dictionary = rotate(dictionary);
        clickRow(dictionary, R.id.list_items, 2);
        ViewPager pager = dictionary.findViewById(R.id.container);
        assertEquals("Fever:", ((TextView) dictionary.findViewById(R.id.text_view_header)).getText().toString());
        dictionary.onBackPressed();
        // The first back press leaves the details page for the list page instead of closing the
        // screen.
        assertEquals(0, pager.getCurrentItem());
        dictionary.onBackPressed();
        assertTrue(dictionary.isFinishing());
    }
}
