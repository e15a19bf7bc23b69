/*
 * Robolectric tests drive the main screen's navigation drawer, the About and report menu items of
 * the hospital and OPD screens, the rate-this-app prompt and the banner-ad slot, then check the
 * intents the shadowed activities recorded, the dialogs shown and the views' contents. Each test
 * starts from the main screen through the shared base class and opens further screens by tapping
 * tiles, so screens pile up within one test. selectDrawerItem opens the drawer, fires a menu item
 * and runs the main looper until the closing slide ends; chosen unwraps chooser intents;
 * ratePrompts picks the rate dialogs out of every dialog shown. The rate tests rely on the view
 * count growing with each counting screen opened earlier in the same test, so the order and number
 * of openings decide when the prompt appears.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.AboutActivity;
import com.d2r.kolkata.hospitals.activity.view.ActiveAlarmsActivity;
import com.d2r.kolkata.hospitals.activity.view.EmergencyServicesActivity;
import com.d2r.kolkata.hospitals.activity.view.FindDoctorActivity;
import com.d2r.kolkata.hospitals.activity.view.HospitalActivity;
import com.d2r.kolkata.hospitals.activity.view.HospitalSelectActivity;
import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicalDictionaryActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineScheduleActivity;
import com.d2r.kolkata.hospitals.activity.view.OpdActivity;
import com.d2r.kolkatahospitals.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** About, the drawer items, the rate prompt and the banner slot. */
public class DrawerTest extends AppTestCase {

    /**
     * Expected tail of the shared text, after the fixed prefix that the share item puts before it.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.d2r.kolkatahospitals";

    @Test
    public void aboutFromTheDrawerShowsTheManifestVersion() {
        MainActivity main = startMain();
        // Reaching About through the drawer also makes selectDrawerItem check that the drawer
        // closes after the tap.
        selectDrawerItem(main, R.id.nav_about);
        assertVersionShown(next(main, AboutActivity.class));
    }

    @Test
    public void drawerItemsStartTheirIntentsAndCloseTheDrawer() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_rate_us);
        // getNextStartedActivity removes the intent it returns, so each later call reads the
        // intent started by the item just selected.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the package name at the end is checked, so the rating link's scheme and host are
        // left open.
        assertTrue(rate.getDataString().endsWith("com.d2r.kolkatahospitals"));

        selectDrawerItem(main, R.id.nav_share_app);
        // Sharing goes through a chooser; chosen checks the wrapper and hands back the SEND intent
        // inside it.
        Intent share = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try this app: " + STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        selectDrawerItem(main, R.id.nav_more_apps);
        Intent moreApps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market://search?q=pub:D2R", moreApps.getDataString());

        selectDrawerItem(main, R.id.nav_report);
        // Report a problem also arrives wrapped in a chooser, which assertReportMail unwraps.
        assertReportMail(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void hospitalAndOpdMenusOpenAboutAndReportAProblem() {
        MainActivity main = startMain();
        // Both screens carry the About and report menu items, so one loop checks each the same
        // way.
        Activity[] screens = {
                openHospital(main, R.id.linear_layout_hospital_details, 0, 0, HospitalActivity.class),
                openHospital(main, R.id.linear_layout_opd, 0, 0, OpdActivity.class)};
        for (Activity screen : screens) {
            // clickMenuItem on the shadow dispatches the item as if it were picked from the
            // options menu.
            shadowOf(screen).clickMenuItem(R.id.menu_about);
            assertVersionShown(next(screen, AboutActivity.class));
            shadowOf(screen).clickMenuItem(R.id.menu_report);
            assertReportMail(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void ratePromptShowsOnceFiftyScreenViewsAreCountedAndYesLeadsToRating() {
        MainActivity main = startMain();
        // Each schedule screen checks the count and then adds one view, so across these fifty
        // openings the checks see 0 through 49 and none reaches the threshold.
        for (int i = 0; i < 50; i++) {
            openSchedule(main);
        }
        assertEquals(0, ratePrompts().size());
        // the count is checked before a view adds to it: the screen after the 50th counted view prompts
        MedicineScheduleActivity schedule = openSchedule(main);
        assertEquals(1, ratePrompts().size());
        // The prompt belongs to the schedule screen that showed it, so the rating intent is read
        // from that activity.
        ratePrompts().get(0).findViewById(R.id.button_yes).performClick();
        Intent rating = shadowOf(schedule).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        assertTrue(rating.getDataString().endsWith("com.d2r.kolkatahospitals"));
    }

    @Test
    public void everyCountingScreenCountsAViewLaterStartsOverAndRatedAppIsNotPrompted() {
        MainActivity main = startMain();
        // Six counting screens give six views, and the 44 schedule screens below bring the count
        // to 50, so the 45th schedule screen is the first to prompt.
        openCountingScreens(main);
        for (int i = 0; i < 44; i++) {
            openSchedule(main);
        }
        assertEquals(0, ratePrompts().size());
        MedicineScheduleActivity schedule = openSchedule(main);
        assertEquals(1, ratePrompts().size());
        // No closes the prompt and must start nothing.
        ratePrompts().get(0).findViewById(R.id.button_no).performClick();
        assertFalse(ratePrompts().get(0).isShowing());
        assertNull(shadowOf(schedule).getNextStartedActivity());

        // After No the count starts over, so fifty more views bring it back to the point where the
        // next screen would prompt.
        for (int i = 0; i < 50; i++) {
            openSchedule(main);
        }
        // Rate us marks the app as rated. The screen opened next would otherwise prompt, so a list
        // that still holds only the first prompt shows that a rated app is skipped.
        selectDrawerItem(main, R.id.nav_rate_us);
        openSchedule(main);
        assertEquals(1, ratePrompts().size());
    }

    @Test
    public void bannerSlotOfTheMainScreenHoldsTheAdView() {
        assertBanner(startMain());
    }

    @Test
    public void everyScreenWithABannerSlotGetsTheAdView() {
        MainActivity main = startMain();
        List<Activity> screens = openCountingScreens(main);
        // next takes the select screen that this tap started, so the select screen is checked as
        // well as the details screen that openHospital reaches.
        tap(main, R.id.linear_layout_hospital_details);
        screens.add(next(main, HospitalSelectActivity.class));
        screens.add(openHospital(main, R.id.linear_layout_hospital_details, 0, 0, HospitalActivity.class));
        tap(main, R.id.linear_layout_medical_dictionary);
        screens.add(next(main, MedicalDictionaryActivity.class));
        for (Activity screen : screens) {
            assertBanner(screen);
        }
    }

    /** Opens from MainActivity each screen that calls checkAndShowRateThisApp, one view each. */
    private List<Activity> openCountingScreens(MainActivity main) {
        List<Activity> screens = new ArrayList<>();
        screens.add(openHospital(main, R.id.linear_layout_opd, 0, 0, OpdActivity.class));
        tap(main, R.id.linear_layout_find_doctor);
        screens.add(next(main, FindDoctorActivity.class));
        tap(main, R.id.linear_layout_emergency_services);
        screens.add(next(main, EmergencyServicesActivity.class));
        tap(main, R.id.linear_layout_active_alarms);
        screens.add(next(main, ActiveAlarmsActivity.class));
        // The add screen is reached from the schedule screen's button, not from the main screen.
        MedicineScheduleActivity schedule = openSchedule(main);
        screens.add(schedule);
        tap(schedule, R.id.fab_medicine_add);
        screens.add(next(schedule, MedicineAddActivity.class));
        return screens;
    }

    /**
     * Each call opens a new schedule screen from the main screen and so adds one counted view.
     */
    private MedicineScheduleActivity openSchedule(MainActivity main) {
        tap(main, R.id.linear_layout_medicine_schedule);
        return next(main, MedicineScheduleActivity.class);
    }

    private List<Dialog> ratePrompts() {
        List<Dialog> prompts = new ArrayList<>();
        // getShownDialogs keeps dismissed dialogs too, so the list covers every prompt shown in
        // the test, closed or not.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.text_view_message);
            // Matching on the message text keeps other dialogs out; a dialog without the message
            // view is skipped.
            if (message != null && message.getText().toString().equals("Enjoying the app? Please rate it.")) {
                prompts.add(dialog);
            }
        }
        return prompts;
    }

    /** Picks an item of the open drawer and checks that the drawer closed. */
    private void selectDrawerItem(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer count as open at once, before any looper run.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Advancing the main looper clock by a second runs the queued work and lets the time of
        // the closing slide pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        // Runs whatever the last frame posted, so the drawer settles to closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private Intent chosen(Intent chooser) {
        // Fails unless the intent is a chooser, then returns the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertReportMail(Intent chooser) {
        Intent mail = chosen(chooser);
        // The rfc822 type marks the wrapped intent as mail.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private void assertVersionShown(AboutActivity about) {
        // The label must read the version the app reports, 1.0 here.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.text_view_app_version)).getText().toString());
    }

    private void assertBanner(Activity screen) {
        ViewGroup slot = screen.findViewById(R.id.fb_banner_ad_container);
        // The screen's class name is the failure message, naming the screen that lacks the ad; the
        // slot must hold exactly one child.
        assertEquals(screen.getLocalClassName(), 1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }
}
