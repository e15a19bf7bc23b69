package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * Fetches hospital cities and passes them, with the navigation indicator, to the hospital
 * selection screen.
 */
public class DownloadHospitalCitiesTask extends AppTask {
    private List<HospitalCity> hospitalCities;
    private String navigationIndicator;

    public DownloadHospitalCitiesTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // String.valueOf turns a null param into "null", so the indicator is never null; an
            // empty params array throws and gives the communication error. It is stored before the
            // network check, so it is set however the task ends.
            this.navigationIndicator = String.valueOf(params[0]);
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                hospitalCities = RestService.getInstance().getHospitalCities(controller.getView());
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
            if (controller instanceof MainController) {
                ((MainController)controller).onStartHospitalSelectionScreen(hospitalCities, navigationIndicator);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
