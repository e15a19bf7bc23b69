/*
 * Loads the details of one medical dictionary item in the background while the base progress
 * dialog shows. It then passes that item to
 * MedicalDictionaryController.showMedicalDictionaryItemDetails. Failures are shown as error
 * messages after the dialog is dismissed.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MedicalDictionaryController;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

public class DownloadMedicalDictionaryDetailsTask  extends AppTask {
    private String navigationIndicator;
    private MedDictionaryItem dictionaryItem;

    public DownloadMedicalDictionaryDetailsTask(AppController controller) {
        super(controller);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                // The item is taken from params only after the network check. A param that is not
                // a MedDictionaryItem throws and gives the communication error.
                dictionaryItem = (MedDictionaryItem) params[0];
                // The return value is not kept. onPostExecute shows the same item object that was
                // passed to this call.
                RestService.getInstance().getMedicalDictionaryItemDetails(controller.getView(), dictionaryItem);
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
            // Only MedicalDictionaryController receives the item. Other controllers just see the
            // dialog close.
            if (controller instanceof MedicalDictionaryController) {
                ((MedicalDictionaryController)controller).showMedicalDictionaryItemDetails(dictionaryItem);
            }
        } else {
            showExceptionMessage(message);
        }
    }
}
