/*
 * Shows a screen with the app's version name filled into a formatted string, and closes itself
 * when the toolbar's navigation button is tapped. onCreate inflates the layout before initActivity
 * and initListeners, because both look up views by id.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

/**
 * Activity for displaying app information
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initActivity();
        initListeners();
    }

    private void initActivity() {
        TextView textViewAppVersion = (TextView) findViewById(R.id.text_view_app_version);
        String appVersionName = UtilService.getInstance().getAppVersionName(this);
        textViewAppVersion.setText(getString(R.string.app_version, appVersionName));

    }

    private void initListeners() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity is registered only as the toolbar's navigation listener. Finishing only
        // when the clicked view's parent is a Toolbar limits the close to that button.
        if (v.getParent() instanceof Toolbar) {
            finish();
        }
    }
}
