/*
 * Runs the screen for adding or editing a medicine schedule. onCreate loads the layout, has the
 * controller load saved data, fills the spinners and name suggestions from string arrays and
 * stored schedules, pre-fills the form when the model holds a schedule to edit, and then registers
 * the controller as the listener for the toolbar, spinners, time buttons, category flag and
 * cancel/save buttons. The public methods either update parts of the form or read it back:
 * getMedicineData builds a new MedicineSchedule, storing days and times as comma-joined strings.
 * Shared state is the timeButtons list plus the model's current schedule, which several methods
 * check so they don't overwrite values taken from it.
 */
package com.d2r.kolkata.hospitals.activity.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.d2r.kolkata.hospitals.activity.controller.MedicineAddController;
import com.d2r.kolkata.hospitals.activity.model.MedicineAddModel;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.service.AdMobService;
import com.d2r.kolkata.hospitals.service.UtilService;
import com.d2r.kolkatahospitals.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MedicineAddActivity extends AppCompatActivity {

    /**
     * The eight time buttons in layout order, filled near the end of initActivity, so index i
     * holds the (i+1)-th time slot for showHideTimeValues and isTimesButton.
     */
    private List<Button> timeButtons;

    /**
     * Created in the constructor; it holds the model and is the single listener for every
     * interactive view on this screen.
     */
    private MedicineAddController controller;

    public MedicineAddActivity() {
        // The controller and model are set up at construction, before onCreate, so the model can
        // be read as soon as initActivity starts.
        controller = new MedicineAddController();
        controller.init(this, new MedicineAddModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActivity and initListeners call findViewById, or every
        // lookup would return null.
        setContentView(R.layout.activity_medicine_add);

        initActivity();
        // Must run after initActivity, because its loop over timeButtons needs the list that
        // initActivity creates.
        initListeners();

        UtilService.getInstance().checkAndShowRateThisApp(this);
    }

    private void initActivity() {
        // Runs before the two init calls that read the model's stored schedules and the schedule
        // being edited.
        controller.loadSavedInstances();

        // Spinner adapters are installed here first, so the setSelection calls in
        // initMedicineDetails have items to select.
        initMasterData();
        initMedicineDetails();

        // Filled only after initMedicineDetails has run, so that method cannot use this list and
        // looks the buttons up itself.
        timeButtons = new ArrayList<>();
        timeButtons.add( (Button) findViewById(R.id.btn_time_1) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_2) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_3) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_4) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_5) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_6) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_7) );
        timeButtons.add( (Button) findViewById(R.id.btn_time_8) );

        AdMobService.getInstance().initFBBannerAd(this, R.id.fb_banner_ad_container);
    }

    private void initListeners() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The controller also handles the toolbar's navigation (back) click.
        toolbar.setNavigationOnClickListener(controller);

        ( (Spinner) findViewById(R.id.spinner_medicine_types) ).setOnItemSelectedListener(controller);
        ( (Spinner) findViewById(R.id.spinner_schedule_type) ).setOnItemSelectedListener(controller);
        ( (Spinner) findViewById(R.id.spinner_schedule_times) ).setOnItemSelectedListener(controller);

        // All eight time buttons share one listener; the controller can tell them apart from other
        // clicks with isTimesButton.
        for (Button timeBtn : timeButtons) {
            timeBtn.setOnClickListener(controller);
        }

        ( (ImageView) findViewById(R.id.image_view_category_flag) ).setOnClickListener(controller);

        ( (Button) findViewById(R.id.btn_cancel) ).setOnClickListener(controller);
        ( (Button) findViewById(R.id.btn_save) ).setOnClickListener(controller);
    }

    /**
     * Scans the eight time buttons and compares view ids, returning true only for one of them; any
     * other id, such as the save button's, gives false.
     */
    public boolean isTimesButton(int id) {
        for (Button timeBtn : timeButtons) {
            if (id == timeBtn.getId()) {
                return true;
            }
        }
        return false;
    }

    private void initMasterData() {
        // Medicine types
        String[] medicineTypeArray = getResources().getStringArray(R.array.medicine_types);
        Spinner typeSpinner = (Spinner) findViewById(R.id.spinner_medicine_types);
        // The array order becomes the spinner order, which setSpinnerSelectedItem and the
        // position-based logic below depend on.
        UtilService.getInstance().initSpinnerData(this, typeSpinner, Arrays.asList(medicineTypeArray));

        // Autofill | Patient names
        List<MedicineSchedule> schedules = ((MedicineAddModel) controller.getModel()).getMedicineSchedules();
        // Collects the patient name of every stored schedule, skipping nulls; repeated names are
        // kept, not merged.
        List<String> autofillData = new ArrayList<>();
        for (MedicineSchedule schedule : schedules) {
            if (schedule.getPatientName() != null) {
                autofillData.add(schedule.getPatientName());
            }
        }
        // With no stored names the view gets no adapter, so it shows no suggestions.
        if (!autofillData.isEmpty()) {
            AutoCompleteTextView patientNameView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_patient_name);
            patientNameView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, autofillData));
        }

        // Autofill | Doctor names
        autofillData = new ArrayList<>();
        // Same collection as for patients, using doctor names.
        for (MedicineSchedule schedule : schedules) {
            if (schedule.getDoctorName() != null) {
                autofillData.add(schedule.getDoctorName());
            }
        }
        if (!autofillData.isEmpty()) {
            AutoCompleteTextView doctorNameView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_doctor);
            doctorNameView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, autofillData));
        }

        // Dose types
        String[] doseTypeArray = getResources().getStringArray(R.array.dose_types);
        Spinner doseTypeSpinner = (Spinner) findViewById(R.id.spinner_dose_type);
        UtilService.getInstance().initSpinnerData(this, doseTypeSpinner, Arrays.asList(doseTypeArray));

        // Meal dependencies
        String[] mealDepArr = getResources().getStringArray(R.array.meal_dependencies);
        Spinner mealDepSpinner = (Spinner) findViewById(R.id.spinner_meal_dependency);
        UtilService.getInstance().initSpinnerData(this, mealDepSpinner, Arrays.asList(mealDepArr));

        // Schedule types
        String[] scheduleTypeArray = getResources().getStringArray(R.array.schedule_types);
        Spinner scheduleTypeSpinner = (Spinner) findViewById(R.id.spinner_schedule_type);
        UtilService.getInstance().initSpinnerData(this, scheduleTypeSpinner, Arrays.asList(scheduleTypeArray));

        // Schedule times
        String[] scheduleTimesArray = getResources().getStringArray(R.array.schedule_time_occurrences);
        Spinner scheduleTimesSpinner = (Spinner) findViewById(R.id.spinner_schedule_times);
        UtilService.getInstance().initSpinnerData(this, scheduleTimesSpinner, Arrays.asList(scheduleTimesArray));

        // Limit input for dose to (3,2)
        EditText doseEditText = (EditText) findViewById(R.id.editText_dose);
        // Passes 3 and 2 to the shared input filter for the dose field, as the comment above
        // describes.
        UtilService.getInstance().limitEditTextInputFilter(doseEditText, 3, 2);


        // Default category flag to the first value
        ImageView categoryFlagView = (ImageView) findViewById(R.id.image_view_category_flag);
        // The flag value lives in the content description, and getMedicineData reads it back from
        // there. Here only the description is set to the first category_flags entry; the image is
        // left unchanged.
        String categoryFlag = getResources().getStringArray(R.array.category_flags)[0];
        categoryFlagView.setContentDescription(categoryFlag);
    }

    private void initMedicineDetails() {
        MedicineSchedule medSchedule = ((MedicineAddModel) controller.getModel()).getMedicineSchedule();
        // No schedule in the model means add mode: the form keeps the defaults set by
        // initMasterData.
        if (medSchedule == null) {
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Retitles the toolbar, so edit mode looks different from add mode.
        toolbar.setTitle(getString(R.string.medicine_edit));

        // Name
        ( (EditText) findViewById(R.id.editText_medicine) ).setText(medSchedule.getMedicineName());

        // Type
        setSpinnerSelectedItem(R.id.spinner_medicine_types, getResources().getStringArray(R.array.medicine_types), medSchedule.getMedicineType());

        // Patient
        ( (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_patient_name) ).setText(medSchedule.getPatientName());

        // Purpose
        ( (EditText) findViewById(R.id.editText_purpose) ).setText(medSchedule.getPurpose());

        // Doctor
        ( (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_doctor) ).setText(medSchedule.getDoctorName());

        // Dose
        ( (EditText) findViewById(R.id.editText_dose) ).setText(medSchedule.getDose());

        // Dose type
        setSpinnerSelectedItem(R.id.spinner_dose_type, getResources().getStringArray(R.array.dose_types), medSchedule.getDoseType());

        // Meal dependency
        setSpinnerSelectedItem(R.id.spinner_meal_dependency, getResources().getStringArray(R.array.meal_dependencies), medSchedule.getMealDependency());

        // Schedule type
        setSpinnerSelectedItem(R.id.spinner_schedule_type, getResources().getStringArray(R.array.schedule_types), medSchedule.getScheduleType());

        // Schedule days
        if (medSchedule.getScheduleDays() != null && !medSchedule.getScheduleDays().isEmpty()) {
            // Stored days are comma-joined labels. Each part checks every box whose label text
            // equals it exactly. Parts with no matching label are ignored, and boxes are only ever
            // checked here, never cleared.
            String[] scheduleDayArr = medSchedule.getScheduleDays().split(",");

            List<CheckBox> scheduleCheckboxes = new ArrayList<>();
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_mon) );
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_tue) );
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_wed) );
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_thu) );
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_fri) );
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_sat) );
            scheduleCheckboxes.add( (CheckBox) findViewById(R.id.check_sun) );

            for (String day : scheduleDayArr) {
                for (CheckBox checkBox : scheduleCheckboxes) {
                    if (checkBox.getText().equals(day)) {
                        checkBox.setChecked(true);
                    }
                }
            }
        }

        // Schedule times
        if (medSchedule.getScheduleTimes() != null && !medSchedule.getScheduleTimes().isEmpty()) {
            // The number of stored times sets the count spinner: three times select position 2.
            // This mirrors getMedicineData, which reads position + 1 as the count.
            String[] scheduleTimesArr = medSchedule.getScheduleTimes().split(",");

            ( (Spinner) findViewById(R.id.spinner_schedule_times) ).setSelection(scheduleTimesArr.length - 1);

            // A fresh list of the same eight buttons, because the timeButtons field is still unset
            // at this point.
            List<Button> timeButtonArr = new ArrayList<>();
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_1) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_2) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_3) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_4) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_5) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_6) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_7) );
            timeButtonArr.add( (Button) findViewById(R.id.btn_time_8) );
            for (int i = 0; i < scheduleTimesArr.length; i++) {
                // Stored times beyond the eighth are dropped, since only eight buttons exist.
                if (i < timeButtonArr.size()) {
                    timeButtonArr.get(i).setText(scheduleTimesArr[i]);
                }
            }
        }

        // Alarm
        ( (Switch) findViewById(R.id.switch_alarm) ).setChecked(medSchedule.isAlarmActive());

        // Category flag
        ImageView categoryFlagView = (ImageView) findViewById(R.id.image_view_category_flag);
        // Sets the stored flag both as the content description, which is the value read back on
        // save, and as the matching icon.
        categoryFlagView.setContentDescription(medSchedule.getCategoryFlag());
        categoryFlagView.setImageResource(
                UtilService.getInstance().getCategoryFlagIconId(this, medSchedule.getCategoryFlag()));
    }

    /**
     * Finds itemValue's index in itemsArr with equals. A null array, a null value or no match all
     * select position 0. For example, a value missing from the array selects the first item. This
     * works only because the spinner was loaded from the same array in the same order.
     */
    private void setSpinnerSelectedItem(int spinnerId, String[] itemsArr, String itemValue) {
        int selectedPos = 0;
        if (itemsArr != null && itemValue != null) {
            selectedPos = Arrays.asList(itemsArr).indexOf(itemValue);
            selectedPos = ( selectedPos == -1 ? 0 : selectedPos );
        }
        ( (Spinner) findViewById(spinnerId) ).setSelection(selectedPos);
    }

    public void showSelectedMedicineTypeIcon() {
        // String.valueOf turns a null selection into the text "null" instead of throwing.
        String medicineType = String.valueOf(( (Spinner) findViewById(R.id.spinner_medicine_types) ).getSelectedItem());
        int iconResId = UtilService.getInstance().getMedicineTypeIconId(this, medicineType);
        ( (ImageView) findViewById(R.id.image_view_medicine_type) ).setImageResource(iconResId);
    }

    /**
     * Picks a default dose type from the medicine type's position, unless an edited schedule
     * already has a dose type, which is then left alone.
     */
    public void changeDoseTypeBasedOnMedicineType() {
        MedicineSchedule originalMedSchedule = ((MedicineAddModel) controller.getModel()).getMedicineSchedule();
        if (originalMedSchedule != null && originalMedSchedule.getDoseType() != null) {
            return;
        }

        String medicineType = String.valueOf(( (Spinner) findViewById(R.id.spinner_medicine_types) ).getSelectedItem());
        String[] medTypesArr = getResources().getStringArray(R.array.medicine_types);
        int selectedPos = 0;
        // Find position of medicine type
        for (int i = 0; i < medTypesArr.length; i++) {
            if (medTypesArr[i].equals(medicineType)) {
                selectedPos = i;
                break;
            }
        }

        // Map medicine type position to dose type position
        Spinner doseTypeSpinner = (Spinner) findViewById(R.id.spinner_dose_type);
        // Maps the medicine-type position to a dose-type position. Positions 0 to 2 give 1, 3
        // gives 2, 4 gives 3, 5 gives 7, 6 gives 4, 7 gives 5, 8 and 9 both give 6, and anything
        // from 10 up gives 0.
        if (selectedPos == 0 || selectedPos == 1 || selectedPos == 2) {
            doseTypeSpinner.setSelection(1);
        } else if (selectedPos == 3) {
            doseTypeSpinner.setSelection(2);
        } else if (selectedPos == 4) {
            doseTypeSpinner.setSelection(3);
        } else if (selectedPos == 5) {
            doseTypeSpinner.setSelection(7);
        } else if (selectedPos == 6) {
            doseTypeSpinner.setSelection(4);
        } else if (selectedPos == 7) {
            doseTypeSpinner.setSelection(5);
        } else if (selectedPos == 8) {
            doseTypeSpinner.setSelection(6);
        } else if (selectedPos == 9) {
            doseTypeSpinner.setSelection(6);
        } else {
            doseTypeSpinner.setSelection(0);
        }
    }


    public void showHideScheduleDays(boolean isShow) {
        // Expands or collapses the weekday checkbox row.
        UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_schedule_days, isShow);
    }

    public void showHideScheduleTimes(boolean isShow) {
        // Toggles the times row and the first row of time buttons together.
        UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_schedule_time, isShow);

        UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_schedule_time_values_1, isShow);

        // Hiding collapses the second row too. Showing opens it only when the count (position + 1)
        // is at least 5: position 3 means 4 times and keeps it hidden, while position 4 means 5
        // times and shows it.
        if (!isShow) {
            UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_schedule_time_values_2, isShow);
        } else {
            boolean show2 = ( ((Spinner) findViewById(R.id.spinner_schedule_times)).getSelectedItemPosition() + 1 >= 5 );
            UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_schedule_time_values_2, show2);
        }
    }

    /**
     * Fills and shows the first count time buttons. If the edited schedule has exactly count
     * stored times, those are reused. Otherwise row count − 1 of schedule_time_suggestions is
     * split on commas, so count 3 uses the third suggestion entry. If count is larger than the
     * number of suggestion rows, the button texts are left as they were.
     */
    public void showHideTimeValues(int count) {
        // Suggest times based on the schedule time suggestions
        MedicineSchedule originalMedSchedule = ((MedicineAddModel) controller.getModel()).getMedicineSchedule();
        if (originalMedSchedule != null && originalMedSchedule.getScheduleTimes() != null &&
                originalMedSchedule.getScheduleTimes().split(",").length == count) {
            // Original times array is of the same length, use it
            String[] originalTimes = originalMedSchedule.getScheduleTimes().split(",");
            // Buttons past the end of the source array keep their current text; only visibility
            // changes for them below.
            for (int i = 0; i < timeButtons.size(); i++) {
                if (i < originalTimes.length) {
                    timeButtons.get(i).setText(originalTimes[i]);
                }
            }
        } else {
            // Use default suggested times
            String[] suggestedTimesArr = getResources().getStringArray(R.array.schedule_time_suggestions);
            if (count <= suggestedTimesArr.length) {
                String[] timesArr = suggestedTimesArr[count - 1].split(",");
                for (int i = 0; i < timeButtons.size(); i++) {
                    if (i < timesArr.length) {
                        timeButtons.get(i).setText(timesArr[i]);
                    }
                }
            }
        }

        // Show buttons till count selected
        for (int i = 0; i < timeButtons.size(); i++) {
            boolean isVisible = (i < count);
            // INVISIBLE rather than GONE, so hidden buttons still hold their place in the row.
            timeButtons.get(i).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        // Show row 2 if count >= 5
        boolean show2 = (count >= 5);
        // Buttons 5 to 8 sit in the second row, so it opens only when at least five times are
        // shown.
        UtilService.getInstance().showHideViewByExpanding(this, R.id.linear_layout_schedule_time_values_2, show2);
    }

    /**
     * Updates the icon and content description together, so the flag shown matches the value
     * getMedicineData will save.
     */
    public void showCategoryFlag(String categoryFlag) {
        int resId = UtilService.getInstance().getCategoryFlagIconId(this, categoryFlag);

        ImageView categoryFlagView = (ImageView) findViewById(R.id.image_view_category_flag);
        categoryFlagView.setImageResource(resId);
        categoryFlagView.setContentDescription(categoryFlag);
    }


    public MedicineSchedule getMedicineData() {
        // Always builds a new object from the widgets; text fields that are empty after trimming
        // leave their property null.
        MedicineSchedule medSchedule = new MedicineSchedule();

        // Medicine name
        String medName = ((EditText) findViewById(R.id.editText_medicine)).getText().toString().trim();
        if (!medName.isEmpty()) {
            medSchedule.setMedicineName(medName);
        }

        // Medicine type
        medSchedule.setMedicineType( ((Spinner) findViewById(R.id.spinner_medicine_types)).getSelectedItem().toString() );

        // Doctor Name
        String doctorName = ((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_doctor)).getText().toString().trim();
        if (!doctorName.isEmpty()) {
            medSchedule.setDoctorName(doctorName);
        }

        // Patient name
        String patientName = ((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_patient_name)).getText().toString().trim();
        if (!patientName.isEmpty()) {
            medSchedule.setPatientName(patientName);
        }

        // Purpose
        String purpose = ((EditText) findViewById(R.id.editText_purpose)).getText().toString().trim();
        if (!purpose.isEmpty()) {
            medSchedule.setPurpose(purpose);
        }

        // Dose
        EditText doseView = ((EditText) findViewById(R.id.editText_dose));
        // The dose is kept only if it parses as a float above zero, and it is stored as the typed
        // text, not the parsed number. For example, "1.5" is kept, "0" is dropped, and empty or
        // non-numeric text throws NumberFormatException, which is caught and leaves the dose null.
        try {
            float doseValue = Float.parseFloat(doseView.getText().toString());
            if (doseValue > 0) {
                medSchedule.setDose(doseView.getText().toString());
            }
        } catch (NumberFormatException nfe) { }

        Spinner doseTypeView = (Spinner) findViewById(R.id.spinner_dose_type);
        // Position 0 is treated as no choice; a dose type is saved only together with a dose.
        if (medSchedule.getDose() != null && doseTypeView.getSelectedItemPosition() > 0) {
            medSchedule.setDoseType( String.valueOf(doseTypeView.getSelectedItem()) );
        }

        // Meal dependency
        Spinner mealDependencyView = (Spinner) findViewById(R.id.spinner_meal_dependency);
        // Meal dependency follows the same rule: position 0 means none is saved.
        if (mealDependencyView.getSelectedItemPosition() > 0) {
            medSchedule.setMealDependency( String.valueOf(mealDependencyView.getSelectedItem()) );
        }

        // Schedule type
        Spinner scheduleTypeView = (Spinner) findViewById(R.id.spinner_schedule_type);
        // Schedule type at position 0 skips days and times entirely, so both stay null.
        if (scheduleTypeView.getSelectedItemPosition() > 0) {
            String selectedScheduleType = String.valueOf( scheduleTypeView.getSelectedItem() );
            medSchedule.setScheduleType(selectedScheduleType);

            // Days
            String[] scheduleTypeArr = getResources().getStringArray(R.array.schedule_types);
            StringBuilder daysString = new StringBuilder();
            // Days are gathered only when the selected type equals the third schedule_types entry.
            // Each checked label gets a trailing comma, which is then cut off: labels A and C give
            // "A,C". If no box is checked, the days stay null.
            if (scheduleTypeArr[2].equals(selectedScheduleType)) {                                         // Based on days
                formatScheduleDaysFromCheckbox(R.id.check_mon, daysString);
                formatScheduleDaysFromCheckbox(R.id.check_tue, daysString);
                formatScheduleDaysFromCheckbox(R.id.check_wed, daysString);
                formatScheduleDaysFromCheckbox(R.id.check_thu, daysString);
                formatScheduleDaysFromCheckbox(R.id.check_fri, daysString);
                formatScheduleDaysFromCheckbox(R.id.check_sat, daysString);
                formatScheduleDaysFromCheckbox(R.id.check_sun, daysString);

                // Remove last separator and set value
                if (daysString.length() > 0) {
                    daysString.setLength(daysString.length() - 1);
                    medSchedule.setScheduleDays(daysString.toString());
                }
            }

            // Times
            int timeValuesCount = ((Spinner) findViewById(R.id.spinner_schedule_times)).getSelectedItemPosition() + 1;
            int[] timeBtnArr = { R.id.btn_time_1, R.id.btn_time_2, R.id.btn_time_3, R.id.btn_time_4, R.id.btn_time_5,
                    R.id.btn_time_6, R.id.btn_time_7, R.id.btn_time_8 };
            // The days builder is reused for the times, so it is cleared first.
            daysString.setLength(0);
            for (int i = 0; i < timeValuesCount; i++) {
                daysString.append( ((Button) findViewById(timeBtnArr[i])).getText().toString() ).append(",");
            }

            // Remove last separator and set value
            if (daysString.length() > 0) {
                // Drops the trailing comma, so three buttons give "t1,t2,t3".
                daysString.setLength(daysString.length() - 1);
                medSchedule.setScheduleTimes( daysString.toString() );
            }
        }

        // Read from the content description, which initMasterData, initMedicineDetails or
        // showCategoryFlag set.
        medSchedule.setCategoryFlag( ((ImageView) findViewById(R.id.image_view_category_flag)).getContentDescription().toString() );

        medSchedule.setAlarmActive( ((Switch) findViewById(R.id.switch_alarm)).isChecked() );

        return medSchedule;
    }

    /**
     * Appends the box's label and a comma when it is checked; the caller strips the final comma
     * after all seven days.
     */
    private void formatScheduleDaysFromCheckbox(int checkboxId, StringBuilder daysString) {
        CheckBox checkbox = (CheckBox) findViewById(checkboxId);
        if (checkbox.isChecked()) {
            daysString.append(checkbox.getText().toString()).append(",");
        }
    }

}
