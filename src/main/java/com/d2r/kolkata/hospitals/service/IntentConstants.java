/*
 * Holds shared string keys and one integer code; a class implementing this interface can use them
 * unqualified.
 */
package com.d2r.kolkata.hospitals.service;

public interface IntentConstants {

    String HOSPITAL = "hospital";
    String SPECIALITIES = "specialities";
    String MEDICINES = "medicines";
    String EMERGENCY_COUNTRY = "emergency.country";
    String ALL_COUNTRIES = "all.countries";
    String HOSPITAL_CITIES = "hospital.cities";
    String MEDICAL_DICTIONARY_ITEMS = "medical.dictionary.items";
    String LOCATION = "location";

    String ALARM_NOTIFICATION_CHANNEL_ID = "alarm.notification.channel.id";
    String ALARM_HEADER = "alarm.header";
    String ALARM_SHORT_DESCRIPTION = "alarm.short.description";
    String ALARM_LONG_DESCRIPTION = "alarm.long.description";

    String MEDICINE = "medicine";
    String ADD = "add";
    /**
     * This is the only numeric constant; every other one is a string key.
     */
    int REQUEST_CODE_MEDICINE_ADD = 1001;

    String NAVIGATION_INDICATOR = "navigation.indicator";
}
