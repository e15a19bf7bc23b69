/*
 * Runs a doctor search off the UI thread. It checks the network, loads the chosen city's
 * hospitals, keeps those in the requested locality, downloads each one's OPD schedule, and keeps
 * clones whose specialties and doctors match the criteria. Two static maps cache hospitals per
 * city and schedule-loaded hospitals per city/code key, so they outlive a single task.
 * doInBackground stores its results in fields that onPostExecute hands to a FindDoctorController;
 * any returned string other than SUCCESS is shown as an error.
 */
package com.d2r.kolkata.hospitals.task;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.FindDoctorController;
import com.d2r.kolkata.hospitals.beans.DoctorSearchCriteria;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.beans.OpdSchedule;
import com.d2r.kolkata.hospitals.beans.OpdSpecialty;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindDoctorTask extends AppTask {
	/**
	 * Lookups here rely on HospitalCity's equals and hashCode, since the city object is the key.
	 */
	private static Map<HospitalCity, List<Hospital>> cityHospitalMap = new HashMap<HospitalCity, List<Hospital>>();
	/**
	 * Keyed by city name, a slash, then hospital code; values are hospitals whose schedule request
	 * has already run.
	 */
	private static Map<String, Hospital> cache_hospitals = new HashMap<String, Hospital>();
	private List<HospitalCity> hospitalCities;
	private DoctorSearchCriteria doctorSearchCriteria;
	private List<Hospital> hospitalsFiltered;

	public FindDoctorTask(AppController controller) {
		super(controller);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			// The returned string becomes the message shown by onPostExecute, so no server call is
			// attempted offline.
			if (!NetworkService.getInstance().isNetworkAvailable(
					controller.getView())) {
				return controller.getView().getString(
						R.string.err_network_not_available);
			}

			// Callers must pass the city list first and the search criteria second; a wrong order
			// fails the cast and lands in the catch below.
			hospitalCities = (List<HospitalCity>) params[0];

			doctorSearchCriteria = (DoctorSearchCriteria) params[1];

			HospitalCity city = doctorSearchCriteria.getCity();

			List<Hospital> hospitals = cityHospitalMap.get(city);
			if (hospitals == null) {
				hospitals = RestService.getInstance().getHospitalsByCity(
						controller.getView(), city);
				cityHospitalMap.put(city, hospitals);
			}

			// Filtering by locality first means schedule requests are made only for hospitals that
			// can match.
			hospitals = preDownloadFilter(hospitals, doctorSearchCriteria);

			List<Hospital> hospitalsFiltered = new ArrayList<Hospital>();
			for (int h = 0; h < hospitals.size(); h++) {
				Hospital hospital = hospitals.get(h);

				// Reports a 1-based count, e.g. (3, 10) while handling the third of ten hospitals.
				publishProgress(h + 1, hospitals.size());

				// The request's return value is unused; the hospital object itself is cached
				// afterwards, so later searches in this city skip the request.
				if (!cache_hospitals.containsKey(city.getName() + "/"
						+ hospital.getCode())) {
					RestService.getInstance().getOpdSchedule(
							controller.getView(), hospital);
					cache_hospitals.put(city.getName() + "/"
							+ hospital.getCode(), hospital);
				}

				// Reads back the cached instance so schedules loaded by an earlier search are the
				// ones filtered.
				hospital = cache_hospitals.get(city.getName() + "/"
						+ hospital.getCode());

				List<OpdSpecialty> opdSpecialties = postDownloadFilter(
						hospital, doctorSearchCriteria);
				if (!opdSpecialties.isEmpty()) {
					// Details are fetched only for hospitals with at least one match and no
					// location yet.
					if (hospital.getGeoLocation() == null) {
						RestService.getInstance().getHospitalDetails(
								controller.getView(), hospital);
					}

					// Cloning before replacing specialties keeps the cached hospital's full list
					// intact for later searches with other criteria.
					hospital = (Hospital) hospital.clone();
					hospital.setOpdSpecialties(opdSpecialties);
					hospitalsFiltered.add(hospital);
				}
			}

			this.hospitalsFiltered = hospitalsFiltered;

			return SUCCESS;
		} catch (Exception e) {
			// Any exception, including cast failures or a null city, is reported as a server
			// communication error.
			e.printStackTrace();
			return controller.getView().getString(
					R.string.err_communication_to_server);
		}
	}

	@Override
	protected void initUI() {
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.setContentView(R.layout.dialog_progress_find_doctor);
	}

	@Override
	protected void onProgressUpdate(Object[] result) {
		// Progress values arrive as plain Objects and are parsed through their string form.
		int hospitalDone = Integer.parseInt(String.valueOf(result[0]));
		int totalHospitals = Integer.parseInt(String.valueOf(result[1]));

		((TextView) progressDialog.findViewById(R.id.text_view_progress))
				.setText(controller.getView().getString(
						R.string.msg_find_doctor_progress, hospitalDone,
						totalHospitals));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// Leaves the dialog and results untouched when the activity is already finishing.
		if (isFinishingActivity(controller)) {
			return;
		}

		progressDialog.dismiss();

		String status = String.valueOf(result);
		if (status.equalsIgnoreCase(SUCCESS)) {
			if (controller instanceof FindDoctorController) {
				((FindDoctorController) controller).showSearchResult(
						hospitalsFiltered, doctorSearchCriteria);
			}
		} else {
			showExceptionMessage(status);
		}
	}

	private List<Hospital> preDownloadFilter(List<Hospital> hospitals,
			DoctorSearchCriteria doctorSearchCriteria) {
		List<Hospital> hospitalsMatched = new ArrayList<Hospital>();

		for (Hospital hospital : hospitals) {
			// A null locality matches every hospital; otherwise the match is exact and
			// case-sensitive.
			boolean localityMatched = doctorSearchCriteria.getLocality() == null
					|| doctorSearchCriteria.getLocality().equals(
							hospital.getLocality());

			if (localityMatched) {
				hospitalsMatched.add(hospital);
			}
		}

		return hospitalsMatched;
	}

	private List<OpdSpecialty> postDownloadFilter(Hospital hospital,
			DoctorSearchCriteria doctorSearchCriteria) {
		List<OpdSpecialty> opdSpecialties = new ArrayList<OpdSpecialty>();
		for (OpdSpecialty opdSpecialty : hospital.getOpdSpecialties()) {
			// A specialty with no surviving schedules comes back null and is dropped.
			OpdSpecialty filteredOpdSpecialty = filterOpdSchedules(opdSpecialty,
					doctorSearchCriteria);
			if (filteredOpdSpecialty != null) {
				opdSpecialties.add(filteredOpdSpecialty);
			}
		}

		return opdSpecialties;
	}

	private OpdSpecialty filterOpdSchedules(OpdSpecialty opdSpecialty,
			DoctorSearchCriteria doctorSearchCriteria) {
		List<OpdSchedule> opdSchedules = new ArrayList<OpdSchedule>();

		// Computed once per specialty; if false, every schedule is rejected and the method returns
		// null.
		boolean specialtyMatched = (doctorSearchCriteria.getSpecialty() == null ? true
				: isAllWordsMatched(opdSpecialty.getName(),
						doctorSearchCriteria.getSpecialty()));

		for (OpdSchedule opdSchedule : opdSpecialty.getOpdSchedules()) {
			boolean doctorNameMatched = (doctorSearchCriteria.getDoctorName() == null ? true
					: isAllWordsMatched(opdSchedule.getDoctor().getName(),
							doctorSearchCriteria.getDoctorName().toLowerCase()));

			if (doctorNameMatched && specialtyMatched) {
				opdSchedules.add(opdSchedule);
			}
		}

		if (!opdSchedules.isEmpty()) {
			// Cloning keeps the cached specialty's full schedule list for future searches.
			opdSpecialty = (OpdSpecialty) opdSpecialty.clone();
			opdSpecialty.setOpdSchedules(opdSchedules);
		} else {
			opdSpecialty = null;
		}

		return opdSpecialty;
	}

	private boolean isAllWordsMatched(String actual, String searchCriteriaWords) {
		// Each space-separated criterion word must be a prefix of some word in actual, e.g. "card
		// sur" matches "Cardio Surgery". Consecutive spaces yield empty tokens, which match any
		// word.
		String[] strings = searchCriteriaWords.split(" ");
		for (String string : strings) {
			if (!isAnyWordsMatched(actual, string)) {
				return false;
			}
		}
		return true;
	}

	private boolean isAnyWordsMatched(String actual, String searchCriteriaWord) {
		String[] words = actual.split(" ");
		for (String word : words) {
			// The comparison ignores case and trims the criterion word, but does not trim words of
			// actual.
			if (word.toLowerCase().startsWith(
					searchCriteriaWord.toLowerCase().trim())) {
				return true;
			}
		}
		return false;
	}
}
