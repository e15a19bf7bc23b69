/*
 * Takes one medicine through the schedule screen. It is added from the empty-list hint, edited,
 * given an alarm, starred and deleted, and the dialog shown at each step is checked. returnResult
 * hands the form's result back to the list, and the row helpers read or tap the first list row.
 * Reopening from the home tile confirms that the name, alarm and flag were stored. After the
 * delete, the empty message expands again.
 */
package com.d2r.kolkata.hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineScheduleActivity;
import com.d2r.kolkatahospitals.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MedicineScheduleTest extends AppTestCase {

    @Test
    public void addEditFlagAlarmAndDeleteMedicinesKeptAcrossStarts() {
        MedicineScheduleActivity schedule = openTile(R.id.linear_layout_medicine_schedule, MedicineScheduleActivity.class);
        // The empty-message height is -1 (MATCH_PARENT) while the list is empty and 0 once it has
        // rows.
        assertEquals(-1, schedule.findViewById(R.id.linear_layout_empty_message).getLayoutParams().height);

        tap(schedule, R.id.text_view_empty_message_hints);
        MedicineAddActivity add = next(schedule, MedicineAddActivity.class);
        tap(add, R.id.btn_save);
        assertEquals("Enter the medicine name.", latestDialogMessage());
        ((EditText) add.findViewById(R.id.editText_medicine)).setText("Aspirin");
        tap(add, R.id.btn_save);
        // Saving with only a name asks whether to save without an alarm, and yes accepts it.
        assertEquals("The alarm is off. Save without an alarm?", latestDialogMessage());
        yes();
        returnResult(schedule, add);
        waitForTasks();

        assertEquals("Aspirin", rowText(schedule, R.id.txt_view_medicine));
        assertEquals(0, schedule.findViewById(R.id.linear_layout_empty_message).getLayoutParams().height);

        // With no schedule time, the alarm button refuses to turn the alarm on.
        tapRow(schedule, R.id.image_button_alarm);
        assertEquals("Set a schedule time before turning on the alarm.", latestDialogMessage());

        ListView list = schedule.findViewById(R.id.list_medicine_schedules);
        // A row click opens the form in edit mode, titled Edit Medicine and filled from the row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MedicineAddActivity edit = next(schedule, MedicineAddActivity.class);
        assertEquals("Edit Medicine", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Aspirin", ((EditText) edit.findViewById(R.id.editText_medicine)).getText().toString());
        tap(edit, R.id.btn_save);
        assertEquals("Nothing has changed.", latestDialogMessage());
        ((Spinner) edit.findViewById(R.id.spinner_schedule_type)).setSelection(1);
        waitForTasks();
        tap(edit, R.id.btn_save);
        returnResult(schedule, edit);
        waitForTasks();
        assertEquals("Every day at 08:00 am", rowText(schedule, R.id.txt_view_schedule));

        // Now that a time exists, the alarm can be turned on after a confirmation.
        tapRow(schedule, R.id.image_button_alarm);
        assertEquals("Turn on the alarm for Aspirin?", latestDialogMessage());
        yes();
        tapRow(schedule, R.id.image_button_category_flag);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_view_flag_star).performClick();
        waitForTasks();

        // Opening the screen again from the home tile rebuilds it from storage, which shows the
        // changes were kept.
        schedule = openTile(R.id.linear_layout_medicine_schedule, MedicineScheduleActivity.class);
        assertEquals("Aspirin", rowText(schedule, R.id.txt_view_medicine));
        assertEquals(R.mipmap.ic_alarm, rowIcon(schedule, R.id.image_button_alarm));
        assertEquals(R.mipmap.ic_medicine_flag_star, rowIcon(schedule, R.id.image_button_category_flag));

        tapRow(schedule, R.id.image_button_delete);
        assertEquals("Delete Aspirin?", latestDialogMessage());
        yes();
        // The main looper is advanced by a second before tasks are drained, so work the delete
        // posts with a delay has run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForTasks();
        assertEquals(0, schedule.<ListView>findViewById(R.id.list_medicine_schedules).getAdapter().getCount());
        assertEquals(-1, schedule.findViewById(R.id.linear_layout_empty_message).getLayoutParams().height);
    }

    private static View row(Activity activity) {
        // Every row check uses the first child, since only one medicine exists in this test.
        return activity.<ListView>findViewById(R.id.list_medicine_schedules).getChildAt(0);
    }

    private static String rowText(Activity activity, int id) {
        return ((TextView) row(activity).findViewById(id)).getText().toString();
    }

    private static int rowIcon(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageButton) row(activity).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tapRow(Activity activity, int id) {
        row(activity).findViewById(id).performClick();
        waitForTasks();
    }

    private void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        waitForTasks();
    }

    /** Hands the result of the finished form back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        // Only a finished activity has a final result. Its result code and data come from its
        // shadow, and its start intent is passed along with them.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
