/*
 * Shows each MedDictionaryItem as a one-line row with its name. A new row is inflated for every
 * position, and the item is read from the list passed to the constructor.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.MedDictionaryItem;
import com.d2r.kolkatahospitals.R;

import java.util.List;

/**
 * List Adapter for Medical Dictionary Item
 */
public class MedicalDictionaryItemListAdapter extends ArrayAdapter<MedDictionaryItem> {
    private Activity activity;
    /**
     * The same list given to the superclass; getView reads this reference by position.
     */
    private List<MedDictionaryItem> dictionaryItems;

    public MedicalDictionaryItemListAdapter(Activity activity, List<MedDictionaryItem> dictionaryItems) {
        super(activity, R.layout.list_view_medical_dictionary_items, dictionaryItems);

        // Store items
        this.activity = activity;
        this.dictionaryItems = dictionaryItems;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = activity.getLayoutInflater();
        // The row is inflated without a parent, so the recycled view passed in is never reused and
        // the XML root's layout parameters are not applied.
        view = inflater.inflate(R.layout.list_view_medical_dictionary_items, null, true);

        // Get model item for MedDictionaryItem at this position and populate row with data
        MedDictionaryItem dictionaryItem = dictionaryItems.get(position);
        TextView itemName = (TextView) view.findViewById(R.id.text_view_item);
        itemName.setText(dictionaryItem.getName());

        return view;
    }
}
