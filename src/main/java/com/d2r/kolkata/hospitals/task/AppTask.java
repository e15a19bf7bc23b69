/*
 * Runs network jobs on Android's AsyncTask behind a progress dialog. onPreExecute builds a
 * non-cancelable dialog on the controller's activity and shows it before doInBackground starts.
 * Subclasses do their work in doInBackground and return either SUCCESS or an error text. Their
 * onPostExecute checks isFinishingActivity, closes the dialog and either passes results to the
 * controller or hands the error to showExceptionMessage.
 */
package com.d2r.kolkata.hospitals.task;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

public abstract class AppTask extends AsyncTask {
    protected static final String SUCCESS = "Success";
    protected Dialog progressDialog;
    protected AppController controller;

    public AppTask(AppController controller) {
        this.controller = controller;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new Dialog(controller.getView());
        // Back presses do not close the dialog, so subclasses that keep it must dismiss it in
        // onPostExecute.
        progressDialog.setCancelable(false);
        // initUI runs before show, so the transparent background and progress layout are set
        // before the dialog first appears.
        initUI();
        progressDialog.show();
    }

    protected void initUI() {
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_progress);
    }

    protected void showExceptionMessage(String message) {
        UtilService.getInstance().showErrorMessage(controller.getView(), message);
    }

    /**
     * Returns false for a null controller; otherwise true when the activity is gone, destroyed or
     * finishing, so callers skip UI work, dismissing the dialog of a removed window included.
     */
    protected boolean isFinishingActivity(AppController controller) {
        if (controller == null) return false;
        Activity view = this.controller.getView();
        return view == null || view.isFinishing() || view.isDestroyed();
    }
}
