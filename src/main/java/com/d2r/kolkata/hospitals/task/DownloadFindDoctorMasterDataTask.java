/*
 * Fetches the hospital cities and the specialities list in the background while the base progress
 * dialog shows. It then opens the find-doctor screen through MainController with both lists.
 * Failures come back from doInBackground as error texts and are shown after the dialog closes.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class DownloadFindDoctorMasterDataTask extends AppTask {
    private List<HospitalCity> hospitalCities;
    private List<String> specialities;

    public DownloadFindDoctorMasterDataTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                hospitalCities = RestService.getInstance().getHospitalCities(controller.getView());
                // Both requests run in turn on the same background thread. If either throws, the
                // catch returns the communication error and neither list reaches the controller.
                specialities =  RestService.getInstance().getAllSpecialities(controller.getView());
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
            // Only a MainController receives the lists. With any other controller, a successful
            // run just closes the dialog.
            if (controller instanceof MainController) {
                ((MainController)controller).onStartFindDoctorScreen(hospitalCities, specialities);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
