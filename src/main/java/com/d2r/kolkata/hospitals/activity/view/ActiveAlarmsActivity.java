/*
 * Shows the alarms scheduled for one chosen day, with a calendar to pick the day and a hint panel
 * when that day has none. The constructor creates a controller bound to a fresh model, and that
 * controller receives toolbar, calendar and hint clicks. The model holds the grouped alarm
 * schedules and the filtered date. showAlarmsList reads both of those values from the model, so
 * they must be set before it runs. It then redraws the hints, the header and the list from them.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.ActiveAlarmItemListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.ActiveAlarmsController;
import com.d2r.kolkata.hospitals.activity.model.ActiveAlarmsModel;
import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * View for active alarms
 */
public class ActiveAlarmsActivity extends AppCompatActivity implements Serializable {

    private SimpleDateFormat headerDateFormat;
    private ActiveAlarmsController controller;

    /**
     * The controller and its model are created when the activity object is constructed, before
     * onCreate, so they exist before any view does. The header format gives a two-digit day, a
     * short month name and a four-digit year.
     */
    public ActiveAlarmsActivity() {
        this.headerDateFormat = new SimpleDateFormat("dd MMM, yyyy");
        this.controller = new ActiveAlarmsController();
        this.controller.init(this, new ActiveAlarmsModel());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_alarms);

        initActivity();
        initListeners();

        UtilService.getInstance().checkAndShowRateThisApp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == IntentConstants.REQUEST_CODE_MEDICINE_ADD) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK reply to the add-medicine request reloads all alarms; any other
                // request or result code is ignored.
                this.controller.loadAllAlarms();
                // The list is redrawn for the date already in the model, not for today, so the
                // user stays on the day they had picked.
                final Calendar filteredDate = ((ActiveAlarmsModel) this.controller.getModel()).getFilteredDate();
                this.controller.onShowAlarmsList(filteredDate);
            }
        }
    }

    private void initActivity() {
        this.controller.loadSavedInstances();

        CalendarView calendar = (CalendarView) findViewById(R.id.calender);
        // Days before the current moment cannot be picked in the calendar.
        calendar.setMinDate(new Date().getTime());

        this.controller.loadAllAlarms();

        // The first list shown is for today; other days are handled by the controller, which is
        // the calendar's date-change listener.
        Calendar today = Calendar.getInstance();
        this.controller.onShowAlarmsList(today);
        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    private void initListeners() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this.controller);

        CalendarView calendar = (CalendarView) findViewById(R.id.calender);
        calendar.setOnDateChangeListener(this.controller);

        TextView textViewAlarmHintsLine2 = (TextView) findViewById(R.id.txt_alarm_hints2);
        textViewAlarmHintsLine2.setOnClickListener(this.controller);
    }

    public void showAlarmsList() {
        List<ClubbedAlarmSchedule> clubbedAlarmSchedules = ((ActiveAlarmsModel) this.controller.getModel())
                .getClubbedAlarmSchedules();
        final Calendar filteredDate = ((ActiveAlarmsModel) this.controller.getModel()).getFilteredDate();
        String filteredDateStr = headerDateFormat.format(filteredDate.getTime());

        // The hint prefers the today or tomorrow string over the formatted date; for example, a
        // filtered date one day ahead puts the tomorrow string into the hint, while the header
        // below still uses the formatted date.
        if (DateUtils.isToday(filteredDate.getTimeInMillis())) {
            filteredDateStr = getString(R.string.today);
        } else if (UtilService.getInstance().isTomorrow(filteredDate)) {
            filteredDateStr = getString(R.string.tomorrow);
        }

        // display empty alarm hint
        TextView textViewAlarmHints = (TextView) findViewById(R.id.txt_alarm_hints);
        String hintString = getString(R.string.alarm_empty_hints, filteredDateStr);
        textViewAlarmHints.setText(hintString);
        // The text is set either way, so the panel is current when it is shown; the fade-in runs
        // only when the day has no alarms.
        if (clubbedAlarmSchedules.isEmpty()) {
            textViewAlarmHints.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        }

        // display empty alarm hint 2
        TextView textViewAlarmHints2 = (TextView) findViewById(R.id.txt_alarm_hints2);
        hintString = getString(R.string.alarm_empty_hints2);
        textViewAlarmHints2.setText(hintString);
        if (clubbedAlarmSchedules.isEmpty()) {
            textViewAlarmHints2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_long));
        }
        // The empty-message layout is expanded when the list is empty and collapsed otherwise.
        UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_empty_message,
                clubbedAlarmSchedules.isEmpty(), ViewGroup.LayoutParams.MATCH_PARENT);

        TextView textViewHeader = (TextView) findViewById(R.id.text_view_header);
        // Unlike the hint, the header shows the formatted date even for today or tomorrow.
        textViewHeader
                .setText(getString(R.string.active_alarm_item_header, headerDateFormat.format(filteredDate.getTime())));

        // A new adapter is set for a non-empty list. With no alarms the ListView is emptied, so no
        // earlier day's alarms stay under this day's header.
        if (!clubbedAlarmSchedules.isEmpty()) {
            ListView listViewActiveAlarms = (ListView) findViewById(R.id.list_alarms);
            ActiveAlarmItemListAdapter activeAlarmItemListAdapter = new ActiveAlarmItemListAdapter(this,
                    clubbedAlarmSchedules);
            listViewActiveAlarms.setAdapter(activeAlarmItemListAdapter);
        } else {
            ((ListView) findViewById(R.id.list_alarms)).setAdapter(null);
        }
    }
}
