/*
 * Displays one medical dictionary entry: its name as a header and its details rendered as HTML in
 * a WebView. Nothing is drawn when the view is created. A caller must invoke showDictionaryDetails
 * after onCreateView has set rootView, and the entry shown is the model's currently selected item.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MedicalDictionaryController;
import com.d2r.kolkata.hospitals.activity.model.MedicalDictionaryModel;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkatahospitals.R;

public class MedicalDictionaryDetailsFragment extends Fragment {

	private AppController controller;
	private View rootView;

	public static synchronized MedicalDictionaryDetailsFragment getInstance(AppController controller) {
		MedicalDictionaryDetailsFragment instance = new MedicalDictionaryDetailsFragment();
		instance.controller = controller;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_medical_dictionary_details, container, false);
		initFragment();
		initListeners();
		return rootView;
	}

	/**
	 * Reads the selected item each time it is called, so calling it again after the selection
	 * changes redraws the view. It does nothing unless the controller is a
	 * MedicalDictionaryController.
	 */
	public void showDictionaryDetails() {
		if (controller instanceof MedicalDictionaryController) {
			MedicalDictionaryModel model = (MedicalDictionaryModel) controller.getModel();

			MedDictionaryItem medDictionaryItem = model.getSelectedMedDictionaryItem();

			TextView textViewName = (TextView) rootView.findViewById(R.id.text_view_header);
			// The name is followed by a colon, so "Asthma" is shown as "Asthma:".
			textViewName.setText(medDictionaryItem.getName() + ":");

			WebView webView = (WebView) rootView.findViewById(R.id.web_view_details);
			// The details string is loaded as UTF-8 HTML with no base URL and no history URL.
			webView.loadDataWithBaseURL(null, medDictionaryItem.getDetails(), "text/html", "UTF-8", null);
			webView.invalidate();
		}
	}

	private void initFragment() {

	}

	private void initListeners() {

	}
}
