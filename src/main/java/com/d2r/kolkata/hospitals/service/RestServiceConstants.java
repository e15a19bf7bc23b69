/*
 * Holds the JSON key names and the expected status value that RestService reads from server and
 * location responses. RestService implements the interface so it can use them unqualified.
 */
package com.d2r.kolkata.hospitals.service;

public interface RestServiceConstants {

	/**
	 * Compared, ignoring case, against the status field of the location response.
	 */
	String SUCCESS = "success";

	/**
	 * Keys of the location lookup response.
	 */
	String COUNTRY_CODE = "countryCode";
	String REGION = "region";
	String REGION_NAME = "regionName";
	String CITY_NAME = "city";
	String ZIP = "zip";
	String LATITUDE = "lat";
	String LONGITUDE = "lon";
	String TIME_ZONE = "timezone";
	String QUERY = "query";
	String STATUS = "status";
	String APP_CAPTION = "appCaption";


	/**
	 * Keys shared by the city, hospital, contact and OPD schedule documents.
	 */
	String ID = "id";
	String NAME = "name";
	String CITY = "city";
	String STATE = "state";
	String LOCALITIES = "localities";
	String ADDRESS = "address";
	String GEO_LOCATION = "geoLocation";
	String EMAILS = "emails";
	String WEBSITES = "websites";
	String HAS_OPD = "hasOpd";
	String CITIES = "cities";
	String HOSPITALS = "hospitals";
	String CODE = "code";
	String LOCALITY = "locality";
	String CONTACT_TYPES = "contactTypes";
	String PHONE_NUMBERS = "phoneNumbers";
	String IS_OPD = "isOpd";
	/**
	 * The two spellings belong to two documents: specialties inside an OPD schedule, and
	 * specialities in the doctor-specialities list.
	 */
	String SPECIALITIES = "specialties";
	String SPECIALITIES_V2 = "specialities";
	String SCHEDULES = "schedules";
	String INITIAL = "initial";
	String DOCTOR = "doctor";
	String DESIGNATION = "designation";
	String DEGREE = "degree";
	String LANGUAGE = "language";
	String SCHEDULE = "schedule";

	String COUNTRY = "country";
	String COUNTRIES = "countries";
	String CONTACTS = "contacts";
	String ICON_NAME = "iconName";

	String DICTIONARY_ITEMS = "dictionaryItems";

	/**
	 * Optional targeting fields of each user message; MESSAGE is the required text.
	 */
	String APP_VERSION = "appVersion";
	String ANDROID_MAJOR_VERSION = "androidMajorVersion";
	String MANUFACTURER = "manufacturer";
	String MODEL_CODE = "modelCode";
	String MESSAGE = "message";

	/**
	 * Names of the three user-message arrays, all of which must be present.
	 */
	String MESSAGES_EXIT = "messagesExit";
	String MESSAGES_ONE_TIME = "messagesOneTime";
	String MESSAGES_ALWAYS = "messagesAlways";

}
