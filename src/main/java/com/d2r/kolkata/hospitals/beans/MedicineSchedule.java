/*
 * Holds one medicine reminder and converts it to and from a set of "KEY=value" strings for
 * storage. parseValues, called from the id-and-set constructor, matches each string's prefix to
 * fill a field. It passes unknown strings to the superclass parser, so base alarm data and
 * medicine data can share one set. getPersistenceValues does the reverse, writing its own
 * non-blank fields first and then the superclass's values, in insertion order. equals compares the
 * id, every medicine field and the superclass state.
 */
package com.d2r.kolkata.hospitals.beans;

import android.support.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class MedicineSchedule extends AlarmSchedule {

    /**
     * These prefixes tag each stored string, and parseValues and getPersistenceValues must use the
     * same ones. No prefix may start another (for example "DOSE=" versus "DOSE_TYPE="), or a
     * string would land in the wrong field.
     */
    private final String MEDICINE_NAME = "MEDICINE_NAME=";
    private final String MEDICINE_TYPE = "MEDICINE_TYPE=";
    private final String DOCTOR_NAME = "DOCTOR_NAME=";
    private final String PATIENT_NAME = "PATIENT_NAME=";
    private final String PURPOSE = "PURPOSE=";
    private final String DOSE = "DOSE=";
    private final String DOSE_TYPE = "DOSE_TYPE=";
    private final String MEAL_DEPENDENCY = "MEAL_DEPENDENCY=";
    private final String CATEGORY_FLAG = "CATEGORY_FLAG=";

    private String medicineName;
    private String medicineType;
    private String doctorName;
    private String patientName;
    private String purpose;
    private String dose;
    private String doseType;
    private String mealDependency;
    private String categoryFlag;

    public MedicineSchedule() {
        super();
    }

    /**
     * Copies every medicine field. Strings are immutable, so sharing them between the two objects
     * is enough.
     */
    public MedicineSchedule(MedicineSchedule schedule) {
        super(schedule);
        this.id = schedule.id;
        this.medicineName = schedule.medicineName;
        this.medicineType = schedule.medicineType;
        this.doctorName = schedule.doctorName;
        this.patientName = schedule.patientName;
        this.purpose = schedule.purpose;
        this.dose = schedule.dose;
        this.doseType = schedule.doseType;
        this.mealDependency = schedule.mealDependency;
        this.categoryFlag = schedule.categoryFlag;
    }

    /**
     * id must be a decimal integer string, or parseInt throws NumberFormatException before any
     * value is read. Fields with no matching string stay null.
     */
    public MedicineSchedule(String id, Set<String> values) {
        this.id = Integer.parseInt(id);
        parseValues(values);
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(String medicineType) {
        this.medicineType = medicineType;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getDoseType() {
        return doseType;
    }

    public void setDoseType(String doseType) {
        this.doseType = doseType;
    }

    public String getMealDependency() {
        return mealDependency;
    }

    public void setMealDependency(String mealDependency) {
        this.mealDependency = mealDependency;
    }

    public String getCategoryFlag() {
        return categoryFlag;
    }

    public void setCategoryFlag(String categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    /**
     * Each string is tried against the prefixes in turn, and the first match wins. replaceFirst
     * then strips that leading prefix, so "DOSE=2.5" gives dose "2.5". If the set holds two
     * strings with the same prefix, the later one in iteration order overwrites the earlier one.
     */
    private void parseValues(Set<String> values) {
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (value.startsWith(MEDICINE_NAME)) {
                medicineName = value.replaceFirst(MEDICINE_NAME, "");
            } else if (value.startsWith(MEDICINE_TYPE)) {
                medicineType = value.replaceFirst(MEDICINE_TYPE, "");
            } else if (value.startsWith(DOCTOR_NAME)) {
                doctorName = value.replaceFirst(DOCTOR_NAME, "");
            } else if (value.startsWith(PATIENT_NAME)) {
                patientName = value.replaceFirst(PATIENT_NAME, "");
            } else if (value.startsWith(PURPOSE)) {
                purpose = value.replaceFirst(PURPOSE, "");
            } else if (value.startsWith(DOSE)) {
                dose = value.replaceFirst(DOSE, "");
            } else if (value.startsWith(DOSE_TYPE)) {
                doseType = value.replaceFirst(DOSE_TYPE, "");
            } else if (value.startsWith(MEAL_DEPENDENCY)) {
                mealDependency = value.replaceFirst(MEAL_DEPENDENCY, "");
            } else if (value.startsWith(CATEGORY_FLAG)) {
                categoryFlag = value.replaceFirst(CATEGORY_FLAG, "");
            } else {
                // Any string that is not a medicine key goes to the base class, which is how the
                // alarm fields stored in the same set are restored.
                super.parseValue(value);
            }
        }
    }

    /**
     * Null or blank fields are left out, so they read back as null. The LinkedHashSet keeps the
     * medicine entries ahead of the base entries.
     */
    @Override
    public Set<String> getPersistenceValues() {
        Set<String> values = new LinkedHashSet<>();
        if (medicineName != null && !medicineName.trim().isEmpty()) {
            values.add(MEDICINE_NAME + medicineName);
        }
        if (medicineType != null && !medicineType.trim().isEmpty()) {
            values.add(MEDICINE_TYPE + medicineType);
        }
        if (doctorName != null && !doctorName.trim().isEmpty()) {
            values.add(DOCTOR_NAME + doctorName);
        }
        if (patientName != null && !patientName.trim().isEmpty()) {
            values.add(PATIENT_NAME + patientName);
        }
        if (purpose != null && !purpose.trim().isEmpty()) {
            values.add(PURPOSE + purpose);
        }
        if (dose != null && !dose.trim().isEmpty()) {
            // A dose that doesn't parse as a number, or is zero or negative, is dropped from the
            // stored set without notice.
            try {
                float doseInFloat = Float.parseFloat(dose);
                if (doseInFloat > 0) {
                    // At most two decimals are kept, and trailing zeros are dropped. For example,
                    // "2.50" becomes "2.5", "3.0" becomes "3" and "1.456" becomes "1.46". The '.'
                    // separator is kept in every locale, so parseFloat reads the dose back.
                    DecimalFormat decimalFormat = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.US));
                    // The pattern has no required integer digit, so 0.5 is written as ".5", which
                    // parseFloat still reads. A positive dose below 0.005, such as 0.004, rounds
                    // to "0".
                    String finalDoseInString = decimalFormat.format(doseInFloat);
                    values.add(DOSE + finalDoseInString);
                }
            } catch (NumberFormatException nfe) {
                // Ignored
            }
        }
        if (getDoseType() != null && !getDoseType().trim().isEmpty()) {
            values.add(DOSE_TYPE + doseType);
        }
        if (mealDependency != null && !mealDependency.trim().isEmpty()) {
            values.add(MEAL_DEPENDENCY + mealDependency);
        }
        if (categoryFlag != null && !categoryFlag.trim().isEmpty()) {
            values.add(CATEGORY_FLAG + categoryFlag);
        }
        // Base alarm values are appended after the medicine entries, and parseValues routes them
        // back through super.parseValue.
        values.addAll(super.getPersistenceValues());

        return values;
    }

    @Override
    public boolean equals(@Nullable Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MedicineSchedule)) {
            return false;
        }

        MedicineSchedule medicineSchedule = (MedicineSchedule) otherObject;
        // Each field counts as equal when both values are null or both are equal strings. dose is
        // compared as stored text, so "2.50" and "2.5" differ until a save and reload rewrites the
        // first as "2.5".
        return this.id == medicineSchedule.id && (this.medicineName == medicineSchedule.medicineName || (this.medicineName != null && this.medicineName.equals(medicineSchedule.medicineName))) &&
                (this.medicineType == medicineSchedule.medicineType || (this.medicineType != null && this.medicineType.equals(medicineSchedule.medicineType))) &&
                (this.doctorName == medicineSchedule.doctorName || (this.doctorName != null && this.doctorName.equals(medicineSchedule.doctorName))) &&
                (this.patientName == medicineSchedule.patientName || (this.patientName != null && this.patientName.equals(medicineSchedule.patientName))) &&
                (this.purpose == medicineSchedule.purpose || (this.purpose != null && this.purpose.equals(medicineSchedule.purpose))) &&
                (this.dose == medicineSchedule.dose || (this.dose != null && this.dose.equals(medicineSchedule.dose))) &&
                (this.doseType == medicineSchedule.doseType || (this.doseType != null && this.doseType.equals(medicineSchedule.doseType))) &&
                (this.mealDependency == medicineSchedule.mealDependency || (this.mealDependency != null && this.mealDependency.equals(medicineSchedule.mealDependency))) &&
                (this.categoryFlag == medicineSchedule.categoryFlag || (this.categoryFlag != null && this.categoryFlag.equals(medicineSchedule.categoryFlag))) &&
                super.equals(otherObject);
    }

    /**
     * AlarmService uses this as the notification header, taken from the first schedule in a group.
     */
    @Override
    public String getAlarmType() {
        return ALARM_TYPE_MEDICINE;
    }

}
