/*
 * Supplies request types to a spinner and shows each type's requestName in black text, both in the
 * closed spinner and in its drop-down rows. The two-argument constructor keeps the activity and
 * the list. getItem, getView and getDropDownView all index that list directly, while ArrayAdapter
 * keeps the item count.
 */
package com.ixdarix.domesticmobileapp.requests;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;

import java.util.List;

/**
 * ArrayAdapter for request type - used by request type spinner
 */

public class RequestTypeAdapter extends ArrayAdapter<RequestTypeEntity> {

    private Activity activity;
    private List<RequestTypeEntity> items;

    public RequestTypeAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public RequestTypeAdapter(Activity act, List<RequestTypeEntity> items) {
        // The same list goes to ArrayAdapter, so getCount comes from the superclass over these
        // items.
        super(act, android.R.layout.simple_list_item_1, items);
        this.items = items;
        activity = act;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // Reuses the superclass row, either convertView or a new simple_list_item_1, and only
        // replaces its colour and text.
        TextView txt = (TextView) super.getView(position, convertView, parent);

        if (txt == null) {
            txt = new TextView(activity);
        }
        txt.setTextColor(Color.BLACK);
        txt.setText(items.get(position).requestName);
        return txt;
    }

    @Override
    public RequestTypeEntity getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView; text1 is the TextView id this
        // layout provides.
        View row = View.inflate(activity, R.layout.support_simple_spinner_dropdown_item,null);

        TextView txt = (TextView) row.findViewById(android.R.id.text1);

        txt.setTextColor(Color.BLACK);
        txt.setText(items.get(position).requestName);

        return row;
    }
}
