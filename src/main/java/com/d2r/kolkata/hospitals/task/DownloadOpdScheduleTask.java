/*
 * Loads the OPD schedule of one hospital, first fetching its details when its contacts are null.
 * The next step depends on the controller type: HospitalController refreshes its schedule view,
 * while HospitalSelectController opens the schedule screen for the hospital. Errors from the
 * network check or either request are shown as messages after the dialog closes.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.HospitalController;
import com.d2r.kolkata.hospitals.activity.controller.HospitalSelectController;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

public class DownloadOpdScheduleTask extends AppTask {
    private Hospital hospital;

    public DownloadOpdScheduleTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                hospital = (Hospital) params[0];
                // load hospital details first when contacts are missing
                if (hospital.getContacts() == null) {
                    RestService.getInstance().getHospitalDetails(controller.getView(), hospital);
                }
                // This runs after the optional details request on the same hospital object. If
                // either request throws, the result is the communication error.
                RestService.getInstance().getOpdSchedule(controller.getView(), hospital);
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
            // HospitalController is tested first and is called without the hospital.
            // HospitalSelectController receives the hospital. Other types get nothing.
            if (controller instanceof HospitalController) {
                ((HospitalController)controller).updateOpdSchedule();
            } else if (controller instanceof HospitalSelectController) {
                ((HospitalSelectController)controller).onStartOpdScheduleScreen(hospital);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
