package io.rollout.android.activities;

import android.widget.Button;
import android.widget.TextView;

/**
 * Adds a flag row's value description and value button.
 */
public class FlagsAdapter$FlagViewHolder extends FlagsAdapter$BaseViewHolder {
  public TextView subtext;
  public Button button;
}
