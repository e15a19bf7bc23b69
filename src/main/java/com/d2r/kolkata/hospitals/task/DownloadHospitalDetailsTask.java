/*
 * Loads full details for one hospital in the background while the base progress dialog shows. It
 * then passes that hospital to HospitalSelectController.onStartNavigationHospitalOrMap. Network
 * and server failures are shown as error messages after the dialog closes.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.HospitalSelectController;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

public class DownloadHospitalDetailsTask extends AppTask {
    private Hospital hospital;

    public DownloadHospitalDetailsTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                // If params[0] is not a Hospital, the cast throws and the catch returns the
                // communication error. With no network, the field is never set.
                hospital = (Hospital) params[0];
                // The call's return value is not kept. onPostExecute hands on the same hospital
                // object that was passed to this call.
                RestService.getInstance().getHospitalDetails(controller.getView(), hospital);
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
            // Other controller types receive nothing, though the dialog is still dismissed.
            if (controller instanceof HospitalSelectController) {
                ((HospitalSelectController)controller).onStartNavigationHospitalOrMap(hospital);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
