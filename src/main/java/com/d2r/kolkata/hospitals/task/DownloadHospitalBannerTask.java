/*
 * Downloads one hospital's banner image without any visible progress or error feedback. On success
 * it stores the image in ImageCacheService and asks HospitalActivity to display it. The empty
 * onPreExecute means no dialog is created, and onPostExecute neither dismisses one nor reports
 * failures.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.view.HospitalActivity;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.service.ImageCacheService;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

public class DownloadHospitalBannerTask extends AppTask {
    private Hospital hospital;

    public DownloadHospitalBannerTask(AppController controller) {
        super(controller);
    }

    /**
     * Overrides the base so no dialog is built or shown. progressDialog stays null, and
     * onPostExecute never touches it.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                // The hospital is read only after the network check. With no network, the field
                // stays unset.
                hospital = (Hospital) params[0];
                RestService.getInstance().downloadHospitalBanner(controller.getView(), hospital);
                if (hospital.getBanner() != null) {
                    // The key is the HOSPITAL_BANNER prefix, then the city name, a dot and the
                    // hospital code. For example, city "Pune" and code "17" give prefix +
                    // "Pune.17". A null banner is not cached, yet SUCCESS is still returned.
                    ImageCacheService.getInstance().cacheImage(ImageCacheService.HOSPITAL_BANNER + hospital.getCity().getName() + "." + hospital.getCode(), hospital.getBanner());
                }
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
        String message = String.valueOf(result);
        if (message.equalsIgnoreCase(SUCCESS)) {
            // The check is on the activity, not the controller. Any non-SUCCESS result is ignored,
            // with no message shown.
            if (controller.getView() instanceof HospitalActivity) {
                ((HospitalActivity)controller.getView()).showHospitalBanner();
            }
        }
    }
}
