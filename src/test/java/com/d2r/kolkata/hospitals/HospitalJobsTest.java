/*
 * Tests the hospital pick screen, where a city list and a per-city hospital list each have a
 * filter and the back key steps from hospitals to cities and then out. They also cover the
 * hospital details, hospital map and OPD screens reached from it. rows reads one text per adapter
 * position, header reads the header above a list from the list's parent page, and type sets a
 * filter text and then waits. The last test calls RestService directly and checks how data missing
 * from the source becomes empty lists or nulls, and how the parsed objects link to one another.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.AboutActivity;
import com.d2r.kolkata.hospitals.activity.view.HospitalActivity;
import com.d2r.kolkata.hospitals.activity.view.HospitalSelectActivity;
import com.d2r.kolkata.hospitals.activity.view.OpdActivity;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.beans.OpdSchedule;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HospitalJobsTest extends AppTestCase {

    /** The texts of one view of each row the list shows. */
    static List<String> rows(Activity activity, int listId, int textId) {
        // Finds the list by id and reads it as the overload below does.
        return rows((ListView) activity.findViewById(listId), textId);
    }

    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter with no view to reuse, so the count is the adapter's
            // filtered count, not the number of rows on screen.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps a row of the list the way a user taps it and waits for what it started. */
    private void type(Activity activity, int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
        // Lets the work started by the text change finish before the caller reads the filtered
        // rows.
        waitForTasks();
    }

    private String header(Activity activity, int listId) {
        // The header sits in the same parent as the list, so it is looked up from there.
        View page = (View) activity.findViewById(listId).getParent();
        return ((TextView) page.findViewById(R.id.text_view_header)).getText().toString();
    }

    /** Picks the city at cityPosition, types the filter and picks the first hospital left. */
    private void pickHospital(HospitalSelectActivity select, int cityPosition, String filter) {
        clickRow(select, R.id.list_cities, cityPosition);
        // The filter applies to the chosen city's hospitals, and the first remaining row is then
        // tapped.
        type(select, R.id.filter_hospitals, filter);
        clickRow(select, R.id.list_hospitals, 0);
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void hospitalDetailsTileLeadsToTheDetailsScreen() {
        HospitalSelectActivity select = openTile(R.id.linear_layout_hospital_details, HospitalSelectActivity.class);
        // The count in the header is the three cities offered.
        assertEquals("Select a city (3)", header(select, R.id.list_cities));
        type(select, R.id.filter_cities, "kol");
        assertEquals(List.of("Kolkata"), rows(select, R.id.list_cities, R.id.text_view_city));
        clickRow(select, R.id.list_cities, 0);
        assertEquals("2 hospitals in Kolkata", header(select, R.id.list_hospitals));
        // The filter matches the locality too: the word finds the hospital whose locality holds
        // it, though its name does not.
        type(select, R.id.filter_hospitals, "park");
        assertEquals(List.of("City General Hospital"), rows(select, R.id.list_hospitals, R.id.text_view_hospital_name));
        clickRow(select, R.id.list_hospitals, 0);

        HospitalActivity hospital = next(select, HospitalActivity.class);
        Toolbar toolbar = hospital.findViewById(R.id.toolbar);
        assertEquals("City General Hospital", toolbar.getTitle());
        // The subtitle joins the city and the hospital's locality.
        assertEquals("Kolkata, Park Street", toolbar.getSubtitle());
        assertEquals("City General Hospital", ((TextView) hospital.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals("12 Park Street, Kolkata 700016",
                ((TextView) hospital.findViewById(R.id.text_view_address)).getText().toString());
        assertEquals(List.of("Reception", "OPD", "Ambulance"), rows(hospital, R.id.list_contact_types, R.id.text_view_name));
        // A contact type's numbers are joined by a comma and a space.
        assertEquals("03322220001, 03322220002, 03322220003",
                rows(hospital, R.id.list_contact_types, R.id.text_view_phone_numbers).get(0));
        ImageView banner = hospital.findViewById(R.id.image_view_hospital);
        hospital.onWindowFocusChanged(true); // as the shown window gains focus on a device
        waitForTasks();
        // Once the window has focus, the banner image is set as a bitmap.
        assertTrue(banner.getDrawable() instanceof BitmapDrawable);

        tap(hospital, R.id.btn_view_website);
        assertEquals("https://cgh.example", shadowOf(hospital).getNextStartedActivity().getDataString());
        tap(hospital, R.id.btn_view_map);
        assertEquals("geo:22.5535,88.3520", shadowOf(hospital).getNextStartedActivity().getDataString());
        tap(hospital, R.id.btn_share_hospital_info);
        // The shared text puts the name and the address on their own lines, then the e-mail and
        // website lists in brackets.
        assertEquals("City General Hospital\n12 Park Street, Kolkata 700016\nE-mail: [info@cgh.example, opd@cgh.example]"
                + "\nWebsite: [https://cgh.example]",
                chosen(shadowOf(hospital).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        tap(hospital, R.id.btn_send_email);
        Dialog emails = ShadowDialog.getLatestDialog();
        // Two addresses give a dialog with one radio button each.
        assertEquals(2, ((RadioGroup) emails.findViewById(R.id.radio_emails)).getChildCount());
        emails.findViewById(R.id.btn_send_email).performClick();
        // Sending without changing the choice uses the first address.
        assertArrayEquals(new String[]{"info@cgh.example"},
                chosen(shadowOf(hospital).getNextStartedActivity()).getStringArrayExtra(Intent.EXTRA_EMAIL));

        // clickMenuItem returns true when the screen handled the item.
        assertTrue(shadowOf(hospital).clickMenuItem(R.id.menu_report));
        assertEquals("message/rfc822", chosen(shadowOf(hospital).getNextStartedActivity()).getType());
        assertTrue(shadowOf(hospital).clickMenuItem(R.id.menu_about));
        assertNotNull(next(hospital, AboutActivity.class));
        tap(hospital, R.id.btn_view_opd_schedule);
        // There are four tabs: one for all specialities and one for each specialty.
        assertEquals(4, ((TabLayout) next(hospital, OpdActivity.class).findViewById(R.id.tab_speciality)).getTabCount());
    }

    @Test
    public void hospitalMapTileOpensTheMapsApp() {
        HospitalSelectActivity select = openTile(R.id.linear_layout_hospital_map, HospitalSelectActivity.class);
        pickHospital(select, 0, "lake");
        // The map intent is started from the select screen itself, with no details screen in
        // between.
        Intent map = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:22.5726,88.4320", map.getDataString());
        // The intent is aimed at the maps app package.
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void opdTileShowsTabsPerSpecialtyAndTheirDoctors() {
        // Both screens are recreated by rotation before use, so the checks cover the state kept
        // across it.
        HospitalSelectActivity select = rotate(openTile(R.id.linear_layout_opd, HospitalSelectActivity.class));
        pickHospital(select, 0, "city");
        OpdActivity opd = rotate(next(select, OpdActivity.class));
        TabLayout tabs = opd.findViewById(R.id.tab_speciality);
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabNames.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("All Specialities", "Cardiology", "General Medicine", "Orthopaedics"), tabNames);
        // There is one count per specialty row: two cardiology doctors, and one each in the
        // others.
        assertEquals(List.of("2", "1", "1"), rows(opd, R.id.list_opd_speciality, R.id.text_view_doctor_count));

        type(opd, R.id.filter_opd_speciality, "med");
        assertEquals(List.of("General Medicine"), rows(opd, R.id.list_opd_speciality, R.id.text_view_speciality));
        clickRow(opd, R.id.list_opd_speciality, 0);
        // The row picks its tab, index 2 here, since tab 0 holds all specialities.
        assertEquals(2, tabs.getSelectedTabPosition());
        ViewPager pager = opd.findViewById(R.id.container);
        assertEquals(2, pager.getCurrentItem());
        // instantiateItem hands back the fragment for the current page, and its view is the
        // doctors list.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        assertEquals(List.of("Dr. Pradip Das"), rows((ListView) page, R.id.text_view_doctor));

        opd.onBackPressed();
        // The first back returns to the all-specialities tab; the second leaves the screen.
        assertEquals(0, tabs.getSelectedTabPosition());
        opd.onBackPressed();
        assertTrue(opd.isFinishing());
    }

    @Test
    public void cityAndHospitalFiltersMatchNamesWordsStatesAndLocalities() {
        HospitalSelectActivity select = openTile(R.id.linear_layout_hospital_details, HospitalSelectActivity.class);
        // Each row is a filter followed by the cities it must leave. The state name matches all
        // three, the second filter matches one name, the third matches none, and an empty filter
        // restores the list.
        String[][] cityFilters = {{"bengal", "Kolkata", "Howrah", "Durgapur"}, {"west b", "Kolkata", "Howrah", "Durgapur"},
                {"how", "Howrah"}, {"x"}, {"", "Kolkata", "Howrah", "Durgapur"}};
        for (String[] filter : cityFilters) {
            type(select, R.id.filter_cities, filter[0]);
            assertEquals(filter[0], List.of(filter).subList(1, filter.length), rows(select, R.id.list_cities, R.id.text_view_city));
        }
        // The header keeps the full count whatever the filter.
        assertEquals("Select a city (3)", header(select, R.id.list_cities));

        clickRow(select, R.id.list_cities, 0);
        // Hospitals match on words of the name, the locality, the street in the address and the
        // city.
        String[][] hospitalFilters = {{"medical", "Lakeview Medical College"}, {"salt", "Lakeview Medical College"},
                {"street", "City General Hospital"}, {"kol", "City General Hospital", "Lakeview Medical College"}, {"zzz"}};
        for (String[] filter : hospitalFilters) {
            type(select, R.id.filter_hospitals, filter[0]);
            assertEquals(filter[0], List.of(filter).subList(1, filter.length),
                    rows(select, R.id.list_hospitals, R.id.text_view_hospital_name));
        }
        // As with cities, the header counts all of the city's hospitals, not only the filtered
        // ones.
        assertEquals("2 hospitals in Kolkata", header(select, R.id.list_hospitals));

        ViewPager pager = select.findViewById(R.id.container);
        // Back from the hospitals page returns to the cities page.
        select.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        clickRow(select, R.id.list_cities, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("1 hospitals in Howrah", header(select, R.id.list_hospitals));
        // Picking another city clears the hospital filter.
        assertEquals("", ((EditText) select.findViewById(R.id.filter_hospitals)).getText().toString());
        // The city line shows the city and the hospital's locality.
        assertEquals(List.of("Howrah, Shibpur"), rows(select, R.id.list_hospitals, R.id.text_view_city));
        select.onBackPressed();
        // Back from the cities page leaves the screen.
        select.onBackPressed();
        assertTrue(select.isFinishing());
    }

    @Test
    public void detailsScreenShowsOnlyTheActionsTheHospitalHas() {
        HospitalSelectActivity select = openTile(R.id.linear_layout_hospital_details, HospitalSelectActivity.class);
        pickHospital(select, 1, "");
        HospitalActivity riverside = next(select, HospitalActivity.class);
        for (int button : new int[]{R.id.btn_view_opd_schedule, R.id.btn_view_map, R.id.btn_send_email, R.id.btn_view_website}) {
            // Buttons for data the hospital lacks are hidden but keep their space.
            assertEquals(View.INVISIBLE, riverside.findViewById(button).getVisibility());
        }
        // Sharing stays available for every hospital.
        assertEquals(View.VISIBLE, riverside.findViewById(R.id.btn_share_hospital_info).getVisibility());

        select.onBackPressed();
        pickHospital(select, 0, "lake");
        HospitalActivity lakeview = next(select, HospitalActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(lakeview, R.id.btn_send_email);
        // With a single address no choice dialog appears, and the mail chooser starts at once with
        // that address.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[]{"contact@lmc.example"},
                chosen(shadowOf(lakeview).getNextStartedActivity()).getStringArrayExtra(Intent.EXTRA_EMAIL));
        tap(lakeview, R.id.btn_view_website);
        assertEquals("https://lmc.example", shadowOf(lakeview).getNextStartedActivity().getDataString());
    }

    @Test
    public void restServiceTakesAbsentKeysAsEmptyOrNull() throws Exception {
        Activity context = startMain();
        // RestService is reached as a single shared instance.
        RestService rest = RestService.getInstance();
        List<HospitalCity> cities = rest.getHospitalCities(context);
        assertEquals(3, cities.size());
        assertEquals(List.of("Park Street", "Salt Lake"), cities.get(0).getLocalities());
        assertEquals("Durgapur", cities.get(2).getName());
        // A city without localities yields an empty list rather than null.
        assertEquals(List.of(), cities.get(2).getLocalities());

        List<Hospital> hospitals = rest.getHospitalsByCity(context, cities.get(0));
        Hospital cgh = hospitals.get(0);
        // Every hospital points at the very city object passed in.
        assertTrue(cgh.getCity() == cities.get(0) && hospitals.get(1).getCity() == cities.get(0));
        // The schedule is loaded into the hospital object in place; its return value is not used
        // here.
        rest.getOpdSchedule(context, cgh);
        // A specialty's index equals its position in the list.
        assertEquals(2, cgh.getOpdSpecialties().get(2).getIndex());
        OpdSchedule rita = cgh.getOpdSpecialties().get(0).getOpdSchedules().get(1);
        assertEquals("Dr. Rita Bose", rita.getDoctor().getName());
        // Doctor fields missing from the data come back as null.
        assertNull(rita.getDoctor().getDesignation());
        assertNull(rita.getDoctor().getLanguage());
        // Each schedule links back to its specialty.
        assertEquals("Cardiology", rita.getOpdSpecialty().getName());
    }
}
