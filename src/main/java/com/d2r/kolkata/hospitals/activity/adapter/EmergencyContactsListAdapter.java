/*
 * Shows each EmergencyContact as a row with its name, its phone numbers joined on one line, and an
 * icon chosen from the contact's icon name. The icon lookup uses a map from name to mipmap
 * resource. That map is built on the first lookup with a non-null name and is then kept for the
 * adapter's life. A null name, or a name with no key in the map, gets the generic emergency icon.
 * Rows are inflated new on each getView call.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.EmergencyContact;
import com.d2r.kolkatahospitals.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Emergency Contacts List Adapter
 */
public class EmergencyContactsListAdapter extends ArrayAdapter<EmergencyContact> {
    private Activity activity;
    private List<EmergencyContact> contacts;
    /**
     * This stays null until initIconIdMap runs on the first needed lookup, so getEmergencyIcon
     * checks it before reading.
     */
    private Map<String, Integer> iconIdMap;

    public EmergencyContactsListAdapter(Activity activity, List<EmergencyContact> contacts) {
        super(activity, R.layout.list_view_emergency_contacts, contacts);

        // Store items
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_emergency_contacts, null, true);

        // Get model item for Contact at this position and populate row with data
        EmergencyContact contact = contacts.get(position);
        TextView name = (TextView) view.findViewById(R.id.text_view_name);
        name.setText(contact.getName());
        TextView phoneNumbers = (TextView) view.findViewById(R.id.text_view_phone_numbers);
        // Every [ and ] is stripped from the collection's string form, so a form such as [100,
        // 112] shows as 100, 112.
        phoneNumbers.setText(contact.getPhoneNumbers().toString().replaceAll("\\[", "").replaceAll("\\]", ""));
        ImageView icon= (ImageView) view.findViewById(R.id.image_view_icon);
        icon.setImageResource(getEmergencyIcon(contact.getIconName()));

        return view;
    }

    /**
     * Resolve the icon name and get corresponding emergency icon,
     * falling back to the generic emergency icon
     */
    private int getEmergencyIcon(String iconName) {
        // This default is returned for a null name or a name that matches no key. For example,
        // "Ambulance" misses the "ambulance" key, because HashMap lookup is case-sensitive.
        int iconId = R.mipmap.ic_emergency;
        // Returning early on null means the map is never built for contacts that have no icon
        // name.
        if (iconName == null) return iconId;

        // The map is built on first use only; later calls reuse the same instance.
        if (iconIdMap == null) initIconIdMap();
        Integer value = iconIdMap.get(iconName);
        // A null result means there is no mapping, so the generic icon stays.
        if (value != null) iconId = value.intValue();

        return iconId;
    }

    /**
     * Initialize icon Id Map
     */
    private void initIconIdMap() {
        // Keys must match the contact's icon name exactly, including camelCase keys such as
        // gasStation and seniorCitizen. Adding an icon needs a key here and the matching mipmap
        // resource.
        iconIdMap = new HashMap<>();
        iconIdMap.put("ambulance", R.mipmap.ic_ambulance);
        iconIdMap.put("blood", R.mipmap.ic_blood);
        iconIdMap.put("police", R.mipmap.ic_police);
        iconIdMap.put("fire", R.mipmap.ic_fire);
        iconIdMap.put("water", R.mipmap.ic_water);
        iconIdMap.put("gas", R.mipmap.ic_gas);
        iconIdMap.put("gasStation", R.mipmap.ic_gas_station);
        iconIdMap.put("govt", R.mipmap.ic_govt);
        iconIdMap.put("electric", R.mipmap.ic_electric);
        iconIdMap.put("child", R.mipmap.ic_child);
        iconIdMap.put("woman", R.mipmap.ic_woman);
        iconIdMap.put("seniorCitizen", R.mipmap.ic_senior_citizen);
        iconIdMap.put("medical", R.mipmap.ic_medical);
        iconIdMap.put("disaster", R.mipmap.ic_disaster);
        iconIdMap.put("railway", R.mipmap.ic_railway);
        iconIdMap.put("tourist", R.mipmap.ic_tourist);
        iconIdMap.put("road", R.mipmap.ic_road);
        iconIdMap.put("airport", R.mipmap.ic_airport);
        iconIdMap.put("maritime", R.mipmap.ic_maritime);
        iconIdMap.put("disabled", R.mipmap.ic_disabled);
        iconIdMap.put("crime", R.mipmap.ic_crime);
        iconIdMap.put("mobilePhone", R.mipmap.ic_mobile_phone);
        iconIdMap.put("mountain", R.mipmap.ic_mountain);
        iconIdMap.put("household", R.mipmap.ic_household);
        iconIdMap.put("agriculture", R.mipmap.ic_agriculture);
        iconIdMap.put("poison", R.mipmap.ic_poison);
        iconIdMap.put("market", R.mipmap.ic_market);
        iconIdMap.put("weather", R.mipmap.ic_weather);
        iconIdMap.put("pet", R.mipmap.ic_pet);
    }
}
