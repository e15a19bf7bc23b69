/*
 * Shows each Contact as a row with its name and all its phone numbers on one line. The context
 * must be an Activity, because getView casts it to get the layout inflater.
 */
package com.d2r.kolkata.hospitals.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.Contact;
import com.d2r.kolkatahospitals.R;

import java.util.List;

public class ContactTypesListAdapter extends ArrayAdapter<Contact> {

    private Context context;
    private List<Contact> contacts;

    public ContactTypesListAdapter(Context context, List<Contact> contacts) {
        super(context, R.layout.list_view_contact_types, contacts);

        // Store items
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate the row layout
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        view = inflater.inflate(R.layout.list_view_contact_types, null, true);

        // Get model item for Contact at this position and populate row with data
        Contact contact = contacts.get(position);
        TextView name = (TextView) view.findViewById(R.id.text_view_name);
        name.setText(contact.getName());
        TextView phoneNumbers = (TextView) view.findViewById(R.id.text_view_phone_numbers);
        // Every [ and ] is stripped from the collection's string form, so a form such as [033
        // 1111, 033 2222] shows as 033 1111, 033 2222. Brackets inside a number are removed as
        // well.
        phoneNumbers.setText(contact.getPhoneNumbers().toString().replaceAll("\\[", "").replaceAll("\\]", ""));

        return view;
    }
}
