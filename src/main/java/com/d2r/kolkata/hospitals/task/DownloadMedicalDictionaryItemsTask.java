/*
 * Downloads the full list of medical dictionary items in the background while the base progress
 * dialog shows. It then opens the dictionary screen through MainController with that list. No
 * params are read, and any failure is shown as an error message once the dialog closes.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class DownloadMedicalDictionaryItemsTask extends AppTask {
    private List<MedDictionaryItem> medDictionaryItems;
    private String navigationIndicator;

    public DownloadMedicalDictionaryItemsTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                // The list is stored only on success. After a failure it stays null, but
                // onPostExecute does not use it then.
                medDictionaryItems = RestService.getInstance().getMedicalDictionaryItems(controller.getView());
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
            // Controllers other than MainController receive nothing, though the dialog is still
            // dismissed.
            if (controller instanceof MainController) {
                ((MainController)controller).onStartMedicalDictionaryScreen(medDictionaryItems);
            }
        } else {
            showExceptionMessage(message);
        }
    }

}
