/*
 * Dialog list adapter that reuses ArrayAdapter's select_dialog_item row and places the icon at the
 * same index to the left of the title text.
 */
package com.oz.mobile.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Dialog rows with a title and, to its left, the icon at the same position.
 */
public class OZArrayAdapterWithIcon extends ArrayAdapter<String> {

    private final List<Drawable> icons;

    public OZArrayAdapterWithIcon(Context context, List<String> titles, List<Drawable> icons) {
        super(context, android.R.layout.select_dialog_item, titles);
        // icons needs at least as many entries as titles, since getView indexes it by the title's
        // position.
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Set on every bind, so a recycled row shows the icon for its new position.
        textView.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
        // 12 dp in pixels: at density 2.0 the gap is 24 px, and the cast drops any fraction.
        textView.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
