/*
 * Lists medical dictionary entries, filters them by name as the user types, and opens the tapped
 * entry. The model holds the full list and a filtered list. Filtering rebuilds the filtered list
 * in place and binds it through a new adapter, and taps index into that same list. An entry whose
 * details are still null is fetched by a download task; one with details is handed straight to the
 * controller.
 */
package com.d2r.kolkata.hospitals.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.d2r.kolkata.hospitals.activity.adapter.MedicalDictionaryItemListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.AppController;
import com.d2r.kolkata.hospitals.activity.controller.MedicalDictionaryController;
import com.d2r.kolkata.hospitals.activity.custom.ClearableEditText;
import com.d2r.kolkata.hospitals.activity.model.MedicalDictionaryModel;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkata.hospitals.task.DownloadMedicalDictionaryDetailsTask;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class MedicalDictionaryItemsFragment extends Fragment implements AdapterView.OnItemClickListener, TextWatcher {

	private AppController controller;
	private View rootView;

	/**
	 * Puts the controller straight on the new instance.
	 */
	public static synchronized MedicalDictionaryItemsFragment getInstance(AppController controller) {
		MedicalDictionaryItemsFragment instance = new MedicalDictionaryItemsFragment();
		instance.controller = controller;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_medical_dictionary_items, container, false);
		initFragment();
		initListeners();
		return rootView;
	}

	private void initFragment() {
		ClearableEditText filter = (ClearableEditText) rootView.findViewById(R.id.filter_items);
		// The filter box is cleared before initListeners attaches the watcher, so no filter pass
		// runs. The list then shows whatever the model's filtered list already holds.
		filter.setText("");

		showUpdatedItems();
	}

	private void initListeners() {
		ClearableEditText filter = (ClearableEditText) rootView.findViewById(R.id.filter_items);
		filter.addTextChangedListener(this);

		ListView listView = (ListView) rootView.findViewById(R.id.list_items);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (parent.getId() == R.id.list_items) {

			onMedicalDictionaryItemSelected(position);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {

		onFilterItems();
	}

	/**
	 * Does nothing unless the controller is a MedicalDictionaryController.
	 */
	public void onFilterItems() {
		if (controller instanceof MedicalDictionaryController) {
			try {

				ClearableEditText filter = (ClearableEditText) rootView.findViewById(R.id.filter_items);
				String filterPattern = filter.getText().toString().toLowerCase();

				MedicalDictionaryModel model = (MedicalDictionaryModel) controller.getModel();
				List<MedDictionaryItem> medDictionaryItems = model.getMedDictionaryItems();
				List<MedDictionaryItem> filteredMedDictionaryItems = model.getFilteredMedDictionaryItems();

				// Emptied in place because showUpdatedItems and onMedicalDictionaryItemSelected
				// read this same list object.
				filteredMedDictionaryItems.clear();
				for (MedDictionaryItem medDictionaryItem : medDictionaryItems) {

					String itemName = medDictionaryItem.getName().toLowerCase();

					// This is a case-insensitive substring test on the name, not a prefix test,
					// and punctuation is not stripped. The pattern "fever" matches both "Dengue
					// Fever" and "Feverish", and an empty pattern matches every entry.
					if (itemName.contains(filterPattern)) {
						filteredMedDictionaryItems.add(medDictionaryItem);
					}
				}

				// showUpdatedItems moves focus to the list, so the next line hands focus back to
				// the filter box and typing can continue.
				showUpdatedItems();

				filter.requestFocus();

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Binds a new adapter over the model's filtered list on every call.
	 */
	public void showUpdatedItems() {
		if (controller instanceof MedicalDictionaryController) {
			MedicalDictionaryModel model = (MedicalDictionaryModel) controller.getModel();
			List<MedDictionaryItem> medDictionaryItems = model.getFilteredMedDictionaryItems();

			MedicalDictionaryItemListAdapter listAdapter = new MedicalDictionaryItemListAdapter(controller.getView(), medDictionaryItems);

			ListView listView = (ListView) rootView.findViewById(R.id.list_items);
			listView.setAdapter(listAdapter);
			listView.requestFocus();
		}
	}

	public void onMedicalDictionaryItemSelected(int position) {
		if (controller instanceof MedicalDictionaryController) {

			MedicalDictionaryModel model = (MedicalDictionaryModel) controller.getModel();
			List<MedDictionaryItem> medDictionaryItems = model.getFilteredMedDictionaryItems();

			// The position indexes the filtered list that the current adapter was built from.
			MedDictionaryItem selectedMedDictionaryItem = medDictionaryItems.get(position);

			// Null details mean the entry has not been loaded yet, so a task fetches them with the
			// controller. Otherwise the controller shows the entry directly.
			if (selectedMedDictionaryItem.getDetails() == null) {

				new DownloadMedicalDictionaryDetailsTask(controller).execute(selectedMedDictionaryItem);

			} else {

				((MedicalDictionaryController) controller).showMedicalDictionaryItemDetails(selectedMedDictionaryItem);
			}
		}
	}
}
