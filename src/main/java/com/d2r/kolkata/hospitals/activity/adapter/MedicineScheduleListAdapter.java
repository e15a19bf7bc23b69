/*
 * Binds a list of medicine schedules to list rows and handles each row's flag, alarm and delete
 * buttons. getView fills a freshly inflated row from one schedule, collapses the schedule, dose,
 * prescription and purpose sections when their data is absent, and wires the buttons by schedule
 * id. Each button leads through a dialog to a second overload that changes the schedule, saves it
 * through DataService and, when the host is a MedicineScheduleActivity, asks it to redraw. editId
 * and addId mark one row to animate on its next bind.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.activity.view.MedicineScheduleActivity;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.DataService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.List;
import java.util.Map;

public class MedicineScheduleListAdapter extends ArrayAdapter<MedicineSchedule> {
    private Activity activity;
    private List<MedicineSchedule> medicineSchedules;
    /**
     * Id of a schedule whose row blinks on its next bind; getView resets it to -1 once the
     * animation starts, so it plays only once.
     */
    private int editId;
    /**
     * Id of a schedule whose row fades in on its next bind, reset to -1 in the same way as editId.
     */
    private int addId;

    public MedicineScheduleListAdapter(Activity activity, 
            List<MedicineSchedule> medicineSchedules) {
        super(activity, R.layout.list_view_medicine_schedule, medicineSchedules);
        this.activity = activity;
        this.medicineSchedules = medicineSchedules;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        // A new row is inflated on every call and the passed view is not reused, so sections
        // collapsed for one schedule never carry over into another row.
        final View rowView = layoutInflater.inflate(R.layout.list_view_medicine_schedule, null, true);
        final MedicineSchedule medicineSchedule = medicineSchedules.get(position);
        
        // The divider colour follows the alarm state, as the alarm button icon below does.
        rowView.findViewById(R.id.id_divider_medicine).setBackgroundResource(medicineSchedule.isAlarmActive() ? R.color.color_alarm_active : R.color.color_alarm_inactive);
        
        if(medicineSchedule.getMedicineType() != null) {
            ImageView imgMedicine = (ImageView) rowView.findViewById(R.id.image_view_medicine);
            imgMedicine.setImageResource(UtilService.getInstance().getMedicineTypeIconId(activity, medicineSchedule.getMedicineType()));
        }

        TextView txtMedicineType = (TextView) rowView.findViewById(R.id.text_view_medicine_type);
        txtMedicineType.setText(medicineSchedule.getMedicineType() + ":");

        if(medicineSchedule.getMedicineName() != null) {
            TextView txtMedicine = (TextView) rowView.findViewById(R.id.txt_view_medicine);
            txtMedicine.setText(medicineSchedule.getMedicineName());
        }

				
				// The listeners capture the id rather than the schedule object. Every handler
				// looks the schedule up again in the list, so a schedule that is no longer in the
				// list is ignored.
				final int id = medicineSchedule.getId();

				
				ImageButton imgBtnFlag = (ImageButton) rowView.findViewById(R.id.image_button_category_flag);
				imgBtnFlag.setImageResource(UtilService.getInstance().getCategoryFlagIconId(activity, medicineSchedule.getCategoryFlag()));
				imgBtnFlag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onChangeCategoryFlag(id);
					}
				});
				// Image buttons inside a list row would otherwise take focus and stop the row
				// itself from receiving item clicks.
				imgBtnFlag.setFocusable(false);
				
				
				ImageButton imgBtnAlarm = (ImageButton) rowView.findViewById(R.id.image_button_alarm);
				imgBtnAlarm.setImageResource(medicineSchedule.isAlarmActive() ? R.mipmap.ic_alarm : R.mipmap.ic_alarm_deactive);
				imgBtnAlarm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onActivateAlarm(id);
					}
				});
				imgBtnAlarm.setFocusable(false);
				
				ImageButton imgBtnDelete = (ImageButton) rowView.findViewById(R.id.image_button_delete);
				imgBtnDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						onDelete(rowView, id);
					}
				});
				imgBtnDelete.setFocusable(false);

        // set schedule
        if(medicineSchedule.getScheduleType() == null) {
            // Without a schedule type, the whole times section is collapsed rather than left
            // empty.
            UtilService.getInstance().showHideViewByExpanding(rowView, R.id.linear_layout_schedule_times, false);
        }
        else {
            TextView txtSchedule = (TextView) rowView.findViewById(R.id.txt_view_schedule);
            if(medicineSchedule.getScheduleType() != null) {
                if(medicineSchedule.getScheduleDays() != null) {
                    // Days and times are stored comma-separated; adding a space after each comma
                    // makes them readable, so "Mon,Wed" becomes "Mon, Wed".
                    String scheduleWithDays = medicineSchedule.getScheduleDays().replaceAll(",", ", ");
                    String scheduleTimes = medicineSchedule.getScheduleTimes().replaceAll(",", ", ");

                    txtSchedule.setText(activity.getString(R.string.schedule_details_times_with_days, scheduleWithDays, scheduleTimes));
                }
                else {
                    String scheduleTimes = medicineSchedule.getScheduleTimes().replaceAll(",", ", ");
                    txtSchedule.setText(activity.getString(R.string.schedule_details_times_without_days, scheduleTimes));
                }
            }
            else {
                txtSchedule.setText("");
            }
        }

        // set dose
        TextView txtDose = (TextView) rowView.findViewById(R.id.txt_view_dose);
        // The dose section is hidden only when both the dose and the meal dependency are missing;
        // otherwise its text is built as "dose doseType, mealDependency".
        if(medicineSchedule.getDose() == null && medicineSchedule.getMealDependency() == null) {
            UtilService.getInstance().showHideViewByExpanding(rowView, R.id.linear_layout_dose, false);
        }
        else {
            StringBuilder strB = new StringBuilder();
            if(medicineSchedule.getDose() != null) {
                strB.append(medicineSchedule.getDose())
                    .append(" ")
                    .append(medicineSchedule.getDoseType())
                    .append(", ");
            }
            if(medicineSchedule.getMealDependency() != null) {
                strB.append(medicineSchedule.getMealDependency());
            }
            else {
                // This line is reached only after the dose part was appended, so the buffer ends
                // with ", " and has at least two characters to trim: "2 tablets, " becomes "2
                // tablets".
                strB.setLength(strB.length() - 2);
            }

            txtDose.setText(strB.toString());
        }

        // set prescription details
        TextView txtPrescribedBy = (TextView) rowView.findViewById(R.id.txt_view_prescribed_for);
        // An empty result means neither a doctor name nor a patient name is set, and then the
        // prescription section is collapsed.
        String prescribedBy = formatPrescribedFor(medicineSchedule);
        if(!prescribedBy.isEmpty()) {
            txtPrescribedBy.setText(prescribedBy);
        }
        else {
            UtilService.getInstance().showHideViewByExpanding(rowView, R.id.linear_layout_prescribe, false);
        }
        if(medicineSchedule.getPurpose() != null) {
            TextView txtPurpose = (TextView) rowView.findViewById(R.id.txt_view_purpose);
            txtPurpose.setText(medicineSchedule.getPurpose());
        }
        else {
            UtilService.getInstance().showHideViewByExpanding(rowView, R.id.linear_layout_purpose, false);
        }

        // This is compared with the id set through setEditId; resetting it to -1 keeps a later
        // rebind of the same row from blinking again.
        if(medicineSchedule.getId() == editId) {
            rowView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
            editId = -1;
        }
        if(medicineSchedule.getId() == addId) {
            rowView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_long));
            addId = -1;
        }

        return rowView;
    }
    
    /**
     * Builds "doctor prescribed for patient" from string resources and drops each piece whose name
     * is null. With a doctor and a patient, all seven pieces appear, separated by spaces. With
     * only a patient, the doctor name and its space are left out. With neither name, the result is
     * empty.
     */
    private String formatPrescribedFor(MedicineSchedule medicineSchedule) {
        StringBuilder strB = new StringBuilder();
        strB.append(medicineSchedule.getDoctorName() != null ? medicineSchedule.getDoctorName() : "")
                .append(medicineSchedule.getDoctorName() != null ? " " : "")
                .append((medicineSchedule.getDoctorName() != null || medicineSchedule.getPatientName() != null) ? activity.getString(R.string.prescribed) : "")
                .append((medicineSchedule.getDoctorName() != null || medicineSchedule.getPatientName() != null) ? " " : "")
                .append(medicineSchedule.getPatientName() != null ? activity.getString(R.string.for_name) : "")
                .append(medicineSchedule.getPatientName() != null ? " " : "")
                .append(medicineSchedule.getPatientName() != null ? medicineSchedule.getPatientName() : "");
        
        return strB.toString();
    }
    
    /**
     * Opens the flag picker for the schedule with this id; an id not found in the list does
     * nothing.
     */
    public void onChangeCategoryFlag(int id) {
        final MedicineSchedule medicineSchedule = findMedicineScheduleById(id);
        
        if(medicineSchedule != null) {
        	final Dialog dialog = new Dialog(activity);
        	dialog.setContentView(R.layout.dialog_medicine_flag_select);
        	
        	// One listener serves the cancel button and every flag image. Cancel is recognised by
        	// its id, and each flag image carries its flag key in its content description, which
        	// the loop below sets.
        	OnClickListener dialogClickListener = new OnClickListener() {
						@Override
						public void onClick(View imgView) {
							if(imgView.getId() == R.id.btn_cancel) {
								dialog.dismiss();
							}
							else {
						 		if (imgView instanceof ImageView) {
						 			String categoryFlag = String.valueOf(imgView.getContentDescription());
						 			// An image with an empty description is not a flag choice, so
						 			// the dialog stays open.
						 			if(!categoryFlag.isEmpty()) {
							 			onChangeCategoryFlag(medicineSchedule, categoryFlag);
							 			dialog.dismiss();
						 			}
								}
						 	}
						}
					};
					
        	Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        	btnCancel.setOnClickListener(dialogClickListener);
        	
        	Map<String, Integer> mapFlagImage = UtilService.getInstance().getMedicineFlagImageViewIdMap(activity); 
        	// Each flag key in the map is attached to its image view in the dialog layout; ids
        	// that the layout lacks are skipped.
        	for(String flag : mapFlagImage.keySet()) {
        		ImageView imgV = (ImageView) dialog.findViewById(mapFlagImage.get(flag));
        		if(imgV != null) {
        			imgV.setContentDescription(flag);
        			imgV.setOnClickListener(dialogClickListener);
        		}
        	}
        	
        	dialog.show();
        }
    }
        
    /**
     * The flag is set on the schedule object before saving, so the in-memory value has already
     * changed if the save throws. In that case the error message is shown, and the host activity
     * is asked to redraw either way.
     */
    public void onChangeCategoryFlag(MedicineSchedule medicineSchedule, String categoryFlag) {
    	try {
    		medicineSchedule.setCategoryFlag(categoryFlag);
    		DataService.getInstance().editMedicineSchedule(activity, medicineSchedule);
  		}
  		catch(Exception e) {
  		    UtilService.getInstance().showErrorMessage(activity, activity.getString(R.string.error_medicine_edit_failed));
  		}
    	
    	if(activity instanceof MedicineScheduleActivity) {
    		((MedicineScheduleActivity) activity).showMedicineSchedulesAfterEdit(medicineSchedule);
    	}
    }
    
    /**
     * An alarm needs schedule times, so a schedule without them gets an error instead of a
     * confirmation. The confirmation text depends on the current state: it asks to deactivate an
     * active alarm and to activate an inactive one.
     */
    public void onActivateAlarm(final int id) {
        final MedicineSchedule medicineSchedule = findMedicineScheduleById(id);
        if(medicineSchedule != null) {
            if(medicineSchedule.getScheduleTimes() == null) {
                UtilService.getInstance().showErrorMessage(activity, activity.getString(R.string.error_alarm_activate_without_time));
            }
            else {
                OnClickListener confirmDialogOkClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	MedicineSchedule medSchedule = findMedicineScheduleById(id);
                    	if(medSchedule != null) {
                    		onActivateAlarm(medSchedule);
                    	}
                    }
                };
                UtilService.getInstance().showConfirmDialog(activity, activity.getString(medicineSchedule.isAlarmActive() ? R.string.confirm_medicine_deactivate : R.string.confirm_medicine_activate, medicineSchedule.getMedicineName()), confirmDialogOkClickListener);
            }
        }
    }
    
    /**
     * Toggles the alarm flag and saves. As with the flag change, the toggle stays on the object
     * even if the save fails, and the host redraw runs afterwards in both cases.
     */
    public void onActivateAlarm(MedicineSchedule medicineSchedule) {
    		try {
    			medicineSchedule.setAlarmActive(!medicineSchedule.isAlarmActive());
			DataService.getInstance().editMedicineSchedule(activity, medicineSchedule);
  		}
  		catch(Exception e) {
  		    UtilService.getInstance().showErrorMessage(activity, activity.getString(R.string.error_medicine_edit_failed));
  		}
    	
    	if(activity instanceof MedicineScheduleActivity) {
    		((MedicineScheduleActivity) activity).showMedicineSchedulesAfterEdit(medicineSchedule);
    	}
    }
    
    /**
     * Asks for confirmation, naming the medicine; the row view is carried through so that the host
     * can animate its removal.
     */
    public void onDelete(final View rowView, final int id) {
        final MedicineSchedule medicineSchedule = findMedicineScheduleById(id);
        
        if(medicineSchedule != null) {
	        OnClickListener confirmDialogOkClickListener = new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	MedicineSchedule medSchedule = findMedicineScheduleById(id);
	            	if(medSchedule != null) {
	            		onDelete(rowView, medSchedule);
	            	}
	            }
	        };
	        UtilService.getInstance().showConfirmDialog(activity, activity.getString(R.string.confirm_medicine_delete, medicineSchedule.getMedicineName()), confirmDialogOkClickListener);
        }
    }
    
    /**
     * Removes the schedule through DataService, then hands the row and the schedule to the host
     * activity for the delete animation and refresh. A failed removal still reaches the host; it
     * only adds an error message.
     */
    public void onDelete(View rowView, MedicineSchedule medicineSchedule) {
        try {
            DataService.getInstance().removeMedicineSchedule(activity, medicineSchedule);
        }
        catch(Exception e) {
            UtilService.getInstance().showErrorMessage(activity, activity.getString(R.string.error_medicine_delete_failed));
        }
        
        if(activity instanceof MedicineScheduleActivity) {
        	((MedicineScheduleActivity) activity).showMedicineSchedulesWithDeleteAnimation(rowView, medicineSchedule);
        }
    }
    
    /**
     * Scans the adapter's list in order and returns the first schedule with this id, or null when
     * none matches.
     */
    private MedicineSchedule findMedicineScheduleById(int id) {
        for(MedicineSchedule medSchedule : medicineSchedules) {
            if(medSchedule.getId() == id) {
                return medSchedule;
            }
        }

        return null;
    }

	public int getEditId() {
		return editId;
	}

	public void setEditId(int editId) {
		this.editId = editId;
	}

	public int getAddId() {
		return addId;
	}

	public void setAddId(int addId) {
		this.addId = addId;
	}
}
