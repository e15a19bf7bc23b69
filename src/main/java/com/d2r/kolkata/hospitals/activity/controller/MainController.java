/*
 * Drives the home screen by turning clicks on the home tiles and on navigation drawer items into
 * either a direct activity launch or a background download task that is given this controller. The
 * onStart…Screen methods that take data pack it into Intent extras and start the matching activity
 * from the inherited view. showUserMessages filters downloaded messages by applicability to this
 * device and location. It shows exit dialogs first and falls back to informational messages only
 * when no exit message applies, remembering the last one-time message id through DataService.
 */
package com.d2r.kolkata.hospitals.activity.controller;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.d2r.kolkata.hospitals.activity.view.AboutActivity;
import com.d2r.kolkata.hospitals.activity.view.ActiveAlarmsActivity;
import com.d2r.kolkata.hospitals.activity.view.EmergencyServicesActivity;
import com.d2r.kolkata.hospitals.activity.view.FindDoctorActivity;
import com.d2r.kolkata.hospitals.activity.view.HospitalSelectActivity;
import com.d2r.kolkata.hospitals.activity.view.MainActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicalDictionaryActivity;
import com.d2r.kolkata.hospitals.activity.view.MedicineScheduleActivity;
import com.d2r.kolkata.hospitals.beans.EmergencyCountry;
import com.d2r.kolkata.hospitals.beans.HospitalCity;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkata.hospitals.beans.UserMessage;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkata.hospitals.task.DownloadEmergencyContactsTask;
import com.d2r.kolkata.hospitals.task.DownloadFindDoctorMasterDataTask;
import com.d2r.kolkata.hospitals.task.DownloadHospitalCitiesTask;
import com.d2r.kolkata.hospitals.task.DownloadMedicalDictionaryItemsTask;
import com.d2r.kolkata.hospitals.task.DownloadUserMessagesTask;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.List;

public class MainController extends AppController 
	implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener { 
	
	@Override
	public void loadSavedInstances() {}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked tile's id; clicks from views whose id is not listed fall
		// through and do nothing.
		int viewId = view.getId();
        switch (viewId) {
	    	// The three hospital tiles share one city download and differ only in the localized
	    	// indicator string passed along, which the next screen receives as
	    	// NAVIGATION_INDICATOR.
	    	case R.id.linear_layout_hospital_details :
	    		onStartSelectHospitalScreen(this.view.getString(R.string.hospital_select_hospital));
				break;
	    	case R.id.linear_layout_hospital_map :
	    		onStartSelectHospitalScreen(this.view.getString(R.string.hospital_select_map));
				break;
			case R.id.linear_layout_opd :
				onStartSelectHospitalScreen(this.view.getString(R.string.hospital_select_opd));
				break;
			// Find-doctor, emergency and dictionary tiles first start a download task; active
			// alarms and medicine schedule open their screens at once because they need no
			// downloaded data.
			case R.id.linear_layout_find_doctor :
				onDownloadFindDoctorMetadata();
				break;
			case R.id.linear_layout_emergency_services :
				onDownloadEmergencyContacts();
				break;
			case R.id.linear_layout_active_alarms :
				onStartActiveAlarmsScreen();
				break;
			case R.id.linear_layout_medicine_schedule :
				onStartMedicineScheduleScreen();
				break;
			case R.id.linear_layout_medical_dictionary :
				onDownloadMedicalDictionaryItems();
				break;
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Rate, share, more apps and report are delegated to UtilService with the activity as
		// context; only About opens a screen of this app.
		int id = item.getItemId();
		switch(id){
		case R.id.nav_about :
			onStartAboutScreen();
			break;
		case R.id.nav_rate_us :
			UtilService.getInstance().onRateUs(view);
			break;
		case R.id.nav_share_app :
			UtilService.getInstance().onShareApp(view);
			break;
		case R.id.nav_more_apps :
			UtilService.getInstance().onMoreApps(view);
			break;
		case R.id.nav_report :
			UtilService.getInstance().onReportAProblem(view);
			break;
		}
        // The drawer is closed after every selection, including ids matched by no case.
        DrawerLayout drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true reports the item as handled, so NavigationView shows it as the selected
        // item.
        return true;
	}	
	
	public void onStartSelectHospitalScreen(String navIndicator){
		// The indicator is the task's only parameter, so it can be handed back with the downloaded
		// cities.
		new DownloadHospitalCitiesTask(this).execute(navIndicator);
	}
	
	public void onStartHospitalSelectionScreen(List<HospitalCity> hospitalCities, String navIndicator){
		Intent intent = new Intent(view, HospitalSelectActivity.class);
		// The cast requires hospitalCities to be an ArrayList, so the Intent gets a Serializable
		// list. Any other List type throws ClassCastException.
		intent.putExtra(IntentConstants.HOSPITAL_CITIES, (ArrayList<HospitalCity>)hospitalCities);
		intent.putExtra(IntentConstants.NAVIGATION_INDICATOR, navIndicator);
		view.startActivity(intent);
	}
	
	public void onDownloadFindDoctorMetadata() {
		// The task is given one placeholder Object because execute takes varargs parameters.
		new DownloadFindDoctorMasterDataTask(this).execute(new Object());
	}
	
	public void onStartFindDoctorScreen(List<HospitalCity> hospitalCities, List<String> specialities) {
		Intent intent = new Intent(view, FindDoctorActivity.class);
		// Both lists must be ArrayList instances for these casts; a different List type throws
		// ClassCastException here.
		intent.putExtra(IntentConstants.HOSPITAL_CITIES, (ArrayList<HospitalCity>)hospitalCities);
		intent.putExtra(IntentConstants.SPECIALITIES, (ArrayList<String>)specialities);
		view.startActivity(intent);
	}
	
	
	public void onDownloadEmergencyContacts() {
		// Wrapping null in an Object array makes the task receive a parameter array of length one
		// holding null, rather than a null array.
		new DownloadEmergencyContactsTask(this).execute(new Object[]{null});
	}	
	
	public void onStartActiveAlarmsScreen(){
		Intent intent = new Intent(view, ActiveAlarmsActivity.class);
		view.startActivity(intent);
	}
	
	public void onStartMedicineScheduleScreen(){
		Intent intent = new Intent(view, MedicineScheduleActivity.class);
		view.startActivity(intent);
	}
	
	public void onStartEmergencyServicesScreen(List<String> allCountryNames, IpApiLocation location, EmergencyCountry emergencyCountry){
		Intent intent = new Intent(view, EmergencyServicesActivity.class);
		// Copying into a new ArrayList lets any List type be passed here, unlike the casts used
		// for the hospital and doctor screens.
		intent.putExtra(IntentConstants.ALL_COUNTRIES, new ArrayList<String>(allCountryNames));
		intent.putExtra(IntentConstants.LOCATION, location);
		intent.putExtra(IntentConstants.EMERGENCY_COUNTRY, emergencyCountry);
		view.startActivity(intent);
	}	
	
	public void onDownloadMedicalDictionaryItems(){
		// This task is started with no parameters at all.
		new DownloadMedicalDictionaryItemsTask(this).execute();
	}
	
	public void onStartMedicalDictionaryScreen(List<MedDictionaryItem> items){
		Intent intent = new Intent(view, MedicalDictionaryActivity.class);
		intent.putExtra(IntentConstants.MEDICAL_DICTIONARY_ITEMS, new ArrayList<MedDictionaryItem>(items));
		view.startActivity(intent);
	}	
	
	public void onStartAboutScreen() {
		Intent intent = new Intent(view, AboutActivity.class);
		view.startActivity(intent);
	}	
	
	public void checkForUserMessages() {
		new DownloadUserMessagesTask(this).execute();
	}
	
	public void showUserMessages(List<UserMessage> userMessages, IpApiLocation location){	
		// Show Exit Messages (type 101)
		boolean isExitMessage = false;
		// Every applicable type 101 message opens its own exit dialog; the loop does not stop at
		// the first one.
		for(UserMessage userMessage : userMessages){
			if(userMessage.getType() == 101 
					&& UtilService.getInstance().isUserMessageApplicableForMe(view,
							userMessage, location)){
				// Requires the hosting view to be MainActivity; the final local lets the anonymous
				// listener reach it.
				final MainActivity context = (MainActivity)view;
				View.OnClickListener onClickListener = new View.OnClickListener(){
	    			public void onClick(View view) {
	    				int id = view.getId();
	    				// Only the exit button ends the app; finishAndRemoveTask also removes the
	    				// task from the recent apps list.
	    				if(id == R.id.button_exit){
	    					context.finishAndRemoveTask();
	    				}
	    			}
	    		};				
	    		UtilService.getInstance().showExitDialog(
	    				context, userMessage.getMessage(), onClickListener);
	    		isExitMessage = true;
			}
		}
		// Show other messages (if no exit message is found); type 201 is shown only once
		if(!isExitMessage){
			for(UserMessage userMessage : userMessages){
				if(userMessage.getType() != 101 
						&& UtilService.getInstance().isUserMessageApplicableForMe(view,
								userMessage, location)){
					// Example: with a stored last id of 5, a type 201 message with id 5 is
					// skipped, while id 7 is shown and 7 is stored. A later type 201 message with
					// id 6 in the same list is then skipped, because the stored id is read again
					// for each message.
					boolean show = true;
					if(userMessage.getType() == 201){
						int lastOneTimeMessageId = DataService.getInstance().getLastOneTimeMessageId(view);
						if(userMessage.getId() <= lastOneTimeMessageId){
							show = false;
						}
					}
					if(show){
						UtilService.getInstance().showInfoMessage(view, userMessage.getMessage());
						if(userMessage.getType() == 201){
							DataService.getInstance().setLastOneTimeMessageId(view, userMessage.getId());
						}						
					}						
				}
			}		
		}
	}	

}
