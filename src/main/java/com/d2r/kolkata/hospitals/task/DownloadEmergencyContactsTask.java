/*
 * Builds the emergency contacts for one country and returns them, with the country list and the
 * IP-based location, to whichever controller started the task. doInBackground chooses the country
 * as follows: the requested one if given, otherwise the location's country. It then normalises
 * that against the server's country list and downloads that country's contacts. onPostExecute
 * sends the three results to EmergencyServicesController or MainController. Any failure becomes an
 * error message.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.EmergencyServicesController;
import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.beans.EmergencyContact;
import com.d2r.kolkata.hospitals.beans.EmergencyCountry;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class DownloadEmergencyContactsTask  extends AppTask {
    private EmergencyCountry emergencyCountry;
    private List<String> allCountries;
    private IpApiLocation location;

    public DownloadEmergencyContactsTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // A null first param means no country was asked for. Any other value becomes its
            // string form. An empty params array throws and gives the communication error.
            String requestedCountry = params[0] == null? null : String.valueOf(params[0]);

            if (!NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                return controller.getView().getString(R.string.err_network_not_available);
            }
            // The location is fetched even when a country was requested, because onPostExecute
            // passes it to the controller in every success case.
            location = RestService.getInstance().getIpApiLocation(controller.getView());
            String country = requestedCountry == null? location.getCountry() : requestedCountry;
            allCountries = RestService.getInstance().getEmergencyServicesCountries(controller.getView());
            country = validateEmergencyServicesCountry(allCountries, country);
            List<EmergencyContact> emergencyServices = RestService.getInstance().getEmergencyServices(controller.getView(), country);
            emergencyCountry = new EmergencyCountry();
            emergencyCountry.setName(country);
            emergencyCountry.setEmergencyContacts(emergencyServices);
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return controller.getView().getString(R.string.err_communication_to_server);
        }
    }

    /**
     * Returns the list's own spelling of the first entry equal to country ignoring case. For
     * example, "india" gives "India" when the list holds "India". A null or unmatched country
     * falls back to "India".
     */
    private String validateEmergencyServicesCountry(List<String> allCountries, String country) {
        for (String c : allCountries) {
            if (c.equalsIgnoreCase(country)) {
                return c;
            }
        }

        return "India";
    }

    @Override
    protected void onPostExecute(Object result) {
        if (isFinishingActivity(controller)) return;
        progressDialog.dismiss();
        String message = String.valueOf(result);
        if (message.equalsIgnoreCase(SUCCESS)) {
            // A controller of any other type gets nothing on success, but the dialog has already
            // been dismissed.
            if (controller instanceof EmergencyServicesController) {
                ((EmergencyServicesController)controller).onUpdateEmergencyContacts(allCountries, location, emergencyCountry);
            } else if (controller instanceof MainController) {
                ((MainController) controller).onStartEmergencyServicesScreen(allCountries, location, emergencyCountry);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
