/*
 * Shows each AlarmSchedule in a list as one row with its alarm type text, an icon, a name and a
 * details line. All four values come from UtilService, which is given the activity and the
 * schedule. getView inflates a new row on every call and overwrites the recycled view it is
 * passed, so no row is ever reused.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.AlarmSchedule;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * List Adapter for ActiveAlarmClubbedItem
 */
public class ActiveAlarmClubbedItemListAdapter extends ArrayAdapter<AlarmSchedule> {
    private Activity activity;
    /**
     * The same list given to the superclass; getView reads from this reference by position, so
     * position must be below its size.
     */
    private List<AlarmSchedule> alarmSchedules;

    public ActiveAlarmClubbedItemListAdapter(Activity activity, List<AlarmSchedule> alarmSchedules) {
        super(activity, R.layout.list_view_active_alarm_clubbed_item, alarmSchedules);

        // Store items
        this.activity = activity;
        this.alarmSchedules = alarmSchedules;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout is inflated with no parent, so the XML root's layout parameters are not
        // applied and the returned view is the unattached row root.
        view = inflater.inflate(R.layout.list_view_active_alarm_clubbed_item, null, true);

        // Get model item for ActiveAlarmClubbedItem at this position and populate row with data
        AlarmSchedule alarmSchedule = alarmSchedules.get(position);
        TextView alarmType = (TextView) view.findViewById(R.id.text_view_alarm_type);
        // Each UtilService call works only from the activity and this one schedule, so every row
        // is formatted on its own.
        alarmType.setText(UtilService.getInstance().configureAlarmType(activity, alarmSchedule));
        ImageView icon= (ImageView) view.findViewById(R.id.image_view_icon);
        icon.setImageResource(UtilService.getInstance().configureAlarmIcon(activity, alarmSchedule));
        TextView alarmName = (TextView) view.findViewById(R.id.text_view_alarm_name);
        alarmName.setText(UtilService.getInstance().configureAlarmName(activity, alarmSchedule));
        TextView alarmDetails = (TextView) view.findViewById(R.id.text_view_alarm_details);
        alarmDetails.setText(UtilService.getInstance().configureAlarmDetails(activity, alarmSchedule));

        return view;
    }
}
