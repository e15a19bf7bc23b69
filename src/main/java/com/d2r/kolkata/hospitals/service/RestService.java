/*
 * Fetches JSON documents over HTTP and turns them into the app's bean objects. Each public method
 * builds a URL from the url_base string resource plus a path resource, often formatted with a city
 * name, hospital code, country or item id. It fetches the body through HttpService and hands it to
 * a matching parse method. Some methods return new lists, while others fill fields on the Hospital
 * or MedDictionaryItem passed in, so callers read the result from that object afterwards. Keys
 * read through the OrNull, OrZero and OrFalse helpers are optional, while keys read directly with
 * getString or getJSONArray are required and throw JSONException when absent.
 */
package com.d2r.kolkata.hospitals.service;

import android.content.Context;

import com.d2r.kolkata.hospitals.beans.Contact;
import com.d2r.kolkata.hospitals.beans.Doctor;
import com.d2r.kolkata.hospitals.beans.EmergencyContact;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkata.hospitals.beans.OpdSchedule;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkata.hospitals.beans.UserMessage;
import com.d2r.kolkatahospitals.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestService implements RestServiceConstants {

	/**
	 * Lazily created shared instance; only getInstance writes it.
	 */
	private static RestService instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; every later call
	 * returns the same object.
	 */
	public static synchronized RestService getInstance() {
		if (instance == null) {
			instance = new RestService();
		}
		return instance;
	}

	/**
	 * Network failures surface as IOException and malformed content as JSONException, so callers
	 * must handle both.
	 */
	public List<UserMessage> downloadUserMessages(Context context) throws IOException, JSONException {
		String url = context.getString(R.string.url_base) + context.getString(R.string.json_kolkata_hospitals_user_messages);
		String json = HttpService.getInstance().connectUrlSecured(url);
		return parseUserMessages(json);
	}

	/**
	 * All three arrays must be present or getJSONArray throws. The result holds exit, then
	 * one-time, then always messages, each group in server order.
	 */
	private List<UserMessage> parseUserMessages(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		// Exit messages
		JSONArray msgArray = jsonObj.getJSONArray(MESSAGES_EXIT);
		// Each group gets its own type code passed into parseMessages: 101 here, and 201 and 301
		// below, so the type field tells the groups apart after merging.
		List<UserMessage> messages = new ArrayList<>(parseMessages(101, msgArray));
		// One time messages
		msgArray = jsonObj.getJSONArray(MESSAGES_ONE_TIME);
		messages.addAll(parseMessages(201, msgArray));
		// Always messages
		msgArray = jsonObj.getJSONArray(MESSAGES_ALWAYS);
		messages.addAll(parseMessages(301, msgArray));
		return messages;
	}

	/**
	 * Builds one UserMessage per array element and stamps every one with the given type. The
	 * message text is required, while id defaults to 0 and the targeting fields default to null
	 * when missing.
	 */
	private List<UserMessage> parseMessages(int type, JSONArray msgArray) throws JSONException {
		List<UserMessage> msgList = new ArrayList<>();
		for (int i = 0, len = msgArray.length(); i < len; i++) {
			JSONObject msgObj = msgArray.getJSONObject(i);
			UserMessage message = new UserMessage();
			message.setId(getIntOrZero(msgObj, ID));
			message.setType(type);
			message.setAppVersion(getStringOrNull(msgObj, APP_VERSION));
			message.setAndroidMajorVersion(getStringOrNull(msgObj, ANDROID_MAJOR_VERSION));
			message.setManufacturer(getStringOrNull(msgObj, MANUFACTURER));
			message.setModelCode(getStringOrNull(msgObj, MODEL_CODE));
			message.setCountry(getStringOrNull(msgObj, COUNTRY));
			message.setMessage(msgObj.getString(MESSAGE));
			msgList.add(message);
		}
		return msgList;
	}

	/**
	 * The live-environment flag picks between the production and the test cities path; both share
	 * url_base.
	 */
	public List<HospitalCity> getHospitalCities(Context context) throws IOException, JSONException {
		String url = context.getResources().getString(R.string.url_base)
				+ context.getString(AdMobService.getInstance().isLiveEnvironment() ? R.string.json_opd_services_hospital_cities
				: R.string.json_opd_services_hospital_cities_test);
		String json = HttpService.getInstance().connectUrlSecured(url);
		return parseHospitalCities(json);
	}

	/**
	 * Each city needs a name. State becomes null and localities an empty list when those keys are
	 * absent.
	 */
	protected List<HospitalCity> parseHospitalCities(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONArray jsonArr = jsonObj.getJSONArray(CITIES);
		List<HospitalCity> cities = new ArrayList<>();
		for (int i = 0, len = jsonArr.length(); i < len; i++) {
			JSONObject cityObj = jsonArr.getJSONObject(i);
			HospitalCity city = new HospitalCity();
			city.setName(cityObj.getString(NAME));
			city.setState(getStringOrNull(cityObj, STATE));
			city.setLocalities(getStringListOrEmpty(cityObj, LOCALITIES));
			cities.add(city);
		}
		return cities;
	}

	/**
	 * The city name is formatted into the path resource. Parsed hospitals do not carry their city,
	 * so each one is linked back to the given city object here. Later detail, schedule and banner
	 * requests read that link to build their URLs.
	 */
	public List<Hospital> getHospitalsByCity(Context context, HospitalCity city) throws IOException, JSONException {
		String url = context.getResources().getString(R.string.url_base)
				+ context.getString(AdMobService.getInstance().isLiveEnvironment() ? R.string.json_opd_services_city_hospitals
				: R.string.json_opd_services_city_hospitals_test, city.getName());
		String json = HttpService.getInstance().connectUrlSecured(url);
		List<Hospital> hospitals = parseHospitals(json);
		for (Hospital hospital : hospitals) {
			hospital.setCity(city);
		}
		return hospitals;
	}

	/**
	 * Name, code and locality are required for every entry, so one missing key fails the whole
	 * list with JSONException.
	 */
	protected List<Hospital> parseHospitals(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONArray jsonArr = jsonObj.getJSONArray(HOSPITALS);
		List<Hospital> hospitals = new ArrayList<>();
		for (int i = 0, len = jsonArr.length(); i < len; i++) {
			JSONObject hospitalObj = jsonArr.getJSONObject(i);
			Hospital hospital = new Hospital();
			hospital.setName(hospitalObj.getString(NAME));
			hospital.setCode(hospitalObj.getString(CODE));
			hospital.setLocality(hospitalObj.getString(LOCALITY));
			hospitals.add(hospital);
		}
		return hospitals;
	}

	public List<String> getAllSpecialities(Context context) throws IOException, JSONException {
		String url = context.getString(R.string.url_base)
				+ context.getString(R.string.json_kolkata_hospitals_doctor_specialities);
		String json = HttpService.getInstance().connectUrlSecured(url);
		return parseSpecialities(json);
	}

	/**
	 * Reads the SPECIALITIES_V2 key, which is spelled differently from the SPECIALITIES key used
	 * for OPD schedules.
	 */
	protected List<String> parseSpecialities(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONArray jsonArr = jsonObj.getJSONArray(SPECIALITIES_V2);
		List<String> list = new ArrayList<>();
		for (int i = 0, len = jsonArr.length(); i < len; i++) {
			list.add(jsonArr.getString(i));
		}
		return list;
	}

	/**
	 * Fills the given hospital in place rather than returning a value. hospital.getCity() must
	 * already be set, as getHospitalsByCity does, or building the URL throws NullPointerException.
	 */
	public void getHospitalDetails(Context context, Hospital hospital) throws IOException, JSONException {
		String url = context.getString(R.string.url_base)
				+ context.getString(R.string.json_hospital_details, hospital.getCity().getName(), hospital.getCode());
		String json = HttpService.getInstance().connectUrlSecured(url);
		parseHospitalDetails(json, hospital);
	}

	/**
	 * A missing address or geo location leaves null, missing emails or websites give empty lists,
	 * and a missing hasOpd gives false. Contacts are always replaced, so with no contactTypes key
	 * the hospital gets an empty list.
	 */
	protected void parseHospitalDetails(String json, Hospital hospital) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		hospital.setAddress(getStringOrNull(jsonObj, ADDRESS));
		hospital.setGeoLocation(getStringOrNull(jsonObj, GEO_LOCATION));
		hospital.setEmails(convertCommaSeparatedStringToList(jsonObj, EMAILS));
		hospital.setWebsites(convertCommaSeparatedStringToList(jsonObj, WEBSITES));
		hospital.setHasOpd(getBooleanOrFalse(jsonObj, HAS_OPD));
		List<Contact> contacts = new ArrayList<>();
		if (jsonObj.has(CONTACT_TYPES)) {
			JSONArray contactArr = jsonObj.getJSONArray(CONTACT_TYPES);
			for (int i = 0, len = contactArr.length(); i < len; i++) {
				// Contact Obj
				JSONObject contactObj = contactArr.getJSONObject(i);
				Contact contact = new Contact();
				// name
				contact.setName(contactObj.getString(NAME));
				// Blank pieces are dropped, so a value like "a, ,b" yields two numbers.
				contact.setPhoneNumbers(convertCommaSeparatedStringToList(contactObj, PHONE_NUMBERS));
				contact.setOpd(getBooleanOrFalse(contactObj, IS_OPD));
				contacts.add(contact);
			}
		}
		hospital.setContacts(contacts);
	}

	/**
	 * Like getHospitalDetails, this needs the hospital's city and code and stores its result on
	 * the hospital.
	 */
	public void getOpdSchedule(Context context, Hospital hospital) throws IOException, JSONException {
		String url = context.getString(R.string.url_base)
				+ context.getString(R.string.json_opdSchedule, hospital.getCity().getName(), hospital.getCode());
		String json = HttpService.getInstance().connectUrlSecured(url);
		parseOpdSchedule(json, hospital);
	}

	/**
	 * A missing specialties key gives an empty list rather than an exception.
	 */
	protected void parseOpdSchedule(String json, Hospital hospital) throws JSONException {
		List<OpdSpecialty> specialties = new ArrayList<>();
		JSONObject jsonObj = new JSONObject(json);
		if (jsonObj.has(SPECIALITIES)) {
			JSONArray specialitiesArr = jsonObj.getJSONArray(SPECIALITIES);
			for (int i = 0, len = specialitiesArr.length(); i < len; i++) {
				JSONObject specialityObj = specialitiesArr.getJSONObject(i);
				OpdSpecialty specialty = parseOpdSpeciality(specialityObj);
				// Stores each specialty's 0-based position in the server array as its index.
				specialty.setIndex(i);
				specialties.add(specialty);
			}
		}
		hospital.setOpdSpecialties(specialties);
	}

	/**
	 * Schedules are set only when the key exists; otherwise the specialty keeps OpdSpecialty's
	 * default. Each schedule gets a back-reference to the specialty that holds it.
	 */
	protected OpdSpecialty parseOpdSpeciality(JSONObject specialityObj) throws JSONException {
		OpdSpecialty specialty = new OpdSpecialty();
		specialty.setName(getStringOrNull(specialityObj, NAME));
		if (specialityObj.has(SCHEDULES)) {
			List<OpdSchedule> schedules = new ArrayList<>();
			JSONArray scheduleArr = specialityObj.getJSONArray(SCHEDULES);
			for (int i = 0, len = scheduleArr.length(); i < len; i++) {
				JSONObject schedObj = scheduleArr.getJSONObject(i);
				OpdSchedule schedule = parseOpdSchedules(schedObj);
				schedule.setOpdSpecialty(specialty);
				schedules.add(schedule);
			}
			specialty.setOpdSchedules(schedules);
		}
		return specialty;
	}

	/**
	 * Builds a new Doctor from the same JSON object as the schedule, with every field optional.
	 * The initial is set only when present, leaving the Doctor default otherwise.
	 */
	protected OpdSchedule parseOpdSchedules(JSONObject schedObj) throws JSONException {
		OpdSchedule schedule = new OpdSchedule();
		Doctor doctor = new Doctor();
		if (schedObj.has(INITIAL)) {
			doctor.setInitial(schedObj.getString(INITIAL));
		}
		doctor.setName(getStringOrNull(schedObj, DOCTOR));
		doctor.setDesignation(getStringOrNull(schedObj, DESIGNATION));
		doctor.setDegree(getStringOrNull(schedObj, DEGREE));
		doctor.setLanguage(getStringOrNull(schedObj, LANGUAGE));
		schedule.setDoctor(doctor);
		schedule.setSchedule(getStringOrNull(schedObj, SCHEDULE));
		return schedule;
	}

	/**
	 * Uses the image variant of the HTTP call and stores whatever it returns on the hospital; it
	 * also needs the hospital's city to be set.
	 */
	public void downloadHospitalBanner(Context context, Hospital hospital) throws IOException {
		String url = context.getString(R.string.url_base) + context.getString(R.string.url_suffix_hospital_banner,
				hospital.getCity().getName(), hospital.getCode());
		hospital.setBanner(HttpService.getInstance().connectUrlSecuredForImage(url));
	}

	/**
	 * The OrNull, OrZero and OrFalse helpers return a default only when the key is missing. A
	 * present key is still read with the strict getter, so a value that getter cannot convert
	 * throws JSONException.
	 */
	protected String getStringOrNull(JSONObject obj, String key) throws JSONException {
		return obj.has(key) ? obj.getString(key) : null;
	}

	protected double getDoubleOrZero(JSONObject obj, String key) throws JSONException {
		return obj.has(key) ? obj.getDouble(key) : 0;
	}

	protected int getIntOrZero(JSONObject obj, String key) throws JSONException {
		return obj.has(key) ? obj.getInt(key) : 0;
	}

	protected boolean getBooleanOrFalse(JSONObject obj, String key) throws JSONException {
		return obj.has(key) ? obj.getBoolean(key) : false;
	}

	/**
	 * An absent key gives an empty list.
	 */
	protected List<String> getStringListOrEmpty(JSONObject obj, String key) throws JSONException {
		// optJSONArray returns null both for a missing key and for a value that is not an array,
		// so either case yields an empty list.
		List<String> list = new ArrayList<>();
		JSONArray jsonArr = obj.optJSONArray(key);
		if (jsonArr != null) {
			for (int i = 0, len = jsonArr.length(); i < len; i++) {
				list.add(jsonArr.getString(i));
			}
		}
		return list;
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones, so " a, ,b, " gives [a, b]. A
	 * missing key gives an empty list.
	 */
	protected List<String> convertCommaSeparatedStringToList(JSONObject obj, String key) throws JSONException {
		List<String> list = new ArrayList<>();
		if (obj.has(key)) {
			String value = obj.getString(key);
			if (value != null) {
				String[] values = value.trim().split(",");
				for (String item : values) {
					item = item.trim();
					if (!item.isEmpty()) {
						list.add(item);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Unlike the other requests, this URL is one complete string resource without url_base, and it
	 * goes through connectUrl rather than the secured call.
	 */
	public IpApiLocation getIpApiLocation(Context context) throws IOException, JSONException {
		String url = context.getResources().getString(R.string.json_ip_api);
		String json = HttpService.getInstance().connectUrl(url);
		return parseIpApiLocation(json);
	}

	protected IpApiLocation parseIpApiLocation(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		// The response must carry a status equal to success, ignoring case. Anything else,
		// including a missing status, is raised as JSONException so callers handle it like a parse
		// failure.
		if (!jsonObj.has(STATUS) || !jsonObj.getString(STATUS).equalsIgnoreCase(SUCCESS)) {
			throw new JSONException("Invalid Response");
		}
		IpApiLocation location = new IpApiLocation();
		location.setCountry(getStringOrNull(jsonObj, COUNTRY));
		location.setCountryCode(getStringOrNull(jsonObj, COUNTRY_CODE));
		location.setRegion(getStringOrNull(jsonObj, REGION));
		location.setRegionName(getStringOrNull(jsonObj, REGION_NAME));
		location.setCity(getStringOrNull(jsonObj, CITY));
		location.setZip(getStringOrNull(jsonObj, ZIP));
		location.setLatitude(getStringOrNull(jsonObj, LATITUDE));
		location.setLongitude(getStringOrNull(jsonObj, LONGITUDE));
		location.setTimeZone(getStringOrNull(jsonObj, TIME_ZONE));
		// The IP address is read from the query key.
		location.setIp(getStringOrNull(jsonObj, QUERY));

		return location;
	}

	public List<String> getEmergencyServicesCountries(Context context) throws IOException, JSONException {
		String url = context.getResources().getString(R.string.url_base)
				+ context.getResources().getString(R.string.json_emergency_services_countries);
		String json = HttpService.getInstance().connectUrlSecured(url);
		return parseEmergencyServiceCountries(json);
	}

	/**
	 * Keeps only each country's name, and name is required for every entry.
	 */
	protected List<String> parseEmergencyServiceCountries(String json) throws JSONException {
		List<String> countries = new ArrayList<>();
		JSONObject jsonObj = new JSONObject(json);
		JSONArray countryArray = jsonObj.getJSONArray(COUNTRIES);
		for (int i = 0, len = countryArray.length(); i < len; i++) {
			JSONObject countryObj = countryArray.getJSONObject(i);
			countries.add(countryObj.getString(NAME));
		}
		return countries;
	}

	/**
	 * The country string is formatted into the path and selects which contact file is fetched.
	 */
	public List<EmergencyContact> getEmergencyServices(Context context, String country) throws IOException, JSONException {
		String url = context.getResources().getString(R.string.url_base)
				+ context.getResources().getString(R.string.json_emergency_services_contacts, country);
		String json = HttpService.getInstance().connectUrlSecured(url);
		return parseEmergencyServices(json);
	}

	protected List<EmergencyContact> parseEmergencyServices(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONArray contactArr = jsonObj.getJSONArray(CONTACTS);
		int len = contactArr.length();
		List<EmergencyContact> contacts = new ArrayList<>();
		for (int i = 0; i < len; i++) {
			EmergencyContact contact = new EmergencyContact();
			JSONObject contactObj = contactArr.getJSONObject(i);
			// name
			contact.setName(getStringOrNull(contactObj, NAME));
			//phone numbers
			contact.setPhoneNumbers(parseCommaSeparatedStrings(getStringOrNull(contactObj, PHONE_NUMBERS)));
			// icon Name
			contact.setIconName(getStringOrNull(contactObj, ICON_NAME));
			contacts.add(contact);
		}
		return contacts;
	}

	/**
	 * Unlike convertCommaSeparatedStringToList, this keeps empty pieces, so "a, ,b" gives [a, "",
	 * b]. String.split still drops trailing empties, so "a,b," gives [a, b], while "" gives one
	 * empty string and null gives an empty list.
	 */
	protected List<String> parseCommaSeparatedStrings(String commaSeparatedString) {
		List<String> strings = new ArrayList<>();
		if (commaSeparatedString == null) {
			return strings;
		}
		String[] splits = commaSeparatedString.split(",");
		for (String str : splits) {
			strings.add(str.trim());
		}
		return strings;
	}

	/**
	 * Parses inline rather than through a separate parse method. Id and name are required, and
	 * each item's details are fetched later on their own.
	 */
	public List<MedDictionaryItem> getMedicalDictionaryItems(Context context) throws IOException, JSONException {
		String url = context.getResources().getString(R.string.url_base)
				+ context.getResources().getString(R.string.json_med_dictionary_items);
		String json = HttpService.getInstance().connectUrlSecured(url);
		List<MedDictionaryItem> dictionaryItems = new ArrayList<>();
		JSONObject jsonObj = new JSONObject(json);
		JSONArray itemArr = jsonObj.getJSONArray(DICTIONARY_ITEMS);
		for (int i = 0, len = itemArr.length(); i < len; i++) {
			JSONObject itemObj = itemArr.getJSONObject(i);
			MedDictionaryItem item = new MedDictionaryItem();
			item.setId(itemObj.getString(ID));
			item.setName(itemObj.getString(NAME));
			dictionaryItems.add(item);
		}
		return dictionaryItems;
	}

	/**
	 * Stores the raw response body as the item's details without any JSON parsing, so only
	 * IOException is declared.
	 */
	public void getMedicalDictionaryItemDetails(Context context, MedDictionaryItem item) throws IOException {
		String url = context.getResources().getString(R.string.url_base)
				+ context.getResources().getString(R.string.json_med_dictionary_item_details, item.getId());
		String details = HttpService.getInstance().connectUrlSecured(url);
		item.setDetails(details);
	}

}
