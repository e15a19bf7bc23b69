/*
 * Builds one row per ClubbedAlarmSchedule, showing the group's time and, beneath it, a nested list
 * of that group's alarm schedules drawn by ActiveAlarmClubbedItemListAdapter. Once the nested
 * adapter is attached, UtilService sets the nested list's height from its items. Rows are inflated
 * new on every call.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * List Adapter for ActiveAlarmItem
 */
public class ActiveAlarmItemListAdapter extends ArrayAdapter<ClubbedAlarmSchedule> {
    private Activity activity;
    private List<ClubbedAlarmSchedule> clubbedAlarms;

    public ActiveAlarmItemListAdapter(Activity activity, List<ClubbedAlarmSchedule> clubbedAlarms) {
        super(activity, R.layout.list_view_active_alarm_item, clubbedAlarms);

        // Store items
        this.activity = activity;
        this.clubbedAlarms = clubbedAlarms;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_active_alarm_item, null, true);

        // Get model item for ActiveAlarmItem at this position and populate row with data
        ClubbedAlarmSchedule alarmSchedule = clubbedAlarms.get(position);
        TextView time = (TextView) view.findViewById(R.id.text_view_time);
        time.setText(alarmSchedule.getTime());
        ListView alarms = (ListView) view.findViewById(R.id.list_alarms);
        // A new nested adapter is made on each getView call and is bound to the group's own
        // schedule list.
        alarms.setAdapter(new ActiveAlarmClubbedItemListAdapter(activity, alarmSchedule.getAlarmSchedules()));
        // This must come after setAdapter, because the height is worked out from the adapter's
        // items; if the order is swapped, the height is taken from the wrong items.
        UtilService.getInstance().setListViewHeightBasedOnItems(alarms);

        return view;
    }
}
