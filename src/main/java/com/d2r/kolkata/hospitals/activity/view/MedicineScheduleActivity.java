/*
 * Shows the user's medicine schedules in a list, refreshes it after add, edit and delete flows,
 * and shows an animated empty message when the list is empty. One controller is built and given
 * this activity and a new model before onCreate runs, and it receives the clicks from the toolbar,
 * the add button, the list rows and the hint text. The list data lives in the model.
 * showMedicineSchedules reads it from there and either builds a new adapter or asks the existing
 * one to redraw. Results from the add or edit screen arrive in onActivityResult and are routed to
 * those refresh paths.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.adapter.MedicineScheduleListAdapter;
import com.d2r.kolkata.hospitals.activity.controller.MedicineScheduleController;
import com.d2r.kolkata.hospitals.activity.model.MedicineScheduleModel;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.AlarmService;
import com.d2r.kolkata.hospitals.service.IntentConstants;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.io.Serializable;
import java.util.List;

public class MedicineScheduleActivity extends AppCompatActivity implements Serializable {

	private MedicineScheduleController controller = new MedicineScheduleController();

	{
		// This runs in the instance initializer, so the controller already holds this activity and
		// its model when onCreate wires it up as the views' listener.
		controller.init(this, new MedicineScheduleModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_schedule);
		initActivity();
		initListeners();
		UtilService.getInstance().checkAndShowRateThisApp(this);
	}

	private void initActivity() {
		// Passing -1 for both ids marks no row as added or edited. The adapter is still null on
		// this first call, so the schedules are loaded.
		showMedicineSchedules(-1, -1);
		AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
	}

	private void initListeners() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(controller);
		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab_medicine_add);
		fab.setOnClickListener(controller);
		ListView listViewMedicineSchedules = (ListView)findViewById(R.id.list_medicine_schedules);
		listViewMedicineSchedules.setOnItemClickListener(controller);
		TextView textViewMessageHints = (TextView)findViewById(R.id.text_view_empty_message_hints);
		textViewMessageHints.setOnClickListener(controller);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == IntentConstants.REQUEST_CODE_MEDICINE_ADD && resultCode == RESULT_OK) {
			MedicineSchedule medicineSchedule = (MedicineSchedule)data.getSerializableExtra(IntentConstants.MEDICINE);
			if (medicineSchedule != null) {
				String isAdd = data.getStringExtra(IntentConstants.ADD);
				// If the ADD extra is present, whatever its value, the result is a new schedule;
				// if it is absent, an existing schedule was edited.
				if (isAdd != null) {
					// A real add id makes showMedicineSchedules reload the list from the
					// controller, so the new item is included.
					showMedicineSchedules(medicineSchedule.getId(), -1);
				} else {
					showMedicineSchedulesAfterEdit(medicineSchedule);
				}
			}
		}
	}

	/**
	 * Patches the in-memory list instead of reloading it: the first item with the same id is
	 * replaced at its position, which keeps the list order. If no id matches, the list stays as it
	 * was. The refresh that follows passes addId -1, so an existing adapter just redraws this
	 * patched list.
	 */
	public void showMedicineSchedulesAfterEdit(MedicineSchedule medicineSchedule) {
		List<MedicineSchedule> allMedicines = ((MedicineScheduleModel)controller.getModel()).getMedicineSchedules();
		for (int i = 0; i < allMedicines.size(); i++) {
			MedicineSchedule medicine = allMedicines.get(i);
			if (medicine.getId() == medicineSchedule.getId()) {
				allMedicines.remove(i);
				allMedicines.add(i, medicineSchedule);
				break;
			}
		}
		showMedicineSchedules(-1, medicineSchedule.getId());
	}

	/**
	 * An addId or editId of -1 means none; any other value is handed to the adapter to mark that
	 * row. A fresh adapter is built over the model's list when there is none yet or when addId is
	 * set, for example addId 7 after an add. Otherwise, as after an edit or a delete, the current
	 * adapter is only told that its data changed.
	 */
	public void showMedicineSchedules(int addId, int editId) {
		ListView listViewMedicineSchedules = (ListView)findViewById(R.id.list_medicine_schedules);
		MedicineScheduleListAdapter adapter = (MedicineScheduleListAdapter)listViewMedicineSchedules.getAdapter();
		// Alarms are reprocessed only on refreshes after the first one, when an adapter already
		// exists.
		if (adapter != null) {
			AlarmService.getInstance().processAllAlarms(this);
		}
		if (adapter == null || addId != -1) {
			controller.onLoadMedicineSchedules();
			List<MedicineSchedule> medicineSchedules = ((MedicineScheduleModel)controller.getModel()).getMedicineSchedules();
			adapter = new MedicineScheduleListAdapter(this, medicineSchedules);
			adapter.setAddId(addId);
			adapter.setEditId(editId);
			listViewMedicineSchedules.setAdapter(adapter);
		} else {
			adapter.setAddId(addId);
			adapter.setEditId(editId);
			adapter.notifyDataSetChanged();
		}
		List<MedicineSchedule> medicineSchedules = ((MedicineScheduleModel)controller.getModel()).getMedicineSchedules();
		// The list's emptiness and a MATCH_PARENT size are passed on to toggle the empty-message
		// layout.
		UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_empty_message, medicineSchedules.isEmpty(), ViewGroup.LayoutParams.MATCH_PARENT);
		if (medicineSchedules.isEmpty()) {
			TextView textViewMessage = (TextView)findViewById(R.id.text_view_empty_message);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			textViewMessage.startAnimation(fadeInAnimation);
			TextView textViewMessageHints = (TextView)findViewById(R.id.text_view_empty_message_hints);
			Animation fadeInLongAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_long);
			textViewMessageHints.startAnimation(fadeInLongAnimation);
			// When the slower hint fade ends, the add button starts its blink animation.
			fadeInLongAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}

				@Override public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab_medicine_add);
					fab.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink));
				}
			});
		}
	}

	/**
	 * The row view fades out first. The schedule leaves the model's list, and the list refreshes,
	 * only after the fade ends.
	 */
	public void showMedicineSchedulesWithDeleteAnimation(View view, final MedicineSchedule medicineSchedule) {
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		view.startAnimation(fadeOutAnimation);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}

			@Override public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting to a Handler defers the removal and the refresh to a later pass of the
				// main loop, outside the animation's end callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((MedicineScheduleModel)controller.getModel()).getMedicineSchedules().remove(medicineSchedule);
						showMedicineSchedules(-1, -1);
					}
				});
			}
		});
	}

	public MedicineScheduleController getController() {
		return controller;
	}

	/**
	 * This only replaces the field; the listeners registered in onCreate keep the controller they
	 * were given.
	 */
	public void setController(MedicineScheduleController controller) {
		this.controller = controller;
	}

}
