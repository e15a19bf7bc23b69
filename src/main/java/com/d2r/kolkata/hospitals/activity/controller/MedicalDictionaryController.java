/*
 * Backs the medical dictionary screen by copying the item list from the launching Intent into the
 * model, handling the toolbar back arrow, and storing a chosen item in the model before asking the
 * activity to show it.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.d2r.kolkata.hospitals.activity.model.MedicalDictionaryModel;
import com.d2r.kolkata.hospitals.activity.view.MedicalDictionaryActivity;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkata.hospitals.service.IntentConstants;

import java.util.ArrayList;
import java.util.List;

public class MedicalDictionaryController extends AppController
	implements View.OnClickListener {	
		
	@Override
	public void loadSavedInstances() {
		
		MedicalDictionaryModel model = (MedicalDictionaryModel)this.model;
		
		@SuppressWarnings("unchecked")
		List<MedDictionaryItem> medicalDictionaryItems = 
			(List<MedDictionaryItem>)view.getIntent()
				.getSerializableExtra(IntentConstants.MEDICAL_DICTIONARY_ITEMS);				
		// The extra must be present, because the ArrayList copy constructor below throws
		// NullPointerException on null.
		model.setMedDictionaryItems(medicalDictionaryItems);
		
		// The filtered list is a separate copy, so changes to it leave the full list in the model
		// intact.
		model.setFilteredMedDictionaryItems(new ArrayList<MedDictionaryItem>(medicalDictionaryItems));
	}	
	
	@Override
	public void onClick(View view) {
		
		// Navigation item
		if(view.getParent() instanceof Toolbar){
			// A click from a direct child of a Toolbar is treated as the navigation icon and acts
			// like the back key.
			this.view.onBackPressed();
		}		
	}	
	
	public void showMedicalDictionaryItemDetails(MedDictionaryItem medDictionaryItem){
		
		((MedicalDictionaryModel)model)
			.setSelectedMedDictionaryItem(medDictionaryItem);
		
		((MedicalDictionaryActivity)view)
			.showMedicalDictionaryItemDetails();
	}
	
	
}
