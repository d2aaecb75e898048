package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One line of text per entry, for the pick-one lists of the pop-up dialogs.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {

    public StringArrayAdapter(Context context, String[] items) {
        // Backed by a fixed-size list, so add or remove on this adapter throws.
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
