package io.rollout.android.activities;

import android.widget.TextView;

/**
 * Holder stored as a row view's tag; text is the label both row types share.
 */
public class FlagsAdapter$BaseViewHolder {
  public TextView text;
}
