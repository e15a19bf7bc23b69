/*
 * Downloads the hospitals of one city in the background while the base progress dialog shows. It
 * hands both the city and the list to HospitalSelectController.showHospitalsByCity. A failed
 * network check or request ends in an error message instead.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.HospitalSelectController;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class DownloadHospitalsByCityTask extends AppTask {
    private List<Hospital> hospitals;
    private HospitalCity hospitalCity;

    public DownloadHospitalsByCityTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // The city is stored before the network check, so it is set even when no network is
            // available. A param of another type throws and gives the communication error.
            hospitalCity = (HospitalCity) params[0];
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                // Only this one request runs. Its result replaces the list that onPostExecute
                // passes on.
                hospitals = RestService.getInstance().getHospitalsByCity(controller.getView(), hospitalCity);
                return SUCCESS;
            } else {
                return controller.getView().getString(R.string.err_network_not_available);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return controller.getView().getString(R.string.err_communication_to_server);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (isFinishingActivity(controller)) return;
        progressDialog.dismiss();
        String message = String.valueOf(result);
        if (message.equalsIgnoreCase(SUCCESS)) {
            // Any other controller type gets nothing, though the dialog is already closed.
            if (controller instanceof HospitalSelectController) {
                ((HospitalSelectController)controller).showHospitalsByCity(hospitalCity, hospitals);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
