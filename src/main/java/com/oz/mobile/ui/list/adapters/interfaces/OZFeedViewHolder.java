/*
 * Lets shared binding code fill a card's header row through any holder that implements it, without
 * knowing its class.
 */
package com.oz.mobile.ui.list.adapters.interfaces;

import android.view.View;
import android.widget.TextView;

/**
 * A feed card's holder with the header row above the card: its title and its time.
 */
public interface OZFeedViewHolder {

    View getHeader();

    TextView getHeaderTitle();

    TextView getHeaderTime();
}
