/*
 * Shows each output name in the platform's single-choice row layout, so a ListView in
 * single-choice mode draws the radio check; the given list backs the adapter directly.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The output picker's rows: one checkable row per output name.
 */
public class OZOutputListAdapter extends ArrayAdapter<String> {

    public OZOutputListAdapter(Context context, ArrayList<String> outputs) {
        super(context, android.R.layout.simple_list_item_single_choice, outputs);
    }
}
