/*
 * Downloads user messages in the background without a progress dialog and hands them to
 * MainController. If any message carries a country, it also looks up the IP-based location and
 * passes it along. Errors are never shown: onPostExecute ignores failed results, and
 * showExceptionMessage is overridden to do nothing.
 */
package com.d2r.kolkata.hospitals.task;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MainController;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.beans.UserMessage;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.RestService;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadUserMessagesTask extends AppTask {
    /**
     * Starts as an empty list. A successful download replaces it with the server's list.
     */
    private List<UserMessage> userMessages = new ArrayList<>();
    private IpApiLocation location;

    public DownloadUserMessagesTask(AppController controller) {
        super(controller);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            if (NetworkService.getInstance().isNetworkAvailable(controller.getView())) {
                userMessages = RestService.getInstance().downloadUserMessages(controller.getView());
                //download location
                boolean locationRequired = false;
                // Stops at the first message with a non-null country, since one is enough. If no
                // message has a country, the location request is skipped and location stays null.
                for (UserMessage userMessage : userMessages) {
                    if (userMessage.getCountry() != null) {
                        locationRequired = true;
                        break;
                    }
                }
                if (locationRequired) {
                    // This nested try keeps a failed location lookup from turning the whole task
                    // into the communication error. The messages are still delivered, with
                    // location left null.
                    try {
                        location = RestService.getInstance().getIpApiLocation(controller.getView());
                    } catch (Exception excLocation) {}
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
            // Failures reach no branch here, so a failed download shows nothing to the user.
            if (controller instanceof MainController) {
                ((MainController)controller).showUserMessages(userMessages, location);
            }
        }
    }

    /**
     * Empty, so any error display for this task stays silent.
     */
    @Override
    protected void showExceptionMessage(String message) {
    }
}
