/*
 * Holds the four tag TextViews, both by name and in the ordered tags list that code indexes.
 */
package com.oz.mobile.ui;

import android.widget.TextView;

import java.util.ArrayList;

class ViewHolder {
    public TextView tag1;
    public TextView tag2;
    public TextView tag3;
    public TextView tag4;
    public ArrayList<TextView> tags;
}
