/*
 * Lets binding code show, hide and label a card's group footer through any holder that implements
 * it.
 */
package com.oz.mobile.ui.list.adapters.interfaces;

import android.view.View;
import android.widget.TextView;

/**
 * A feed card's holder with the "more" footer that expands a group's child items.
 */
public interface OZGroupViewHolder {

    View getMoreFooter();

    TextView getMoreFooterTitle();
}
