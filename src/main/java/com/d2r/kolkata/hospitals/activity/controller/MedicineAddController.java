/*
 * Runs the add/edit medicine form. A schedule passed in the Intent marks an edit and is kept in
 * the model beside the full list; a missing one means a new medicine. Button and spinner events
 * toggle parts of the activity, pick times through a 12-hour picker and choose a category flag in
 * a dialog. Saving reads the form back from the activity, validates it in a fixed order, may ask
 * for confirmation, writes through DataService and returns the schedule to the caller as the
 * activity result.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.d2r.kolkata.hospitals.activity.model.MedicineAddModel;
import com.d2r.kolkata.hospitals.activity.view.MedicineAddActivity;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MedicineAddController extends AppController
	implements View.OnClickListener, AdapterView.OnItemClickListener, 
		AdapterView.OnItemSelectedListener {	
	
	@Override
	public void loadSavedInstances() {
		
		// Null when adding; onSave and onValidateAndSave use that null to tell a new medicine from
		// an edit.
		MedicineSchedule medicineSchedule = (MedicineSchedule)view.getIntent()
			.getSerializableExtra(IntentConstants.MEDICINE);
		
		@SuppressWarnings("unchecked")
		List<MedicineSchedule> medicineSchedules = (List<MedicineSchedule>)view.getIntent()
		.getSerializableExtra(IntentConstants.MEDICINES);		
		
		((MedicineAddModel)model)
			.setMedicineSchedule(medicineSchedule);
		
		((MedicineAddModel)model)
			.setMedicineSchedules(medicineSchedules);		
	}

	@Override
	public void onClick(View view) {
		
		// Navigation item
		if(view.getParent() instanceof Toolbar){
			// The click still goes through the id checks below after finish is requested.
			getView().finish();
		}		
		
		int id = view.getId();
		switch(id){
		case R.id.image_view_category_flag :
			onSelectCategoryFlag();
			break;
		case R.id.btn_cancel :
			onCancel();
			break;
		case R.id.btn_save :
			onValidateAndSave();
			break;
		default: 
			break;
		}
		
		// Time buttons are not listed in the switch; the activity decides which ids are time
		// buttons, and any of them opens the picker.
		if(((MedicineAddActivity)this.view).isTimesButton(id)){
			onShowTimesDialog(id);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, 
			int position, long id) {
		// Dispatches on the spinner's id, not the selected row's, so one listener serves all three
		// spinners.
		switch(parent.getId()){
			case R.id.spinner_medicine_types :
				onChangeMedicineType();
				break;	
			case R.id.spinner_schedule_type :
				onChangeScheduleType(parent, position);
				break;
			case R.id.spinner_schedule_times :
				onChangeScheduleTimeOccurrence(position);
				break;
			default :
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	public void onChangeMedicineType(){
		((MedicineAddActivity)this.view)
			.showSelectedMedicineTypeIcon();
		((MedicineAddActivity)this.view)
			.changeDoseTypeBasedOnMedicineType();
	}	
	
	public void onChangeScheduleType(AdapterView<?> parent, int position){	
		
		String scheduleType = String.valueOf(parent.getItemAtPosition(position));
		String[] scheduleTypes = this.view.getResources().getStringArray(R.array.schedule_types);
		// Indexes 1 and 2 are read below, so a shorter array leaves the form unchanged.
		if(scheduleTypes.length < 3){
			return;
		}
		
		// Entry 2 shows the day selector; entries 1 and 2 both show the time selectors; any other
		// entry hides both.
		boolean isSpecificTimesSelected = scheduleTypes[1].equals(scheduleType);
		boolean isSpecificDaysSelected = scheduleTypes[2].equals(scheduleType);
		
		((MedicineAddActivity)this.view).showHideScheduleDays(isSpecificDaysSelected);
		((MedicineAddActivity)this.view).showHideScheduleTimes(
				isSpecificTimesSelected || isSpecificDaysSelected);	
	}
	
	public void onChangeScheduleTimeOccurrence(int position){
		((MedicineAddActivity)this.view).showHideTimeValues(position + 1);
	}

	public void onShowTimesDialog(int clickButtonId){
		
		final Button button = (Button) this.view.findViewById(clickButtonId);
		String timeValue = button.getText().toString();
		// Example: "08:30 pm" parses to HOUR_OF_DAY 20 and MINUTE 30. If parsing fails, date keeps
		// the current time, so the picker opens at now.
		final DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
		Date date = new Date();
		try{
			date = dateFormat.parse(timeValue);
		}catch(Exception e){}
		
		final Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The final false requests a 12-hour picker. The chosen time is formatted with the same
		// pattern and lowercased, so 21:05 is written back as "09:05 pm".
		TimePickerDialog timePicker = new TimePickerDialog(view, new TimePickerDialog.OnTimeSetListener(){
			public void onTimeSet(TimePicker timePicker, int newHour, int newMinute) {
				calendar.set(Calendar.HOUR_OF_DAY, newHour);
				calendar.set(Calendar.MINUTE, newMinute);			
				String timeValue = dateFormat.format(calendar.getTime()).toLowerCase();
				button.setText(timeValue);
			}			
		}, hour, minute,false);
		
		timePicker.show();	
	}
	
	public void onSelectCategoryFlag(){	
		final Dialog medicineFlagDialog = new Dialog(view);
		medicineFlagDialog.setContentView(R.layout.dialog_medicine_flag_select);
		
		
		
		final MedicineAddActivity medicineAddActivity = (MedicineAddActivity)view;
		
		// One listener serves the cancel button and every flag image; it tells them apart by id
		// and by type.
		View.OnClickListener onClickListener = new View.OnClickListener(){
			public void onClick(View view) {
				
				int selectedId = view.getId();
				
				// Cancel
				if(selectedId == R.id.btn_cancel){
					medicineFlagDialog.dismiss();
				}
				
				// Medicine icon
				else if(view instanceof ImageView){
					// The category name travels in the image's content description, which the loop
					// below sets; an empty description is ignored and leaves the dialog open.
					String categoryName = String.valueOf(view.getContentDescription());
					if(!categoryName.isEmpty()){
						medicineAddActivity.showCategoryFlag(categoryName);
						medicineFlagDialog.dismiss();					
					}				
				}		
			}			
		};
		
		Button btnCancel = (Button)medicineFlagDialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(onClickListener);
		
		Map<String, Integer> imageIdMap = 
				UtilService.getInstance().getMedicineFlagImageViewIdMap(view);
		// Map entries whose image id is not in the dialog layout give null and are skipped.
		for(String categoryName : imageIdMap.keySet()){
			ImageView imageView = (ImageView) medicineFlagDialog.findViewById(imageIdMap.get(categoryName));
			if(imageView != null){
				imageView.setContentDescription(categoryName);
				imageView.setOnClickListener(onClickListener);
			}
		}
		
		medicineFlagDialog.show();	
	}	
	
	public void onCancel(){
		// A cancelled result carries no extras.
		onSetIntentResult(Activity.RESULT_CANCELED, 
				null, null);
		this.view.finish();	
	}	
	
	public void onValidateAndSave(){
		
		final MedicineSchedule medicineSchedule = 
				((MedicineAddActivity)this.view).getMedicineData();		
		if(onValidate(medicineSchedule)){
			// Only a new medicine saved with its alarm off needs confirmation; edits and active
			// alarms are saved directly.
			if(((MedicineAddModel)model).getMedicineSchedule() == null
					&& !medicineSchedule.isAlarmActive()){		 
				UtilService.getInstance()
        			.showConfirmDialog(view, view.getString(R.string.confirm_medicine_save_without_alarm), 
            			new View.OnClickListener(){
            				public void onClick(View view){
            					onSave(medicineSchedule);
            				}
            		});					
			}else{
				onSave(medicineSchedule);
			}			
		}
	}
	
	public boolean onValidate(MedicineSchedule medicineSchedule){
		
		// Checks run in order and the first failure shows its message and returns false. For an
		// edit, the form's schedule receives the stored id first, so the comparison is made with
		// the same id and an unchanged form is refused.
		MedicineSchedule existingMedicineSchedule = ((MedicineAddModel)model).getMedicineSchedule();
		if(existingMedicineSchedule != null){
			medicineSchedule.setId(existingMedicineSchedule.getId());
			if(medicineSchedule.equals(existingMedicineSchedule)){
				UtilService.getInstance().showErrorMessage(
						this.view, view.getString(R.string.error_medicine_no_update));
				return false;
			}
		}
		if(medicineSchedule.getMedicineName() == null 
				|| medicineSchedule.getMedicineName().trim().isEmpty()){
			UtilService.getInstance().showErrorMessage(
					this.view, view.getString(R.string.error_medicine_name_missing));
			return false;			
		}
		// A non-empty dose type needs a dose, and a dose needs a non-null dose type.
		if(medicineSchedule.getDoseType() != null 
				&& !medicineSchedule.getDoseType().isEmpty() 
				&& medicineSchedule.getDose() == null){
			UtilService.getInstance().showErrorMessage(
					this.view, view.getString(R.string.error_medicine_dose_missing));
			return false;			
		}
		if(medicineSchedule.getDose() != null 
				&& medicineSchedule.getDoseType() == null){
			UtilService.getInstance().showErrorMessage(
					this.view, view.getString(R.string.error_medicine_dose_type_missing));
			return false;			
		}
		if(medicineSchedule.getScheduleType() != null){
			String[] scheduleTypes = this.view.getResources().getStringArray(R.array.schedule_types);
			// Entry 2 of schedule_types is the specific-days choice, matching
			// onChangeScheduleType.
			String scheduleTypeSpecificDays = scheduleTypes[2];
			if(medicineSchedule.getScheduleType().equals(scheduleTypeSpecificDays) 
					&& medicineSchedule.getScheduleDays() == null){
				UtilService.getInstance().showErrorMessage(
						this.view, view.getString(R.string.error_medicine_days_missing));
				return false;			
			}
		}
		if(medicineSchedule.getScheduleTimes() != null){
			// Times are comma-separated; for "08:00 am,08:00 am" the second add returns false and
			// the error names "08:00 am".
			String[] times = medicineSchedule.getScheduleTimes().split(",");
			Set<String> duplicates = new HashSet<>();
			for(String time : times){
				if(!duplicates.add(time)){
					UtilService.getInstance().showErrorMessage(
							this.view, view.getString(R.string.error_medicine_times_duplicate, time));
					return false;					
				}
			}		  
		}		
		// An active alarm needs at least one time.
		if(medicineSchedule.isAlarmActive() 
				&& (medicineSchedule.getScheduleTimes() == null
						|| medicineSchedule.getScheduleTimes().isEmpty())
						){
			UtilService.getInstance().showErrorMessage(
					this.view, view.getString(R.string.error_alarm_without_time));
			return false;				
		}		
		return true;
	}		
	
	public void onSave(MedicineSchedule medicineSchedule){
		try{
			MedicineAddModel medicineAddModel = (MedicineAddModel)model;
			boolean isNewMedicine = medicineAddModel.getMedicineSchedule() == null;
			// An edit keeps the stored schedule's id so DataService updates that record instead of
			// adding one.
			if(!isNewMedicine){
				medicineSchedule.setId(medicineAddModel.getMedicineSchedule().getId());
				DataService.getInstance().editMedicineSchedule(view, medicineSchedule);
			}else{
				DataService.getInstance().addMedicineSchedule(view, medicineSchedule);
			}
			
			// The "add" indicator is set only for new medicines, which lets the caller tell an add
			// from an edit.
			onSetIntentResult(Activity.RESULT_OK, medicineSchedule, isNewMedicine ? "add" : null);
			this.view.finish();			
		}catch(Exception e){
			// On failure the error is shown and a cancelled result is set, while the form stays
			// open.
			UtilService.getInstance().showErrorMessage(
					this.view, view.getString(R.string.error_medicine_save_failed));	
			onSetIntentResult(Activity.RESULT_CANCELED, 
					null, null);
		}
	}
	
	public void onSetIntentResult(int resultCode,
			MedicineSchedule medicineSchedule, String indicator){
		Intent intent = new Intent();
		
		// Null arguments are left out of the Intent instead of being stored as null extras.
		if(medicineSchedule!=null){
			intent.putExtra(IntentConstants.MEDICINE, medicineSchedule);
		}
		if(indicator!=null){
			intent.putExtra(IntentConstants.ADD, indicator);
		}
		
		this.view.setResult(resultCode, intent);		
	}	
}
