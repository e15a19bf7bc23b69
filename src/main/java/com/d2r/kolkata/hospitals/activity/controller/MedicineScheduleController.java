/*
 * Backs the medicine schedule list. It loads all schedules from DataService into the model and
 * opens the add/edit form for result, passing the current list and, for an edit, the tapped
 * schedule. The add and edit paths share one request code, and the form's ADD extra tells them
 * apart in its result.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.d2r.kolkata.hospitals.activity.model.MedicineScheduleModel;
import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.NetworkService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.List;

public class MedicineScheduleController extends AppController
	implements View.OnClickListener, AdapterView.OnItemClickListener {	
	
	@Override
	public void loadSavedInstances() {}

	@Override
	public void onClick(View view) {
		
		// Navigation item
		if(view.getParent() instanceof Toolbar){
			// As in the form controller, the id switch still runs after finish is requested.
			getView().finish();
		}		
		
		int id = view.getId();
		switch(id){
			// The floating add button and the empty-list hint both open a blank form.
			case R.id.fab_medicine_add :
				onStartMedicineAddActivity();
				break;
			case R.id.text_view_empty_message_hints :
				onStartMedicineAddActivity();
				break;			
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps on the schedule list are handled; the row position indexes the model's list.
		switch(parent.getId()){
			case R.id.list_medicine_schedules :
				onSelectMedicineList(position);	
				break;
		}
	}	
	
	public void onStartMedicineAddActivity(){
		
		// Without a network connection an error is shown and no form opens.
		if(!NetworkService.getInstance().isNetworkAvailable(view)){
			String networkErrorMessage = 
					view.getString(R.string.err_network_not_available);
			UtilService.getInstance().showErrorMessage(view, networkErrorMessage);
			return;			
		}		
		
		Intent intent = new Intent(view, MedicineAddActivity.class);
		// The model's list must be an ArrayList for this cast; it is passed so the form receives
		// every existing schedule.
		intent.putExtra(IntentConstants.MEDICINES, (ArrayList<MedicineSchedule>)
				(((MedicineScheduleModel)model).getMedicineSchedules()));
		
		// The result arrives in the activity's onActivityResult under REQUEST_CODE_MEDICINE_ADD.
		view.startActivityForResult(intent, IntentConstants.REQUEST_CODE_MEDICINE_ADD);
	}	
	
	public void onStartMedicineEditActivity(MedicineSchedule medicineSchedule){
		
		if(!NetworkService.getInstance().isNetworkAvailable(view)){
			String networkErrorMessage = 
					view.getString(R.string.err_network_not_available);
			UtilService.getInstance().showErrorMessage(view, networkErrorMessage);
			return;			
		}		
		
		Intent intent = new Intent(view, MedicineAddActivity.class);
		// Passing the schedule under MEDICINE is what makes the form treat this as an edit.
		intent.putExtra(IntentConstants.MEDICINE, medicineSchedule);
		intent.putExtra(IntentConstants.MEDICINES, (ArrayList<MedicineSchedule>)
				(((MedicineScheduleModel)model).getMedicineSchedules()));
		
		view.startActivityForResult(intent, IntentConstants.REQUEST_CODE_MEDICINE_ADD);
	}		
	
	public void onLoadMedicineSchedules() {	
		// Replaces the model's list with a fresh read from storage.
		List<MedicineSchedule> medicineSchedules = 
				DataService.getInstance().getAllMedicineSchedules(view);
		
		((MedicineScheduleModel)model).setMedicineSchedules(medicineSchedules);
	}	
	
	public void onSelectMedicineList(int position) {
		List<MedicineSchedule> medicineSchedules = 
				((MedicineScheduleModel)model).getMedicineSchedules();
		
		// A position beyond the list is ignored; for example, position 3 in a list of three opens
		// nothing.
		if(medicineSchedules.size() > position){
			onStartMedicineEditActivity(medicineSchedules.get(position));
		}
	}
	

}
